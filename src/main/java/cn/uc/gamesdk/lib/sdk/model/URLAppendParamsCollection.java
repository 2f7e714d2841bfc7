/*
 * Keeps a process-wide registry that maps URL regex patterns to extra query parameters. Callers
 * register entries with putURLAppendParams and look them up by URL with getAppendParams, and
 * resetUrlAppendParams empties the registry.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLAppendParamsCollection {

	private static final String CLASS_NAME = "URLAppendParamsCollection";
	private static Map<String, Map<String, String>> _urlAppendParams = new HashMap<String, Map<String, String>>();

	public static void resetUrlAppendParams() {
		if (!_urlAppendParams.isEmpty()) {
			_urlAppendParams.clear();
		}

	}

	public static void putURLAppendParams(String urlRegexPattern,
			Map<String, String> params) {
		boolean noPata = StringUtil.isEmpty(urlRegexPattern)
				|| params == null;
		if (noPata) {
			UCLog.error(CLASS_NAME, "putURLAppendParams",
					"putURLAppendParams input data is null", null,
					3, "");
			return;
		}

		_urlAppendParams.put(urlRegexPattern, params);
	}

	/**
	 * Each stored pattern is compiled and matched against the whole URL, and the first map that
	 * matches is returned. HashMap order decides the winner when several patterns match, and a
	 * pattern that fails to compile is only printed and skipped. Returns null for an empty url or
	 * when nothing matches.
	 */
	public static Map<String, String> getAppendParams(String url) {
		if (!StringUtil.isNotEmpty(url)) {
			return null;
		}

		Map<String, String> returnParams = null;
		for (String keyPattern : _urlAppendParams.keySet()) {
			try {
				Pattern p = Pattern.compile(keyPattern);
				Matcher matcher = p.matcher(url);
				if (matcher.matches()) {
					returnParams = _urlAppendParams.get(keyPattern);
					UCLog.debug(CLASS_NAME, "", url + "---- match : "
							+ keyPattern);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnParams;
	}
}
