/*
 * Static helpers: a lazily set cap on saved lines, switched between 10 and 50 by purchase checks;
 * a date threshold for the extra prize tiers; and a shared list of Home backgrounds.
 */
package app.prefs;

import java.util.ArrayList;
import java.util.List;

import ie.welsavik.mylottosa.settings.LotteryApplication;

/**
 * Rules shared across the app: how many lines a user may save per game (more for PRO), the dates
 * from which the extra prize tiers exist, and the Home backgrounds.
 */
public class LineLimits {
    private static final int FREE_MAX_LINES = 10;
    /** Saved Lines labels its rows A. to Z1. (52), so the PRO limit stays below that. */
    private static final int PRO_MAX_LINES = 50;
    /**
     * Draws from this date have the Lotto family's "Match 2 + Bonus" tier and Lorlavan's tier for
     * the Lorlavan ball alone. Read with a format of its own: this class is first used on the main
     * thread while the results sync may be parsing.
     */
    private static final long EXTRA_TIERS_FROM = PrefStore.parseDateWithOwnFormat("2017-05-27");

    /** Drawable ids of the Home page backgrounds, filled and shuffled by the Home screen. */
    public static final List<Integer> backgrounds = new ArrayList<>();

    /**
     * -1 means not yet read; getMaxLines then fills it from PrefStore.
     */
    private static int maxLines = -1;

    /** The saved-lines limit per game, PRO or free as stored until a purchase check says. */
    public static synchronized int getMaxLines() {
        // Read only while nothing has set it. Once getMaxLines, applyProLimits or applyFreeLimits
        // has set a value, the stored preference is no longer consulted.
        if (maxLines < 0) {
            maxLines = PrefStore.isProVersion(LotteryApplication.getAppContext())
                    ? PRO_MAX_LINES : FREE_MAX_LINES;
        }
        return maxLines;
    }

    /**
     * Takes effect for every later getMaxLines call, whatever the stored PRO flag says.
     */
    public static synchronized void applyProLimits() {
        maxLines = PRO_MAX_LINES;
    }

    public static synchronized void applyFreeLimits() {
        maxLines = FREE_MAX_LINES;
    }

    /** Whether a Lotto, Lotto Plus or Lotto Plus 2 draw on this date has the eighth tier. */
    public static boolean isLottoEligible(long drawDate) {
        // Inclusive: a draw dated exactly on the threshold already has the extra tier.
        return drawDate >= EXTRA_TIERS_FROM;
    }

    /** Whether a Lorlavan or Lorlavan Plus draw on this date has the ninth tier. */
    public static boolean isLorlavanEligible(long drawDate) {
        return drawDate >= EXTRA_TIERS_FROM;
    }
}
