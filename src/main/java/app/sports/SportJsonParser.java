/*
 * Turns a JSON array of match objects into SportMatch entries, one per element, for fixtures and
 * for results. Both methods read the whole stream to text, parse it as an array, copy named fields
 * into a new SportMatch and collect them; the listDate field goes through the inherited parseDate
 * with dateFormat. Fixtures carry match time but no scores, while results carry scores and a
 * result string but no time.
 */
package app.sports;

import app.lotto.SportMatch;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.JsonUtils;
import util.StreamUtils;
import logging.Logger;
import results.DateFormats;

/**
 * Sport Json to POJO parser
 */
class SportJsonParser extends DateFormats {

    /**
     * Parse Sport fixtures data
     *
     * @param stream data stream
     * @return fixtures
     */
    public List<SportMatch> parseFixtures(InputStream stream) {
        List<SportMatch> data = new ArrayList<SportMatch>();

        // A null stream yields an empty list without reading anything.
        if (stream == null) {
            return data;
        }

        // Read data text
        String dataText = StreamUtils.readString(stream);

        // A JSONException ends parsing but keeps entries already added: for a three-element array
        // whose second element is not an object, the returned list holds only the first match;
        // unparsable text returns an empty list.
        try {

            // Array
            JSONArray rootJsonArray = new JSONArray(dataText);

            for (int i = 0; i < rootJsonArray.length(); i++) {

                // Get element
                JSONObject jsonObject = rootJsonArray.getJSONObject(i);

                // New data
                SportMatch entry = new SportMatch();
                entry.setHomeTeam(JsonUtils.getString(jsonObject, "homeTeam"));
                entry.setAwayTeam(JsonUtils.getString(jsonObject, "awayTeam"));
                entry.setMatchDate(JsonUtils.getString( jsonObject, "matchDate"));
                entry.setMatchTime(JsonUtils.getString( jsonObject, "matchTime"));

                entry.setListNum(JsonUtils.getString(jsonObject, "listNum"));
                entry.setListDate(parseDate(jsonObject, "listDate", dateFormat));

                // Add data to list
                data.add(entry);
            }

        } catch (JSONException e) { Logger.error(e.toString()); }

        return data;
    }

    /**
     * Parse Sport results data
     *
     * @param stream data stream
     * @return results
     */
    public List<SportMatch> parseResults(InputStream stream) {
        List<SportMatch> data = new ArrayList<SportMatch>();

        if (stream == null) {
            return data;
        }

        // Read data text
        String dataText = StreamUtils.readString(stream);

        try {

            // Array
            JSONArray rootJsonArray = new JSONArray(dataText);

            for (int i = 0; i < rootJsonArray.length(); i++) {

                // Get element
                JSONObject jsonObject = rootJsonArray.getJSONObject(i);

                // New data
                SportMatch entry = new SportMatch();
                entry.setHomeTeam(JsonUtils.getString(jsonObject, "homeTeam"));
                entry.setAwayTeam(JsonUtils.getString(jsonObject, "awayTeam"));
                // The JSON keys scoreHome and scoreAway feed setHomeScore and setAwayScore; keep
                // both sides in step if either is renamed.
                entry.setHomeScore(JsonUtils.getInt( jsonObject, "scoreHome"));
                entry.setAwayScore(JsonUtils.getInt( jsonObject, "scoreAway"));
                entry.setMatchDate(JsonUtils.getString( jsonObject, "matchDate"));
                entry.setMatchResult(JsonUtils.getString( jsonObject, "matchResult"));

                entry.setListNum(JsonUtils.getString(jsonObject, "listNum"));
                // parseDate and dateFormat come from DateFormats, so how the listDate text becomes
                // a long is decided there.
                entry.setListDate(parseDate(jsonObject, "listDate", dateFormat));

                // Add data to list
                data.add(entry);
            }

        } catch (JSONException e) { Logger.error(e.toString()); }

        return data;
    }

}
