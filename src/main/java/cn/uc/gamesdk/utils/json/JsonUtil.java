package cn.uc.gamesdk.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /** Parses the text as a JSON object; null when it is null or not one. */
    public static JSONObject from(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Puts the pair, ignoring a bad name or value; a null value removes the name. */
    public static JSONObject safePut(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // ignored: the pair is left out
        }
        return json;
    }

    /** Puts name, value, name, value... pairs; a trailing name without value is left out. */
    public static JSONObject safePut(JSONObject json, Object... nameAndValues) {
        for (int i = 0; nameAndValues != null && i + 1 < nameAndValues.length; i += 2) {
            safePut(json, String.valueOf(nameAndValues[i]), nameAndValues[i + 1]);
        }
        return json;
    }

    /** A new object of name, value, name, value... pairs. */
    public static JSONObject build(Object... nameAndValues) {
        return safePut(new JSONObject(), nameAndValues);
    }
}
