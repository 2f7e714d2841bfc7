/*
 * Holds one static JSON object of client config, set by init, and reads values from it with
 * fallbacks supplied by the caller.
 */
package cn.uc.gamesdk.lib.sdk.model;

import org.json.JSONObject;

public class ClientConfig {

	public static final String KEY_SAMPLE = "keySample";

	private static JSONObject mCCJson = null;

	public static void init(JSONObject value) {
		// Null is refused, so a successful init always leaves a non-null object; before any init,
		// the opt methods return the fallback.
		if (value == null) {
			throw new NullPointerException("sdk client config can't be NULL");
		}
		mCCJson = value;
	}

	public static JSONObject getObj() {
		return mCCJson;
	}

	public static String optString(String key, String fallback) {
		if (null == mCCJson) {
			return fallback;
		}
		return mCCJson.optString(key, fallback);
	}

	public static int optInt(String key, int fallback) {
		if (null == mCCJson) {
			return fallback;
		}
		return mCCJson.optInt(key, fallback);
	}
}
