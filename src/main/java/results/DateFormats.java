/*
 * Shared date formats fixed to the Africa/Johannesburg zone, a helper that turns a JSON date field
 * into epoch milliseconds, and the prize-feed parser that uses both. parsePrizes reads the whole
 * stream as text, builds a JSONArray and fills one PrizeTier for each element. The draw date goes
 * through parseDate with dateFormat. Numbers and text come through JsonUtils, so a field that is
 * absent becomes 0 or null instead of raising an error.
 */
package results;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger;
import prizes.PrizeTier;
import util.JsonUtils;
import util.StreamUtils;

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

    /** A new format in South African time, for a thread that must not share the ones above. */
    public static SimpleDateFormat zoned(String pattern) {
        // Locale.ENGLISH keeps the digits and any month text the same whatever the device locale
        // is.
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
            // A missing field and a JSON null both give null from JsonUtils.getString, and so give
            // 0. Text that does not match the pattern throws ParseException, which is logged and
            // also gives 0, so a caller cannot tell a bad date from no date.
            return jsonValue != null ? format.parse(jsonValue).getTime() : 0;
        } catch (ParseException e) {
            Logger.error(e.toString());
            return 0;
        }
    }

    /**
     * Parses the prize feeds: a JSON array of {"d": "2024-07-20", "drawID": 2456, "tier": 0,
     * "description": "Match 6", "winners": 1, "amount": 18234567.5}. A null stream gives an empty
     * list; a JSONException keeps the tiers read before it.
     */
    public List<PrizeTier> parsePrizes(InputStream content) {
        List<PrizeTier> tiers = new ArrayList<>();
        if (content == null) {
            return tiers;
        }
        try {
            JSONArray array = new JSONArray(StreamUtils.readString(content));
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object. That
                // ends the loop, and the tiers already added are kept.
                JSONObject item = array.getJSONObject(i);
                PrizeTier tier = new PrizeTier();
                tier.setDrawDate(parseDate(item, "d", dateFormat));
                tier.setDrawId(JsonUtils.getInt(item, "drawID"));
                tier.setTier(JsonUtils.getInt(item, "tier"));
                tier.setDescription(JsonUtils.getString(item, "description"));
                tier.setWinners(JsonUtils.getInt(item, "winners"));
                // optDouble accepts a number or numeric text. It falls back to 0 when the field is
                // absent or is not numeric.
                tier.setAmount(item.optDouble("amount", 0));
                tiers.add(tier);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        return tiers;
    }
}
