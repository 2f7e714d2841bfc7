package com.torbenix.ejoysdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /** Never null: text that is null or does not parse gives an empty object. */
    public static JSONObject toJSONObject(String json) {
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.w("JsonUtil", "not a json object: " + json);
            }
        }
        return new JSONObject();
    }
}
