/*
 * Turns a JSON array of match records into SportMatch objects, reading each field by key through
 * JsonUtils and converting listDate with a date format inherited from DateFormats. Both parse
 * methods return an empty list for a null stream. On malformed JSON they log the error and return
 * whatever entries were added before it.
 */
package app.lotto;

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

class ResultsParser extends DateFormats {

    public ResultsParser() {
        super();
    }

    public List<SportMatch> parseFixtures(InputStream inputStream) {
        List<SportMatch> data = new ArrayList<>();

        // Checked before reading so StreamUtils is never handed a null stream; the caller gets an
        // empty, mutable list.
        if (inputStream == null) {
            return data;
        }

        String jsonText = StreamUtils.readString(inputStream);

        // A failure part-way keeps earlier items: for an array of three where the second element
        // is not an object, getJSONObject throws at index 1 and the returned list holds only the
        // first match.
        try {
            JSONArray jsonArray = new JSONArray(jsonText);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                SportMatch info = new SportMatch();
                info.setHomeTeam(JsonUtils.getString(item, "homeTeam"));
                info.setAwayTeam(JsonUtils.getString(item, "awayTeam"));
                info.setMatchDate(JsonUtils.getString(item, "matchDate"));
                info.setMatchTime(JsonUtils.getString(item, "matchTime"));
                info.setListNum(JsonUtils.getString(item, "listNum"));
                // dateFormat is not declared in this class, so it is the one inherited from
                // DateFormats; parseDate turns the listDate value into the long stored on the
                // match.
                info.setListDate(parseDate(item, "listDate", dateFormat));
                data.add(info);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        return data;
    }

    /**
     * Mirrors parseFixtures but also fills both scores and the result text, and leaves matchTime
     * unset.
     */
    public List<SportMatch> parseResults(InputStream inputStream) {
        List<SportMatch> data = new ArrayList<>();

        if (inputStream == null) {
            return data;
        }

        String jsonText = StreamUtils.readString(inputStream);

        try {
            JSONArray jsonArray = new JSONArray(jsonText);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                SportMatch info = new SportMatch();
                info.setHomeTeam(JsonUtils.getString(item, "homeTeam"));
                info.setAwayTeam(JsonUtils.getString(item, "awayTeam"));
                info.setHomeScore(JsonUtils.getInt(item, "scoreHome"));
                info.setAwayScore(JsonUtils.getInt(item, "scoreAway"));
                info.setMatchDate(JsonUtils.getString(item, "matchDate"));
                info.setMatchResult(JsonUtils.getString(item, "matchResult"));
                info.setListNum(JsonUtils.getString(item, "listNum"));
                info.setListDate(parseDate(item, "listDate", dateFormat));
                data.add(info);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        return data;
    }
}
