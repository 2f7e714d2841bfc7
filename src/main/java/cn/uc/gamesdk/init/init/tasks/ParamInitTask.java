/*
 * Runs the parameter step of SDK initialization. It first checks free internal and mounted SD-card
 * space, then registers brand resource directories and a file-gated log switch. Next it copies the
 * caller's SDKParams into GameData, persisted settings and the log level. After that it applies a
 * brand saved in preferences, initializes version and protocol state, and configures TaskPool's
 * debug flag and statistics. It finishes by setting the cloud-game flag from manifest metadata.
 * Any failed check aborts by throwing InitException with an InitError code, and initLogBackDoor
 * must run before parseParams because the log level chosen there asks LogBackDoor.isOpen().
 */
package cn.uc.gamesdk.init.init.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.uc.gamesdk.init.ctrls.InitError;
import cn.uc.gamesdk.init.init.InitException;
import cn.uc.gamesdk.init.init.ProtocolInitializer;
import cn.uc.gamesdk.lib.initflow.IInitTask;
import cn.uc.gamesdk.lib.log.LogBackDoor;
import cn.uc.gamesdk.lib.log.TaskPoolStat;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;
import cn.uc.gamesdk.lib.sdk.protocol.official.OfficialURLBuilder;
import cn.uc.gamesdk.lib.sdk.pullup.PullUpController;
import cn.uc.gamesdk.lib.sdk.version.SDKVersion;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.log.UCLogLevel;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 参数初始化任务。对SDKParams参数进行解析以及初始化一些基础参数以及环境。
 * 
 */
public class ParamInitTask implements IInitTask {
	public static final String NAME = "it_param";
	private static final String TAG = "init#" + NAME;
	private static final String KEY_IS_EJOY_CLOUD_GAME = "is_ejoy_cloud_app";

	/**原始SDKParams参数*/
	private SDKParams mParams;

	public ParamInitTask(SDKParams params) {
		this.mParams = params;
	}

	@Override
	public void execute() {
		// Storage is checked before any state is set up. The SD card is only checked when it is
		// mounted, so a device without a mounted card passes on internal space alone.
		if (!Storage.internalEnough(3)) {// 内存不足提示
			throw new InitException(-100, "手机内存不足，初始化失败", InitError.INTERNAL_STORAGE_NOT_ENOUGH);
		} else {
			if (Storage.isSDCardMouted()) {
				if (!Storage.sdcardEnoughMb(1)) {
					throw new InitException(-100, "SD卡内存不足，初始化失败", InitError.EXTERNAL_STORAGE_NOT_ENOUGH);
				}
			}
		}
		initBrand();
		// The delegate must be installed here, before parseParams, because parseData picks the log
		// level from LogBackDoor.isOpen().
		initLogBackDoor();
		parseParams(mParams);
		RSACipher.getInstance().setDebugModeDefaultKey(DEBUG_MODE_DEFAULT_KEY);


		// A brand stored in preferences overrides whatever Brand currently holds. An empty stored
		// value leaves Brand unchanged.
		String sp_brand = Brand.getFromPref();
		if(!StringUtil.isEmpty(sp_brand)){
			Brand.setCurrent(sp_brand);
		}

		SDKVersion.instance().init();// SDK的相关版本信息初始化

		new ProtocolInitializer().init();

		// By now parseData has already asked isOpen, so this call reuses the delegate's cached
		// answer instead of reading UC.ini again.
		TaskPool.setDebugMode(LogBackDoor.isOpen());
		TaskPool.setStatImpl(new TaskPoolStat());


		// 设置SDK模式（云游戏/非云游戏）
		setCloudMode();
	}

	private void setCloudMode() {
		// When the key is absent, String.valueOf(null) yields the text "null". The flag is
		// therefore true only when the metadata value stringifies to exactly "true", which a
		// boolean meta-data value of true also does.
		String metaVal = getMetaString(KEY_IS_EJOY_CLOUD_GAME);
		ClientExtraInfo.setIsCloudGameFlag("true".equals(metaVal));
		UCLog.debug(TAG + "#setCloudMode:" + metaVal);
	}

	/**
	 * Returns null when the package lookup fails or the app declares no metadata at all. A missing
	 * key inside existing metadata yields "null" as text instead.
	 */
	private String getMetaString(final String key) {
		ApplicationInfo appInfo = null;
		try {
			Context app = BundleApp.getInstance().getContext();
			appInfo = app.getPackageManager().getApplicationInfo(app.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null && appInfo.metaData != null) {
			return String.valueOf(appInfo.metaData.get(key));
		}
		return null;
	}

	/**
	 * Registers three brand-to-directory pairs with ResFlag before execute later applies any
	 * stored brand.
	 */
	private void initBrand() {
		ResFlag.updateBrandResDir("SX", "SX");
		ResFlag.updateBrandResDir("UGC", "ALIGAME");
		ResFlag.updateBrandResDir("PP", "UC");
	}

	/**
	 * 解析游戏相关参数，特别的是SDKParams参数在此被解析，所有的游戏参数都在此被初始化
	 * 
	 */
	public void parseParams(SDKParams params) {
		final ParamsParser paramsParser = new ParamsParser();
		// parseData only runs when checkParams accepts. A null params therefore fails without
		// touching GameData, and any false result becomes a CHECK_PARAMS_FAIL InitException.
		boolean ret = paramsParser.checkParams(params) ? paramsParser.parseData(params) : false;
		if (!ret) {
			throw new InitException(-100, "初始化传参错误！", InitError.CHECK_PARAMS_FAIL);
		}
	}

	/**
	 * 处理从游戏传递进来的SDKParams参数中的PullUpInfo参数
	 * 
	 * @param params
	 */
	private static void handlePullUpInfo(final SDKParams params) {
		if (null == params) {
			return;
		}
		UCLog.debug("PullUpController", "InitializingProcessor#handlePullUpInfo#SDKParams", params.toString());
		// 不在当前线程执行，不阻塞后面初始化
		AsyncHandler.post(new Runnable() {

			@Override
			public void run() {
				String pullup_info = params.get("pullup_info", "");
				PullUpController.parsePullUpString(pullup_info);
			}
		});
	}

	/**
	 * 初始化LOG的后门
	 */
	private static void initLogBackDoor() {
		LogBackDoor.setDelegate(new LogBackDoor.Delegate() {
			// Null means not yet computed. The field is set to false before reading, so any
			// failure below leaves the switch closed, and the file is read at most once per
			// delegate.
			Boolean mIsOpen;

			@Override
			public boolean isOpen() {
				if (mIsOpen != null) {
					return mIsOpen;
				}
				mIsOpen = false;
				FileReader fileReader = null;
				BufferedReader reader = null;
				try {
					String ini = PathUtil.getSdkSDCardPath() + File.separator + "UC.ini";
					File file = new File(ini);
					if (file.exists()) {
						fileReader = new FileReader(file);
						reader = new BufferedReader(fileReader);
						// Only the first line counts, split at "+++". For "abc+++xyz", begin is
						// "abc" and end is "xyz", and the switch opens only when the AES
						// decryption of the Base64-decoded end equals the SHA-1 of begin. A line
						// without "+++" gives idx -1, so substring throws, the catch absorbs it
						// and the result stays false.
						String line = reader.readLine();
						if (line != null) {
							int idx = line.indexOf("+++");
							String begin = line.substring(0, idx);
							String end = line.substring(idx + 3, line.length());

							if (!StringUtil.isEmpty(begin) && !StringUtil.isEmpty(end)
									&& StringUtil.equals(AESUtil.decrypt(Base64.decode(end)), SecurityUtil.sha1(begin))) {
								mIsOpen = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Both readers are closed even when reading throws. Either may still be null
					// if the file was missing.
					StreamUtil.close(reader);
					StreamUtil.close(fileReader);
				}
				return mIsOpen;
			}
		});
	}


	/**
	 * Passed to RSACipher.setDebugModeDefaultKey in execute, right after parseParams has run.
	 */
	private static final String DEBUG_MODE_DEFAULT_KEY = "1|MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKCC0adx0H/FEGADzhtjwg/LXoPa45NHYBxrtBEiKF8Rg7PaOAnla7xW2LLRxgQsWu0aprP6G/oQ/BmWIktbkccCAwEAAQ==";


	private static class ParamsParser {

		boolean parseData(SDKParams params) {

			// A missing gameParams falls back to a fresh GameParamInfo, whose getters then supply
			// every GameData field set below.
			GameParamInfo gameParamInfoTmp = params.get("gameParams", new GameParamInfo());
			boolean isDebug = params.get("debugMode", false);
			String httpEnv = params.get("httpEnv", null);
			String productCode = params.get("productCode", null);

			// DEBUG level applies when either the UC.ini switch is open or the caller passed
			// debugMode=true; otherwise the level is WARN.
			UCLog.setLogLevel(LogBackDoor.isOpen() || isDebug ? UCLogLevel.DEBUG.ordinal() : UCLogLevel.WARN.ordinal());// 调试模式下，打印DEBUG日志
			UCOrientation orientation = gameParamInfoTmp.getOrientation();
			// The orientation passes through its ordinal and back through UCOrientation.valueOf
			// before it reaches GameData.
			int defaultOrientation = orientation.ordinal();
			PersistedObjs.getInstance().putBoolean("debug", isDebug);// 保存调试模式状态
			PersistedObjs.getInstance().putString("httpEnv", httpEnv);// 保存环境配置
			PersistedObjs.getInstance().putString("productCode", productCode);// 保存productCode
			handlePullUpInfo(params);

			String debugUrl = gameParamInfoTmp.getDebugHost();
			int cpId = gameParamInfoTmp.getCpId();
			int gameId = gameParamInfoTmp.getGameId();
			int serverId = gameParamInfoTmp.getServerId();

			boolean isEnablePayHistory = gameParamInfoTmp.isEnablePayHistory();// 是否打开支付记录
			boolean isEnableUserChange = gameParamInfoTmp.isEnableUserChange();// 是否打开账号切换按钮

			// 设定调试环境
			OfficialURLBuilder.setDefaultDebugCoreURL(debugUrl);

			// 设置GameData
			GameData gd = GameData.instance();
			gd.setCPID(cpId);
			gd.setGameID(gameId);
			gd.setServerID(serverId);
			gd.setEnablePayHistory(isEnablePayHistory);
			gd.setEnableSwitchUser(isEnableUserChange);
			gd.setOrientation(UCOrientation.valueOf(defaultOrientation));

			// 设置第一次安装时间
			long firstInstall = 0;
			try {
				PackageInfo info = AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
				firstInstall = info.firstInstallTime;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			gd.setFirstInstallTime(firstInstall);
			PackageInfo packageInfo = AppContextHelper.packageInfo(AppContextHelper.packageName());
			// The version is only set when package info is available; otherwise GameData keeps
			// whatever version fields it already had.
			if (packageInfo != null) {
				gd.setGameVersion(packageInfo.versionCode, packageInfo.versionName);
			}

			return true;
		}

		/**
		 * Only null is rejected here; the contents of params are not validated.
		 */
		boolean checkParams(SDKParams params) {
			if (params != null) {
				return true;
			}

			return false;
		}
	}

}
