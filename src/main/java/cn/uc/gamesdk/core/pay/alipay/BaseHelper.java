/*
 * Helpers for the Alipay result string, which has the form key={value};key2={value2}.
 */
package cn.uc.gamesdk.core.pay.alipay;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

    /**
     * Splits src at sep and puts each key={value} part into a JSONObject, the braces removed; a
     * part without '=' is skipped. Returns null when src is null.
     */
    public static JSONObject string2JSON(String src, String sep) throws JSONException {
        if (src == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String part : src.split(sep)) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            json.put(part.substring(0, eq).trim(), value);
        }
        return json;
    }
}
