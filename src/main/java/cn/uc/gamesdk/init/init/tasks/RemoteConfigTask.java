/*
 * Runs the network step of SDK initialization. It first makes sure GameData carries a brand ID,
 * defaulting to ALIGAME and persisting that default, then performs a blocking system-config sync
 * whose failure aborts initialization with InitException. A public-key update and a reservation
 * check for the YK brand are also defined here. The reservation check reads switches from
 * SystemConfig, sends statistics events, and records a persisted flag when the server reports a
 * reservation.
 */
package cn.uc.gamesdk.init.init.tasks;

import android.os.Bundle;

import cn.uc.gamesdk.init.ctrls.InitError;
import cn.uc.gamesdk.init.init.InitException;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.initflow.IInitTask;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.core.SystemConfigCommander;
import cn.uc.gamesdk.utils.collection.BundleUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 联网操作任务。校验BrandID并从服务器同步系统配置
 */
public class RemoteConfigTask implements IInitTask {

	public static final String NAME = "it_remote";
	private static final String TAG = "init#" + NAME;

	private static final String HAS_RESERVED = "1";
	private static final String NEVER_RESERVED = "0";

	@Override
	public void execute() {
		checkBrandID();
		syncSystemConfig();
	}

	/**
	 * 更新公钥，失败时初始化失败
	 */
	private void requestPubKey() {
		// A false result from updatePublicKey is turned into an UPDATE_PUBKEY_FAIL InitException,
		// which stops initialization.
		boolean ret = RSACipher.getInstance().updatePublicKey(BundleApp.getInstance().getPackageSimpleName());
		if (!ret) {
			throw new InitException(-100, "公钥更新失败！", InitError.UPDATE_PUBKEY_FAIL);
		}
	}

	/**
	 * BrandID校验，当前BrandID为空时默认写入ALIGAME
	 */
	private void checkBrandID() {
		String currentBrand = Brand.current();

		if (!StringUtil.isEmpty(currentBrand)) {
			// 设置 BrandID到 GameData
			GameData.instance().setBrandID(currentBrand);
		} else {// 默认写入阿里游戏
			// An empty brand is replaced in memory, in preferences and in GameData together, so
			// later runs find ALIGAME stored.
			Brand.setCurrent("ALIGAME");
			Brand.saveToPref("ALIGAME");
			GameData.instance().setBrandID("ALIGAME");
		}


	}

	/**
	 * 从服务器更新SDK全局配置
	 * 同步系统配置，拉取参数
	 */
	private static void syncSystemConfig() {
		UCLog.debug(TAG, "syncSystemConfig", "");
		Bundle syncResult = SystemConfigCommander.instance().funcSyncSyscfg();// 阻塞式调用
		// Success requires a non-null Bundle whose "code" equals 1. A missing code is read as 0
		// and counts as failure.
		boolean isSyncSuccess = syncResult != null && 1 == BundleUtil.getInt(syncResult, "code", 0);
		if (!isSyncSuccess) {
			throw new InitException(-100, "参数下发失败", InitError.CHECK_SYSTEM_CONFIG);
		}
	}

	/**
	 * 检测设备是否已预约优酷活动
	 */
	private static void syncCheckYoukuActivity() {
		boolean isActivityOn, shouldShowYoukuLogin, hasNeverLoginYK;
		String curBrand = Brand.current();
		isActivityOn = SystemConfig.instance().get("youkuActivitySwitch", 0) == 1;
		shouldShowYoukuLogin = SystemConfig.instance().get("youkuLoginEntranceSwitch", 1) == 1;
		// -1 is the default when the preference was never written, so hasNeverLoginYK stays true
		// until some value is stored under that key.
		hasNeverLoginYK = Prefs.get("perfs_key_local_has_yk_logined", -1) == -1;
		StatInfo.obtain().setBizId(20400501L).put("isActivityOn", String.valueOf(isActivityOn))//
				.put("shouldShowYoukuLogin", String.valueOf(shouldShowYoukuLogin))//
				.put("hasNeverLoginYK", String.valueOf(hasNeverLoginYK))//
				.put("curBrand", curBrand)//
				.send();
		// The server is only asked when all of these hold: the brand is YK, the activity switch is
		// on (default off), the login entrance switch is on (default on), and there has been no
		// previous YK login.
		if ("YK".equals(curBrand) && isActivityOn && hasNeverLoginYK && shouldShowYoukuLogin) {
			Response resp = SDKHttpRequest.thisService("device.reserve.check").post();
			boolean success = resp != null && resp.success();
			int code = resp != null ? resp.code() : -1;
			String msg = resp != null ? resp.msg() : "";
			StatInfo stat = StatInfo.obtain().setBizId(20400601L).setBizResult(success)//
					.put("resultCode", String.valueOf(code))//
					.put("resultMsg", msg);
			if (resp != null && resp.success()) {
				// The statistics event carries isReserve before it is sent. Only the value "1"
				// (HAS_RESERVED) sets the persisted tips flag.
				ReserveData data = resp.get(ReserveData.class);
				stat.put("isReserve", data.isReserve);
				stat.send();


				if (HAS_RESERVED.equals(data.isReserve)) {
					PersistedObjs.getInstance().putBoolean("watting_for_show_yk_tips",true);
				}
			} else {
				stat.send();
			}
		}
	}

	/**
	 * Response body for device.reserve.check. isReserve is kept as text and compared with
	 * HAS_RESERVED.
	 */
	public static class ReserveData {
		@SerializedName("isReserve")
		@Expose
		public String isReserve;
	}

}
