package app.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a date as an ISO8601 string. Transparently handles time zone conversion of the date.
 *
 * Examples: "1984-07-03T14:03:00Z" or "1984-07-03T14:03:00.063+01:30"
 */
public class Iso8601Formatter {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Formats the given date as ISO8601. Transparently handles time zone conversion of the date.
     *
     * @param date           The date that is to be formatted
     * @param appendMillis   If millis should be displayed (with 3 digits).
     *                       Example: "1984-07-03T14:03:00.063Z"
     * @param timeZone       The time zone.
     *
     * @return Returns the ISO8601 string in the format yyyy-MM-dd'T'HH:mm:ss+HH:mm, or with 'Z' for a zero offset.
     */
    public static String format(final Date date, final boolean appendMillis, final TimeZone timeZone) {
        // prepare calendar
        Calendar calendar = new GregorianCalendar(timeZone, Locale.US);
        calendar.setTime(date);

        // prepare string builder
        int capacity = 19 + (appendMillis ? 4 : 0) + (timeZone.getRawOffset() == 0 ? 1 : 6);
        StringBuilder result = new StringBuilder(capacity);

        // append date
        appendPadded(result, calendar.get(Calendar.YEAR), 4);
        result.append('-');
        // Calendar.MONTH is zero-based, so January (0) is written as "01".
        appendPadded(result, calendar.get(Calendar.MONTH) + 1, 2);
        result.append('-');
        appendPadded(result, calendar.get(Calendar.DAY_OF_MONTH), 2);

        // append time
        result.append('T');
        appendPadded(result, calendar.get(Calendar.HOUR_OF_DAY), 2);
        result.append(':');
        appendPadded(result, calendar.get(Calendar.MINUTE), 2);
        result.append(':');
        appendPadded(result, calendar.get(Calendar.SECOND), 2);

        // append millis
        if (appendMillis) {
            result.append('.');
            appendPadded(result, calendar.get(Calendar.MILLISECOND), 3);
        }

        // append time zone
        int offset = timeZone.getOffset(calendar.getTimeInMillis());
        if (offset != 0) {
            int hours = Math.abs(offset / 1000 / 60 / 60);
            int minutes = Math.abs((offset / 1000 / 60) % 60);
            // The sign comes from the offset itself because both parts are absolute. For example,
            // -5400000 ms is written "-01:30".
            result.append(offset >= 0 ? '+' : '-');
            appendPadded(result, hours, 2);
            result.append(':');
            appendPadded(result, minutes, 2);
        } else {
            result.append('Z');
        }

        return result.toString();
    }

    /**
     * Appends the zero padded decimal representation of a given number to a given string builder.
     *
     * @param sb     The string builder to append to.
     * @param number The number to append.
     * @param digits The minimum amount of digits the zero padded decimal representation should have.
     */
    private static void appendPadded(final StringBuilder sb, final int number, final int digits) {
        String digitString = Integer.toString(number);
        // Wider values are not truncated: year 12345 stays 5 digits. A minus sign counts toward
        // the width.
        for (int i = digits - digitString.length(); i > 0; i--) {
            sb.append('0');
        }
        sb.append(digitString);
    }

    /**
     * Formats the given UTC date as ISO8601 without millis.
     *
     * @param date The date that is to be formatted
     *
     * @return Returns the ISO8601 format (yyyy-MM-dd'T'HH:mm:ss'Z').
     */
    public static String formatUtc(Date date) {
        return format(date, false, UTC);
    }
}
