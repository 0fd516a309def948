/*
 * Turns a JSON array of draw objects read from a stream into a list of DailyDraw, one per element,
 * in array order. It uses parseDate inherited from DateFormats to convert each draw's date text to
 * a timestamp.
 */
package drawdata;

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

class DrawParser extends DateFormats {
	public List<DailyDraw> parseDrawNumbers(InputStream in) {
		List<DailyDraw> drawData = new ArrayList<>();

		// A null stream yields an empty list rather than an error.
		if (in == null)
			return drawData;

		String jsonStr = StreamUtils.readString(in);

		try {
			JSONArray data = new JSONArray(jsonStr);

			for (int i = 0; i < data.length(); i++) {
				JSONObject resultObj = data.getJSONObject(i);
				DailyDraw dailyDraw = new DailyDraw();
				// JSON keys match the DailyDraw column names, including d for the date and drawID.
				dailyDraw.setBall1(JsonUtils.getInt(resultObj, "ball1"));
				dailyDraw.setBall2(JsonUtils.getInt(resultObj, "ball2"));
				dailyDraw.setBall3(JsonUtils.getInt(resultObj, "ball3"));
				dailyDraw.setBall4(JsonUtils.getInt(resultObj, "ball4"));
				dailyDraw.setBall5(JsonUtils.getInt(resultObj, "ball5"));
				dailyDraw.setDrawDate(parseDate(resultObj, "d", DateFormats.DATE_FORMAT));
				dailyDraw.setDrawId(JsonUtils.getInt(resultObj, "drawID"));
				drawData.add(dailyDraw);
			}

		} catch (JSONException e) {
			// On a parse error the draws read before the failing element are still returned.
			Logger.error(e.toString());
		}
		return drawData;
	}
}
