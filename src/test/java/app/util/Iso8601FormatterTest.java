/*
 * Checks Iso8601Formatter: the UTC form ends in Z without millis, other zones print their signed
 * hh:mm offset, and millis appear only when the flag is true.
 */
package app.util;

import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class Iso8601FormatterTest {
    @Test
    public void formatsWithTheZoneOffsetAndOptionalMillis() {
        Date date = new Date(457705980063L); // 1984-07-03 12:33:00.063 UTC
        assertEquals("1984-07-03T12:33:00Z", Iso8601Formatter.formatUtc(date));
        assertEquals("1984-07-03T14:03:00.063+01:30", Iso8601Formatter.format(date, true, TimeZone.getTimeZone("GMT+01:30")));
        assertEquals("1984-07-03T11:03:00-01:30", Iso8601Formatter.format(date, false, TimeZone.getTimeZone("GMT-01:30")));
    }
}
