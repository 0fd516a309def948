/*
 * Readers for single fields of an org.json object that tolerate gaps: a missing or JSON-null field
 * becomes null text or 0.
 */
package util;

import org.json.JSONObject;

/**
 * Reads one field of a JSON object.
 */
public class JsonUtils {
    /**
     * The text of the field, or null when the object has no such field or it is null.
     */
    public static String getString(JSONObject obj, String name) {
        return obj.isNull(name) ? null : obj.optString(name);
    }

    /**
     * The field as a number, or 0 when it is missing or not a number.
     */
    public static int getInt(JSONObject obj, String name) {
        // optInt also converts numeric text and drops any fraction, so 2456.9 gives 2456.
        return obj.optInt(name);
    }
}
