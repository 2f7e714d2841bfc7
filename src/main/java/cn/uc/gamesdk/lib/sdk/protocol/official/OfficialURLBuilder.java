/*
 * Turns a service name into a full request URL. It resolves a base address through a lazily
 * created URLContainer, appends the service name as a path segment, and then adds fixed query
 * parameters. The static setters set process-wide defaults. ver and gt are copied into each
 * builder when it is constructed, so setServerVer and setGameType must run before the builder
 * exists.
 */
package cn.uc.gamesdk.lib.sdk.protocol.official;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.network.protocol.URLBuilder;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.url.URLEditor;

import java.util.Map;
import java.util.Set;

public class OfficialURLBuilder implements URLBuilder {
	protected static String sVer = "";

	protected static String sGameType = "";

	/**
	 * Snapshot taken at construction, so later setServerVer calls leave existing builders
	 * unchanged.
	 */
	protected String mVer = sVer;
	protected String mDf = "json";
	protected String mGameType = sGameType;

	protected URLContainer mURLContainer;  // 各服务对应的后端url配置

	public static void setDefaultURL(String defaultURL) {
		URLContainer.setDefaultURL(defaultURL);
	}

	public static void setDefaultDebugURL(String defaultDebugURL) {
		URLContainer.setDefaultDebugURL(defaultDebugURL);
	}

	public static void setDefaultURL(Map<Set<String>, String> defaultURLMap) {
		URLContainer.setDefaultURL(defaultURLMap);
	}

	public static void setDefaultDebugURL(
			Map<Set<String>, String> defaultDebugURLMap) {
		URLContainer.setDefaultDebugURL(defaultDebugURLMap);
	}

	public static void setDefaultCoreURL(String defaultCoreURL) {
		if (!TextUtils.isEmpty(defaultCoreURL)) {
			URLContainer.sDefaultCoreURL = defaultCoreURL;
		}
	}

	public static void setDefaultDebugCoreURL(String defaultDebugCoreURL) {
		if (!TextUtils.isEmpty(defaultDebugCoreURL)) {
			URLContainer.sDefaultDebugCoreURL = defaultDebugCoreURL;
		}
	}

	public static void setGameType(String gameType) {
		if (!TextUtils.isEmpty(gameType)) {
			sGameType = gameType;
		}
	}

	public static void setServerVer(String serverVer) {
		if (!TextUtils.isEmpty(serverVer)) {
			sVer = serverVer;
		}
	}

	@Override
	public String build(String service) {
		String generatedURL = buildCommonUrl(service);
		if (StringUtil.isEmpty(generatedURL)) {
			return null;
		}
		generatedURL = appendParams(generatedURL);
		return generatedURL;
	}

	private String buildCommonUrl(String service) {
		ensureURLContainer();

		String baseAddr = mURLContainer.getUrlByService(service);
		// A base "api/client" and service "user.login" give "api/client/user.login".
		if (!baseAddr.endsWith("/")) {
			baseAddr = baseAddr + "/";
		}
		return baseAddr + service;
	}

	private String appendParams(String url) {
		final String k_ver = "ver";
		final String k_do = "df";
		final String k_cver = "cver";
		final String k_os = "os";
		final String k_game_type = "gt";

		url = URLEditor.forURL(url).putQuery(k_ver, mVer)
				.putQuery(k_do, mDf)
				.putQuery(k_cver, CommonConst.CLIENT_PARAM_KEY_VE)
				.putQuery(k_os, "android")  // 定死了
				.putQuery(k_game_type, mGameType).toURL();
		return url;
	}

	private void ensureURLContainer() {
		// Locking on this makes concurrent build calls on one builder create and init a single
		// container. Routes are read only once, so later config changes are not seen by this
		// builder.
		synchronized (this) {
			if (mURLContainer == null) {
				mURLContainer = new URLContainer();
				mURLContainer.init();
			}
		}
	}

}
