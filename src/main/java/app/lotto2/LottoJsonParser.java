/*
 * Turns a JSON array of draw objects into a list of draw instances of a chosen class. Each array
 * element becomes a fresh instance filled through the draw setters, with "d" converted to a draw
 * time by parseDate inherited from DateFormats.
 */
package app.lotto2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import results.DateFormats;
import util.JsonUtils;
import util.StreamUtils;

public class LottoJsonParser<T extends LottoDraw> extends DateFormats {

    /**
     * Must have a no-argument constructor, since instances are created reflectively for each
     * element.
     */
    private final Class<T> drawClass;

    /**
     * Draws are read into new instances of the given class (LottoDraw or a Lotto Plus draw).
     */
    public LottoJsonParser(Class<T> drawClass) {
        this.drawClass = drawClass;
    }

    /* Parses lotto draws from a stream holding a JSON array. */
    public List<T> parseDraws(InputStream content) {

        List<T> result = new ArrayList<T>();

        // A null stream yields an empty list instead of an exception.
        if (content == null) {
            return result;

        }

        // The whole stream is read into one string before any parsing starts.
        String strJSON = StreamUtils.readString(content);

        // Any JSON or reflection failure stops the loop, is logged, and the draws parsed so far
        // are returned; with elements 0 and 1 valid and element 2 malformed, two draws come back.
        try {
            JSONArray jsonLatest = new JSONArray(strJSON);

            for (int i = 0; i < jsonLatest.length(); i++) {// Loop through
                // each object in
                // array.
                JSONObject jsonItem = jsonLatest.getJSONObject(i); // Get each
                // JSON
                // object

                T item = drawClass.getDeclaredConstructor().newInstance();

                item.setBall1(JsonUtils.getInt(jsonItem, "ball1"));
                item.setBall2(JsonUtils.getInt(jsonItem, "ball2"));
                item.setBall3(JsonUtils.getInt(jsonItem, "ball3"));
                item.setBall4(JsonUtils.getInt(jsonItem, "ball4"));
                item.setBall5(JsonUtils.getInt(jsonItem, "ball5"));
                item.setBall6(JsonUtils.getInt(jsonItem, "ball6"));
                item.setBonus(JsonUtils.getInt(jsonItem, "bonus"));
                item.setDrawTime(parseDate(jsonItem, "d", DateFormats.dateFormat));
                item.setPrize(JsonUtils.getInt(jsonItem, "prize"));
                item.setDrawId(JsonUtils.getInt(jsonItem, "drawID"));
                item.setWins(JsonUtils.getInt(jsonItem, "wins"));
                item.setRolloverCount(JsonUtils.getInt(jsonItem, "rollovercount"));
                item.setNextJackpot(JsonUtils.getInt(jsonItem, "next_jackpot"));
                item.setMachine(JsonUtils.getString(jsonItem, "machine"));
                item.setBallset(JsonUtils.getString(jsonItem, "ballset"));

                result.add(item);

            }

        } catch (JSONException e) {
            Logger.error(e.toString());
        } catch (ReflectiveOperationException e) {
            Logger.error(e.toString());
        }
        return result;
    }
}
