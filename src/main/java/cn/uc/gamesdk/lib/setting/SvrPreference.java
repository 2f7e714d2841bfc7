/*
 * Stores a single server-parameter string in its own private SharedPreferences file. The file is
 * opened lazily from the app context on first use and cached in a static field that both methods
 * share.
 */
package cn.uc.gamesdk.lib.setting;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class SvrPreference {

	private static final String CLASS_NAME = "SvrPreference";

	private static final String PREF_UCGAME_SDK_NAME = "cn.uc.gamesdk.pref.svr";
	private static final String PREF_SVR_PARAM = "PREF_SVR_PARAM";	// 配置参数

	private static SharedPreferences _sdkPref = null;

	/**
	 * Does nothing if the preferences are already open or there is no app context yet;
	 * synchronized so that concurrent first calls open the file only once.
	 */
	private static synchronized void init() {
		if (_sdkPref != null || AppContextHelper.appContext() == null) 
			return ;

		_sdkPref = AppContextHelper.appContext().getSharedPreferences(PREF_UCGAME_SDK_NAME, Context.MODE_PRIVATE);
	}

	public static String getSvrParam() {
		if (_sdkPref == null) {
			init();
		}
		if (_sdkPref == null) {
			return "";
		}
		return _sdkPref.getString(PREF_SVR_PARAM, "");
	}

	
	public synchronized static void setSvrParam(String s){
		if(_sdkPref == null){
			init();
		}
		if(_sdkPref == null){
			return;
		}
		SharedPreferences.Editor edit = _sdkPref.edit();
		edit.putString(PREF_SVR_PARAM, s);
		// commit writes to disk synchronously before returning, unlike apply.
		edit.commit();
	}
	
}
