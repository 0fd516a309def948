package app.lottery;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.JsonUtils;
import util.StreamUtils;
import logging.Logger;

/**
 * Parses the JSON response from the server interpreting its values as the number of occurrences
 * for a number of a draw.
 */
class FrequencyParser {
    /**
     * The date parsing format, matching the JSON variant.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    static {
        // A "yyyy-MM-dd" value therefore parses to midnight in that zone, independent of the
        // device's zone.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    /**
     * Extracts a date from a property.
     *
     * @param obj       The JSON object holding the data.
     * @param name      The name of the property.
     * @param dateFormat The date format of the date.
     * @return Returns the parsed date in milliseconds, or 0 if it is missing or cannot be parsed.
     */
    protected long parseDate(final JSONObject obj, final String name, final SimpleDateFormat dateFormat) {
        try {
            String jsonValue = JsonUtils.getString(obj, name);
            // A missing property and an unparseable one both give 0, which is the same value as
            // the epoch.
            return jsonValue != null ? dateFormat.parse(jsonValue).getTime() : 0;
        } catch (ParseException e) {
            Logger.error(e.toString());
            return 0;
        }
    }

    /**
     * Parses the JSON response from the server.
     */
    public List<BallFrequency> parse(final InputStream stream) {

        List<BallFrequency> frequencies = new ArrayList<>();

        // A null stream yields an empty list instead of an exception.
        if (stream == null)
            return frequencies;

        String json = StreamUtils.readString(stream);

        // The full response body is logged on every parse.
        Logger.debug("jSON Frequency" + json);

        try {
            // A JSONException on any element ends the loop. Entries added before it are kept, so a
            // partial list can be returned.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonResponse = array.getJSONObject(i);
                BallFrequency frequency = new BallFrequency();
                frequency.setNumber(JsonUtils.getInt(jsonResponse, "number"));
                frequency.setFrequency(JsonUtils.getInt(jsonResponse, "frequency"));
                frequency.setBallset(JsonUtils.getString(jsonResponse, "ballset"));
                frequency.setLastDrawId(JsonUtils.getInt(jsonResponse, "last_drawID"));
                frequency.setLastSeen(parseDate(jsonResponse, "last_seen", DATE_FORMAT));
                frequencies.add(frequency);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        return frequencies;
    }
}
