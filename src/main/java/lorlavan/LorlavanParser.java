/*
 * Turns a JSON array of draw objects read from a stream into a list of instances of a class the
 * caller chooses. Each object is copied field by field through the LorlavanDraw setters, and its d
 * field becomes the draw date through the inherited date parsing.
 */
package lorlavan;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import results.DateFormats;
import util.StreamUtils;
import util.JsonUtils;
import logging.Logger;

class LorlavanParser<T extends LorlavanDraw> extends DateFormats {
    /**
     * The class instantiated for each JSON object. It needs a no-argument constructor that
     * reflection can call.
     */
    private final Class<T> drawClass;

    /**
     * Draws are read into new instances of the given class (LorlavanDraw or LorlavanPlusDraw).
     */
    LorlavanParser(Class<T> drawClass) {
        this.drawClass = drawClass;
    }

    public List<T> parse(InputStream in) {
        List<T> items = new ArrayList<>();
        // A null stream yields an empty list rather than an error.
        if (in == null) {
            return items;
        }
        String content = StreamUtils.readString(in);
        try {
            JSONArray array = new JSONArray(content);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                // Each element gets a new instance, so draws in the list never share state.
                T data = drawClass.getDeclaredConstructor().newInstance();
                data.setBall1(JsonUtils.getInt(object, "ball1"));
                data.setBall2(JsonUtils.getInt(object, "ball2"));
                data.setBall3(JsonUtils.getInt(object, "ball3"));
                data.setBall4(JsonUtils.getInt(object, "ball4"));
                data.setBall5(JsonUtils.getInt(object, "ball5"));
                data.setLorlavan(JsonUtils.getInt(object, "lorlavan"));
                data.setPrize(JsonUtils.getInt(object, "prize"));
                data.setDrawId(JsonUtils.getInt(object, "drawID"));
                data.setWins(JsonUtils.getInt(object, "wins"));
                data.setRolloverCount(JsonUtils.getInt(object, "rollovercount"));
                data.setNextJackpot(JsonUtils.getInt(object, "next_jackpot"));
                data.setMachine(JsonUtils.getString(object, "machine"));
                data.setMachinePb(JsonUtils.getString(object, "machine_pb"));
                data.setBallset(JsonUtils.getString(object, "ballset"));
                data.setBallsetPb(JsonUtils.getString(object, "ballset_pb"));

                // The date is parsed with the format inherited from DateFormats and stored as the
                // long that sorting and grouping use.
                long drawDate = parseDate(object, "d", dateFormat);
                data.setDrawDate(drawDate);

                items.add(data);
            }
        } catch (JSONException e) {
            // A malformed element or a failed instantiation stops the loop. The error is logged,
            // and the draws parsed before it are still returned.
            Logger.error(e.toString());
        } catch (ReflectiveOperationException e) {
            Logger.error(e.toString());
        }

        return items;
    }
}
