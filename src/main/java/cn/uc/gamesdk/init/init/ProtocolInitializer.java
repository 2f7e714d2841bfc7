/*
 * Configures the protocol layer's server addresses and request builders. init always installs the
 * release addresses as defaults. It then picks one debug address set from the persisted "httpEnv"
 * value and installs it through setDefaultDebugURL. Each set is one core address plus a map from
 * groups of service names to their own base address. Finally init sets a fixed game type, server
 * version and app id, adds the persisted product code to the body builder, and hands both builders
 * to SDKHttpRequest.
 */
package cn.uc.gamesdk.init.init;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.protocol.official.OfficialBodyBuilder;
import cn.uc.gamesdk.lib.sdk.protocol.official.OfficialURLBuilder;
import cn.uc.gamesdk.param.SDKParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 初始化域名
 * 
 */
public class ProtocolInitializer {

	private static final String CLASS_NAME = ProtocolInitializer.class
			.getSimpleName();
	private static String DEFAULT_DEBUG_LOG_URL = "http://log-dev.example/client/";
	private static String DEFAULT_DEBUG_NC_URL = "http://nc-debug.example/client/";
	private static String DEFAULT_DEBUG_RES_URL = "http://res-debug.example/client/";

	private static String DEFAULT_DEV_LOG_URL = "http://log-dev.example/client/";
	private static String DEFAULT_DEV_NC_URL = "http://nc-dev.example/client/";
    private static String DEFAULT_DEV_RES_URL = "http://res-dev.example/client/";

	private static String DEFAULT_LOG_URL = "https://log.example/client/";
	private static String DEFAULT_NC_URL = "https://nc.example/client/";
	private static String DEFAULT_PRE_PRODUCT_LOG_URL = "https://log-pre.example/client/";
	private static String DEFAULT_PRE_PRODUCT_NC_URL = "https://nc-pre.example/client/";
	private static String DEFAULT_PRE_PRODUCT_RES_URL = "https://res-pre.example/client/";
	private static String DEFAULT_RES_URL = "https://res.example/client/";

	protected static String sDefaultCoreURL = "https://account.example/client/";
	protected static String sDefaultDebugCoreURL = "http://account-debug.example/client/";
	protected static String sDefaultDevCoreURL = "http://account-dev.example/client/";
	protected static String sDefaultPreProductCoreURL = "https://account-pre.example/client/";


	public void init() {

		// Release addresses are set before the environment check, so every path installs them.
		initReleaseEnv();
		String suit = PersistedObjs.getInstance().getString("httpEnv");
		// An empty or "test" value selects the debug set and "pre_product" selects the pre-release
		// set; any other value, for example "dev" or a misspelling, selects the dev set.
		if (TextUtils.isEmpty(suit) || "test".equals(suit)) {
			initDebugEnv();
		} else if("pre_product".equals(suit)){
			initPreProductEnv();
		}else {
			initDevEnv();
		}

		OfficialURLBuilder.setGameType("ng");
		OfficialURLBuilder.setServerVer("1.0");

		OfficialBodyBuilder.setAppID("YOUR_APP_ID");
		// The value goes into the ext info exactly as read, with no check.
		String productCode = PersistedObjs.getInstance().getString("productCode");
		OfficialBodyBuilder builder = new OfficialBodyBuilder();
		SDKParams p = new SDKParams();
		p.put("productCode", productCode);
		builder.updateExtInfo(p);
		UCLog.debug("updateExtInfo with productCode: " + productCode);
		// The builders are installed last, after every static default above is set.
		SDKHttpRequest.setURLBuilder(new OfficialURLBuilder());
		SDKHttpRequest.setBodyBuilder(builder);
		UCLog.debug(CLASS_NAME, "", "设置服务协议对象");
	}

	/** 初始化测试环境域名 */
	private void initDebugEnv() {
		OfficialURLBuilder.setDefaultDebugURL(sDefaultDebugCoreURL);

		// A HashMap keyed by Set hashes and compares by the set's contents; each helper returns a
		// fresh set, so the three keys stay distinct as long as their names differ.
		Map<Set<String>, String> map = new HashMap<Set<String>, String>();
		map.put(ncServices(), DEFAULT_DEBUG_NC_URL);
		map.put(logServices(), DEFAULT_DEBUG_LOG_URL);
		map.put(resServices(), DEFAULT_DEBUG_RES_URL);
		OfficialURLBuilder.setDefaultDebugURL(map);

	}

	/** 初始化预发环境域名 */
	private void initPreProductEnv() {
		// The pre-release set goes through the same debug setters as the debug and dev sets, so
		// each init call installs exactly one of the three.
		OfficialURLBuilder.setDefaultDebugURL(sDefaultPreProductCoreURL);
		Map<Set<String>, String> preProductDomains = new HashMap<Set<String>, String>();
		preProductDomains.put(ncServices(), DEFAULT_PRE_PRODUCT_NC_URL);
		preProductDomains.put(logServices(), DEFAULT_PRE_PRODUCT_LOG_URL);
		preProductDomains.put(resServices(), DEFAULT_PRE_PRODUCT_RES_URL);
		OfficialURLBuilder.setDefaultDebugURL(preProductDomains);
	}

	/** 初始化开发环境域名 */
	private void initDevEnv() {

		OfficialURLBuilder.setDefaultDebugURL(sDefaultDevCoreURL);

		Map<Set<String>, String> map = new HashMap<Set<String>, String>();
		map.put(ncServices(), DEFAULT_DEV_NC_URL);
		map.put(logServices(), DEFAULT_DEV_LOG_URL);
		map.put(resServices(), DEFAULT_DEV_RES_URL);
		OfficialURLBuilder.setDefaultDebugURL(map);
	}

	/** 初始化正式环境域名 */
	private void initReleaseEnv() {
		OfficialURLBuilder.setDefaultURL(sDefaultCoreURL);

		Map<Set<String>, String> map = new HashMap<Set<String>, String>();
		map.put(ncServices(), DEFAULT_NC_URL);
		map.put(logServices(), DEFAULT_LOG_URL);
		map.put(resServices(), DEFAULT_RES_URL);
		OfficialURLBuilder.setDefaultURL(map);
	}

	/**
	 * Service names routed to the nc base address in whichever map uses this set.
	 */
	private Set<String> ncServices() {
		Set<String> set = new HashSet<String>();
		// 获取设备关联信息
		set.add("device.deviceHistory");
		// 特权兑换
		set.add("game.privilege.exchange");
		// 实名策略
		set.add("collect.getNgRealNameStrategy");
		set.add("device.reserve.check");

		return set;
	}

	private Set<String> logServices() {
		Set<String> set = new HashSet<String>();
		// 上传日志
		set.add("log.collect.commonlog");
		return set;
	}

	/**
	 * Plugin fetch and resource check names, routed to the res base address.
	 */
	private Set<String> resServices() {

		Set<String> set = new HashSet<String>();
		set.add("pack.plugin.get");
		set.add("rescond.check");
		return set;
	}

}
