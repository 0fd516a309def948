package results;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger;
import util.JsonUtils;

/**
 * The date texts the results server uses, all in South African time, and the reading of a date
 * field from its JSON. Parsers extend it.
 */
public class DateFormats {
    /**
     * Dates of draws, statistics and stored update dates: "2024-07-17".
     */
    public static final SimpleDateFormat DATE_FORMAT = zoned("yyyy-MM-dd");
    /**
     * The draw date field "d" and the sport lists' date.
     */
    public static final SimpleDateFormat dateFormat = zoned("yyyy-MM-dd");
    /**
     * The dates of the latest-update XML: "2024-07-17 21:30:00".
     */
    public static final SimpleDateFormat SERVER_DATE_FORMAT = zoned("yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat zoned(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
        return format;
    }

    /**
     * The property's date in milliseconds, or 0 if it is missing or cannot be parsed.
     */
    protected long parseDate(final JSONObject obj, final String name, final SimpleDateFormat format) {
        try {
            String jsonValue = JsonUtils.getString(obj, name);
            return jsonValue != null ? format.parse(jsonValue).getTime() : 0;
        } catch (ParseException e) {
            Logger.error(e.toString());
            return 0;
        }
    }
}
