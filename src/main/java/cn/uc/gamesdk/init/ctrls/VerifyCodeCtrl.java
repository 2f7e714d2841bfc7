/*
 * When the deviceVerifySwitch switch is on, compares a code saved in preferences with an MD5 of
 * the install id. A mismatch clears all preferences, deletes the database path and saves a freshly
 * generated code. A missing code is simply generated and saved.
 */
package cn.uc.gamesdk.init.ctrls;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.SwitchCollection;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

public class VerifyCodeCtrl {

	private final static String CLASS_NAME = "VerifyCodeCtrl";

	/**
	 * 对比校验码，并进行生成操作
	 */
	public static void checkVerifyCode() {
		/** 检查switch开关是否打开 */
		boolean switchEnable = SwitchCollection
				.get("deviceVerifySwitch");
		UCLog.debug(CLASS_NAME, "checkVerifyCode", "deviceVerifySwitch:"
				+ switchEnable, BundleApp.getInstance().getPackageSimpleName());

		if (switchEnable) {
			// 获取存储在sharepreferences中的校验码
			String verifyCode = Prefs.get("cn.uc.gamesdk.verifyCode", "");
			if (StringUtil.isNotEmpty(verifyCode)) {
				if (!verify(verifyCode)) {
					// 校验失败时清除本地数据并重新写入校验码
					Prefs.clear();
					FileUtil.delete(PathUtil.getDatabasePath());
					String newVerifyCode = generateVerifyCode();
					// If the MD5 is empty, nothing is stored and the next call takes the
					// missing-code branch again.
					if (StringUtil.isNotEmpty(newVerifyCode)) {
						Prefs.put("cn.uc.gamesdk.verifyCode", newVerifyCode);
					}
				}
			} else {
				String newVerifyCode = generateVerifyCode();
				if (StringUtil.isNotEmpty(newVerifyCode)) {
					Prefs.put("cn.uc.gamesdk.verifyCode", newVerifyCode);
				}
			}
		}
	}

	private static boolean verify(String verifyCode) {
		if (StringUtil.isEmpty(verifyCode)) {
			return false;
		}
		// The code is recomputed on every check, so verification passes only while the install id
		// stays the same.
		return verifyCode.equals(generateVerifyCode());
	}

	private static String generateVerifyCode() {
		return SecurityUtil.md5(PhoneInfoUtil.getInstallId());
	}

}
