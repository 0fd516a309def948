package lorlavan;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prizes.DateFormats;
import util.StreamUtils;
import util.JsonUtils;
import logging.Logger;

/**
 * parseDate and dateFormat come from DateFormats.
 */
class LorlavanParser extends DateFormats {
    public List<LorlavanDraw> parse(InputStream in) {
        List<LorlavanDraw> items = new ArrayList<>();
        // A null stream gives an empty list rather than an exception.
        if (in == null) {
            return items;
        }
        String content = StreamUtils.readString(in);
        try {
            JSONArray array = new JSONArray(content);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                LorlavanDraw data = new LorlavanDraw();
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

                // d goes through parseDate with the inherited format, while the other fields are
                // read through JsonUtils.
                long drawDate = parseDate(object, "d", dateFormat);
                data.setDrawDate(drawDate);

                items.add(data);
            }
        } catch (JSONException e) {
            // A parse error ends the loop but keeps what was already built. If element 3 is
            // malformed, elements 0–2 are returned, and content that is not an array gives an
            // empty list.
            Logger.error(e.toString());
        }

        return items;
    }
}
