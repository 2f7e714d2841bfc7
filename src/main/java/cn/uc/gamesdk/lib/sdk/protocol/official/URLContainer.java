/*
 * Resolves the backend base URL for a service name. init loads the route config into two maps, one
 * keyed by exact service name and one by prefix scope. getUrlByService takes the url the route
 * setting (route.json, FileRoute.namedUrl) names, else tries the exact name first, then the scope before the first dot, then the static default maps, and finally the static core
 * URL. At each default step it chooses debug or release values from the persisted debug flag.
 */
package cn.uc.gamesdk.lib.sdk.protocol.official;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.network.config.FileRoute;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置的后台的各个url
 *
 */
class URLContainer {
	private static final String TAG = "URLContainer";

	protected static String sDefaultCoreURL = "http://api.example/client/";
	protected static String sDefaultDebugCoreURL = "http://api-debug.example/client/";

	protected static Map<Set<String>, String> mDefaultURLMap;
	protected static Map<Set<String>, String> mDefaultDebugURLMap;

	public static void setDefaultURL(String defaultURL) {
		if (TextUtils.isEmpty(defaultURL) == false) {
			sDefaultCoreURL = defaultURL;
		}
	}

	public static void setDefaultDebugURL(String defaultDebugURL) {
		if (TextUtils.isEmpty(defaultDebugURL) == false) {
			sDefaultDebugCoreURL = defaultDebugURL;
		}
	}

	public static void setDefaultURL(Map<Set<String>, String> defaultURLMap) {
		if (defaultURLMap != null) {
			mDefaultURLMap = defaultURLMap;
		}
	}

	public static void setDefaultDebugURL(
			Map<Set<String>, String> defaultDebugURLMap) {
		if (defaultDebugURLMap != null) {
			mDefaultDebugURLMap = defaultDebugURLMap;
		}
	}

	private Map<String, String> mServiceConfigMap = new HashMap<String, String>();
	private Map<String, String> mScopeConfigMap = new HashMap<String, String>();
	/**
	 * Read once per instance, so toggling debug later only affects containers created afterwards.
	 */
	private boolean mDebugMode = PersistedObjs.getInstance().getBoolean(
			"debug");

	public URLContainer() {
	}

	/**
	 * URLContainer的初始化。
	 * 
	 */
	public void init() {
		RouteConfig routeConfig = SystemConfig.instance().get(
				RouteConfig.class);
		if (routeConfig == null
				|| CollectionUtil.isEmpty(routeConfig.mRouteItems)) {
			return;
		}

		for (RouteConfig.Item item : routeConfig.mRouteItems) {
			// Items without scopes are skipped. Within one type, a scope listed by a later item
			// overwrites the URL from an earlier one.
			if (CollectionUtil.isEmpty(item.mScopes) == false) {
				Map<String, String> configMap = null;
				if (StringUtil.equals(item.mType,
						"prefix")) {
					configMap = mScopeConfigMap;
				} else if (StringUtil.equals(item.mType,
						"service")) {
					configMap = mServiceConfigMap;
				} else {
					// An unknown type is reported through Check.d and that item is ignored.
					Check.d(false, "Invalid type : " + item.mType);
					continue;
				}

				for (String scope : item.mScopes) {
					configMap.put(scope, item.mURL);
				}
			}
		}
	}

	/**
	 * 根据传入的接口名返回对应的服务器地址
	 */
	public String getUrlByService(String service) {
		if (StringUtil.isEmpty(service) == true) {
			Check.d(false, "传入的service为空");
			return "";
		}
		// The route setting (route.json, see FileRoute) wins over the server's routes and the built-in hosts.
		String routed = FileRoute.namedUrl(service);
		if (routed != null) {
			return routed;
		}

		// For "user.login", an exact "user.login" route wins; otherwise the prefix routes are
		// searched for scope "user".
		String url = mServiceConfigMap.get(service);
		if (StringUtil.isEmpty(url) == true) {
			String serviceScope = scopeOfService(service);
			url = mScopeConfigMap.get(serviceScope);
		} else {
			UCLog.debug(TAG, "getUrlByService", service + "匹配中service");
		}

		if (StringUtil.isEmpty(url) == true) {
			Map<Set<String>, String> defaultMap = mDebugMode ? mDefaultDebugURLMap
					: mDefaultURLMap;
			if (defaultMap == null) {
				defaultMap = new HashMap<Set<String>, String>();
			}
			// The first key set containing the full service name supplies the URL, in the map's
			// own iteration order. The scope is not checked here.
			for (Map.Entry<Set<String>, String> entry : defaultMap.entrySet()) {
				if ((entry.getKey()).contains(service)) {
					url = entry.getValue();
					break;
				}
			}

			if (TextUtils.isEmpty(url)) {
				url = mDebugMode ? sDefaultDebugCoreURL : sDefaultCoreURL;
			}
		} else {
			UCLog.debug(TAG, "getUrlByService", service + "匹配中scope");
		}

		if (TextUtils.isEmpty(url)) {
			Check.d(false, "service:" + service);
		}

		return url;
	}

	// 取第一个"."之前的部分作为scope
	private String scopeOfService(String service) {
		// With no dot, the whole name is the scope, so "pay" maps to "pay".
		int idx = service.indexOf(".");
		if (idx >= 0) {
			return service.substring(0, idx);
		} else {
			return service;
		}
	}

}
