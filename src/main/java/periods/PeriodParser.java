/*
 * Pulls the count out of a billing period string; parse checks and builds it, and getAmount
 * returns the count.
 */
package periods;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a Play billing period, an ISO 8601 duration of one unit such as "P3D", "P1W", "P1M" or
 * "P1Y".
 */
public class PeriodParser {
    /**
     * Only the count is kept, and the whole text must match, so "P12M" gives 12 and "P1M2D" is
     * rejected.
     */
    private static final Pattern PERIOD = Pattern.compile("P(\\d+)([DWMY])");

    private final int amount;

    private PeriodParser(int amount) {
        this.amount = amount;
    }

    /**
     * Throws IllegalArgumentException for text that is not such a period.
     */
    public static PeriodParser parse(String period) {
        // A null period is matched as empty text, so it fails the match and throws the same
        // exception as other bad text.
        Matcher matcher = PERIOD.matcher(period == null ? "" : period);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not a billing period: " + period);
        }
        return new PeriodParser(Integer.parseInt(matcher.group(1)));
    }

    /** How many units, e.g. 3 for "P3D". */
    public int getAmount() {
        return amount;
    }
}
