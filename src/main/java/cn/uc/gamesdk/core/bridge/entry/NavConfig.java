/*
 * Loads the channel's tb_ui_config.json once into a lazily created singleton and turns a page URL
 * or business name into a navigation-bar config object. Each array element has a name, a config
 * object and a match array of regular expressions. A lookup reduces its input to a match feature,
 * checks a cache of feature-to-name results, then tries the patterns in file order and falls back
 * to the "default" config. canGoBack reads the back-button settings from the config that this
 * lookup returns.
 */
package cn.uc.gamesdk.core.bridge.entry;

import android.content.Context;
import android.content.res.AssetManager;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;
import cn.uc.gamesdk.lib.sdk.model.SDKUrlNavigableConfig;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavConfig implements SDKUrlNavigableConfig {

	private static final String CLASS_NAME = "NavConfig";
	private static final String PREFIX_FILE_PROTOCOL = "file://";

	private final String mConfigPath;

	private static final String TB_UI_CONFIG = "tb_ui_config.json";

	private final String mHtmlPath;

	/** name 和 config 对应的Map */
	private LinkedHashMap<String, JSONObject> mNameConfigMap;
	/** name 和 match 对应的Map */
	private LinkedHashMap<String, JSONArray> mNameMatchMap;

	/**
	 * Caches a match feature to the chosen config name, misses included (stored as "default"), so
	 * regexes run once per feature.
	 */
	private HashMap<String, String> mFeatureResultUINameMap;

	/** json文件中的name字段 */
	private static final String NAME = "name";
	/** json文件中的名称为 config 的字段 */
	private static final String CONFIG = "config";
	/** json文件中的名称为 match 的字段 */
	private static final String MATCH = "match";

	/**
	 * Config used when the feature is empty or no pattern matches; if the file has no such entry,
	 * lookups return null.
	 */
	private static final String NAME_DEFAULT = "default";

	private NavConfig() {
		mConfigPath = PathUtil.getAssetConfigPath(ResFlag.get())
				+ File.separator + TB_UI_CONFIG;
		mHtmlPath = PathUtil.getHtmlPath();
		mNameConfigMap = new LinkedHashMap<String, JSONObject>();
		mNameMatchMap = new LinkedHashMap<String, JSONArray>();

		mFeatureResultUINameMap = new HashMap<String, String>();
		// The file is read only here, on first getInstance, so later asset changes are not picked
		// up.
		loadConfig();
	}

	private static class InstanceHolder {
		/**
		 * The holder class is initialised on first access, so the instance and its load happen
		 * once, when first requested.
		 */
		private static NavConfig INSTANCE = new NavConfig();
	}

	public static final NavConfig getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public JSONObject getUIConfigByUrl(String uiCurRexProjUrl) {
		UCLog.debug(CLASS_NAME, "getUIConfigByUrl", "导航条配置-uiCurRexProjUrl = "
				+ mHtmlPath);

		String matchFeature = "";
		// A null URL leaves the feature empty, which selects the default config.
		if (uiCurRexProjUrl != null) {
			if (uiCurRexProjUrl.startsWith(PREFIX_FILE_PROTOCOL)) {
				matchFeature = uiCurRexProjUrl.replace(mHtmlPath, "");
			} else {
				matchFeature = uiCurRexProjUrl;
			}
		}

		return getUIConfig(matchFeature);
	}

	@Override
	public JSONObject getUIConfigByBusiness(String uiBusinessName) {
		UCLog.debug(CLASS_NAME, "getUIConfigByUrl", "导航条配置-uiCurRexProjUrl = "
				+ mHtmlPath);
		// Business name "pay" becomes the feature "business=pay", which match patterns can target.
		String matchFeature = String.format("business=%s", uiBusinessName);
		return getUIConfig(matchFeature);
	}

	private void loadConfig() {
		InputStream in = readUIConfigInputStream();

		// With no asset, both maps stay empty and every lookup yields null.
		if (in == null) {
			return;
		}

		String tbUIConfigJson = "";
		try {
			UCLog.debug(CLASS_NAME, "loadTbUIConfig", "文件大小 = " + in.available());
			tbUIConfigJson = StreamUtil.readText(in);
			JSONArray jsonArr = new JSONArray(tbUIConfigJson);
			UCLog.debug(CLASS_NAME, "getTbUIConfig", "导航条配置-解析成功 jsonArr  = "
					+ jsonArr.toString() + "， 长度 = " + jsonArr.length());

			int length = jsonArr.length();
			JSONObject jsonObj = null;

			String name = null;
			JSONObject config = null;
			JSONArray match = null;

			// A missing name, config or match key throws JSONException, ending the loop; elements
			// loaded before it are kept.
			for (int i = 0; i < length; i++) {
				jsonObj = jsonArr.getJSONObject(i);
				name = jsonObj.getString(NAME);
				config = jsonObj.getJSONObject(CONFIG);
				match = jsonObj.getJSONArray(MATCH);

				// When names repeat, the first element is kept and later ones are skipped with a
				// warning.
				if (mNameConfigMap.containsKey(name)) {
					UCLog.warn(CLASS_NAME, "getTbUIConfig",
							"导航条配置-存在name属性相同的配置单元，请检查配置文件");
					continue;
				}
				mNameConfigMap.put(name, config);
				mNameMatchMap.put(name, match);
			}
		} catch (IOException e) {
			UCLog.warn(CLASS_NAME, "getTbUIConfig", "导航条配置-解析失败 ", e);
		} catch (JSONException e) {
			UCLog.warn(CLASS_NAME, "getTbUIConfig", "导航条配置-解析失败 ", e);
		} finally {
			StreamUtil.close(in);
		}
	}

	private InputStream readUIConfigInputStream() {
		Context context = BundleApp.getInstance().getContext();
		InputStream in = null;
		try {
			AssetManager assets = context.getAssets();
			in = assets.open(mConfigPath);
		} catch (IOException e) {
			UCLog.warn(CLASS_NAME, "getTbUIConfig", "导航条配置-H5中找不到");
		}

		return in;
	}

	private JSONObject getUIConfig(final String matchFeature) {
		if (mFeatureResultUINameMap != null
				&& mFeatureResultUINameMap.containsKey(matchFeature)) {
			String uiConfigName = mFeatureResultUINameMap.get(matchFeature);
			// A cached name counts only if it still has a config; otherwise the feature is matched
			// again.
			if (mNameConfigMap.containsKey(uiConfigName)) {
				JSONObject config = mNameConfigMap.get(uiConfigName);
				UCLog.debug(CLASS_NAME, "getUIConfigByUrl",
						"导航条配置。从缓存获取config=" + config);
				return config;
			}
		}

		return match(matchFeature);
	}

	private JSONObject match(final String matchFeature) {
		UCLog.debug(CLASS_NAME, "getTbUIConfig", "matchFeature = " + matchFeature);
		if (StringUtil.isNullOrEmpty(matchFeature)) {
			// The empty-feature case is not cached, since it costs only one map lookup.
			return mNameConfigMap.get(NAME_DEFAULT);
		}

		String uiConfigName = null;
		JSONArray matchArray = null;
		int arrayize = -1;
		String match = null;

		// 匹配规则
		for (Map.Entry<String, JSONArray> entry : mNameMatchMap.entrySet()) {
			uiConfigName = entry.getKey();

			matchArray = entry.getValue();
			arrayize = matchArray.length();
			try {

				for (int i = 0; i < arrayize; i++) {
					match = matchArray.getString(i);
					if (Pattern.compile(match).matcher(matchFeature).matches()) {
						mFeatureResultUINameMap.put(matchFeature, uiConfigName);

						UCLog.debug(CLASS_NAME, "match", "成功， matchRegex = "
								+ match + ", uiConfig = " + uiConfigName
								+ ",matchFeature = " + matchFeature
								+ ", config = "
								+ String.valueOf(mNameConfigMap.get(uiConfigName)));
						return mNameConfigMap.get(uiConfigName);
					}
				}
			} catch (JSONException e) {
				UCLog.debug(CLASS_NAME, "getTbUIConfig", "导航条配置-匹配出现异常 ",
						e.getMessage());
				// A non-string match entry yields an empty config that is not cached, so the next
				// call tries again.
				return new JSONObject();
			}
		}
		
		// A miss is stored as "default" so repeated unmatched features skip the regex scan.
		mFeatureResultUINameMap.put(matchFeature, NAME_DEFAULT);

		UCLog.debug(CLASS_NAME, "match", "失败， 使用默认导航配置");
		return mNameConfigMap.get(NAME_DEFAULT);
	}

	/**
	 * 是否可以执行返回操作
	 * 
	 * @return true 可以执行返回，false 不可以执行返回<br/>
	 */
	@Override
	public boolean canGoBack(final String url) {
		JSONObject uiConfigByUrl = getUIConfigByUrl(url);
		if (uiConfigByUrl == null) {
			// With no config at all, back navigation is allowed.
			return true;
		}

		JSONObject backPage = uiConfigByUrl.optJSONObject("topBarBtnBackPage");
		if (backPage == null) {
			return true;
		}

		// optString returns an empty string when btnAction is absent, so only an explicit
		// "backPage" action allows going back.
		return "backPage".equals(backPage.optString("btnAction"));
	}

}
