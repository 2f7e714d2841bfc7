/*
 * Decides whether the running SDK version differs from the one last saved in preferences, using a
 * lazily created singleton. init must run before isNewVersion is read; it saves the current
 * version, so only the first init after a change reports true.
 */
package cn.uc.gamesdk.lib.sdk.version;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * Description : SDK Version 控制器.<br>
 * 用于处理SDK版本相关的内容.<P>
 * 包括: 是否SDK的新版本.<P>
 */
public class SDKVersion {
	/**
	 * Stays false until init finds a mismatch; nothing here sets it back to false.
	 */
	private boolean mIsNewVersion;


	private SDKVersion() {}

	/**
	 * 获取该类的单例
	 * @return singleton
	 */
	public static SDKVersion instance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 延迟的单例
	 */
	private static class InstanceHolder {
		private static final SDKVersion INSTANCE= new SDKVersion();
	}
	
	
	public void init() {
		final String VERSION_KEY = "cn.uc.gamesdk.sdk.version";
		String oldVer = Prefs.get(VERSION_KEY, "");
		String curVer = CommonConst.CLIENT_PARAM_KEY_VE;
		if (!StringUtil.equals(curVer, oldVer)) {
			// Saving the current version first means the next session's init finds a match and
			// leaves the flag false.
			Prefs.put(VERSION_KEY, curVer);
			
			// update flag.
			mIsNewVersion = true;
		}
	}
	
	public boolean isNewVersion() {
		return mIsNewVersion;
	}
}
