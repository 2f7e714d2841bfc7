/*
 * Configures BrandAdapter for this brand and then starts the com.youku.auth AuthManager. The
 * screens, selectors, UI adapter and prompt are set first, and an install check is then reported
 * as a stat event. Finally the auth config is built from the persisted debug flag and from
 * manifest meta-data, which the private helpers read through BundleApp's context.
 */
package cn.uc.gamesdk.account.brand;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.uc.gamesdk.account.brand.share.GameServiceParams;
import cn.uc.gamesdk.account.brand.share.login.AlwaysBrandLoginVMSelector;
import cn.uc.gamesdk.account.brand.youku.YoukuLoginPrompt;
import cn.uc.gamesdk.account.brand.youku.YoukuLoginVM;
import cn.uc.gamesdk.account.brand.youku.YoukuPhoneLoginVM;
import cn.uc.gamesdk.account.brand.youku.YoukuRegisterVM;
import cn.uc.gamesdk.account.brand.youku.YoukuUIAdapter;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.loader.BundleApp;

import com.youku.auth.AuthConfig;
import com.youku.auth.AuthManager;
import com.youku.auth.Domain;

public class YoukuInitializer implements BrandAdapter.Initializer {

	public void init() {
		// The config value defaults to 1. A value of 1 opens YoukuLoginVM; any other value, such
		// as 0, opens YoukuPhoneLoginVM.
		BrandAdapter.mBrandLoginVMClass = SystemConfig.instance()
				.get("youkuLoginEntranceSwitch", Integer.valueOf(1)).intValue() == 1 ?
				YoukuLoginVM.class : YoukuPhoneLoginVM.class;
		BrandAdapter.mAutoToManualVMSelector = new AlwaysBrandLoginVMSelector();// 自动登录到手动登录，强制跳到品牌登录
		BrandAdapter.mVMSelector = new AlwaysBrandLoginVMSelector();// 手动登录，强制跳到品牌登录
		BrandAdapter.mBrandRegisterVMClass = YoukuRegisterVM.class;
		// This is the only initializer here that turns on the bottom switch to other account
		// types.
		BrandAdapter.mBottomShowOtherSwtich = true;

		BrandAdapter.mUIAdapter = new YoukuUIAdapter();
		BrandAdapter.mLoginPrompt = new YoukuLoginPrompt();

		BrandAdapter.mGameServiceParams = new GameServiceParams(
				0, 0, 0);

		boolean isAppExist = isPkgInstalled("com.youku.phone");
		// Sends whether the com.youku.phone package is installed as this stat event's result.
		StatInfo.obtain().setBizId(20400101L).setBizResult(isAppExist).send();

		boolean isDebugMode = PersistedObjs.getInstance().getBoolean("debug");
		String appId = getMetaString("YOUKU_APP_ID");
		String appSecret = getMetaString("YOUKU_APP_SECRET");

		// Debug mode selects the test domain and the debug flag; otherwise the online domain is
		// used. Mtop is always disabled.
		AuthConfig authConfig = new AuthConfig.Builder()
				.setAppId(appId)
				.setAppSecret(appSecret)
				.setDomain(isDebugMode ? Domain.DOMAIN_TEST : Domain.DOMAIN_ONLINE)
				.setMtopEnabled(false)
				.setDebug(isDebugMode)
				.build();

		UCLog.debug("before init youku2 ,isDebugMode:" + isDebugMode + ", appId:" + appId);

		// Any Throwable from auth setup is only logged, so the BrandAdapter fields set above
		// remain in place even if setup fails.
		try {
			AuthManager.getInstance().init(BundleApp.getInstance().getContext(), authConfig);
		} catch (Throwable e) {
			e.printStackTrace();
			UCLog.error("init youku:" + e.getMessage());
		}

	}

	/**
	 * Returns true when the package manager finds the package. A NameNotFoundException leaves
	 * packageInfo null, which gives false.
	 */
	private boolean isPkgInstalled(String name) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = BundleApp.getInstance().getContext().getPackageManager()
					.getPackageInfo(name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	/**
	 * Returns null when the application info, its meta-data bundle or the entry is unavailable.
	 * Otherwise it returns the entry's value passed through String.valueOf, so a numeric entry
	 * comes back as text.
	 */
	private String getMetaString(String key) {
		ApplicationInfo ai = null;
		try {
			Context context = BundleApp.getInstance().getContext();
			String pkg = context.getApplicationContext().getPackageName();
			ai = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (ai == null || ai.metaData == null) {
			return null;
		} else {
			Object value = ai.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		}
	}
}
