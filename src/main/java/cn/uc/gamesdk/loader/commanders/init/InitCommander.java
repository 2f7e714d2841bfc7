/*
 * Singleton that takes an SDKParams object out of an incoming Bundle under the key "sdkParams". It
 * either passes the params to a new InitializingProcessor together with BundleApp's Context, or
 * copies them into the extension info of the shared HTTP body builder. The last params read are
 * kept in mParams, so a call with a null Bundle, or a Bundle without that key, reuses them.
 * Unplugging destroys the foreground/background state first, then unplugs the account commander
 * and then the core commander.
 */
package cn.uc.gamesdk.loader.commanders.init;

import android.os.Bundle;

import cn.uc.gamesdk.init.init.InitializingProcessor;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.protocol.BodyBuilder;
import cn.uc.gamesdk.lib.sdk.protocol.official.OfficialBodyBuilder;
import cn.uc.gamesdk.lib.system.ForeBackgroundState;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.loader.commanders.core.CoreCommander;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;

import java.io.Serializable;

/**
 * 应用初始化指挥器
 *
 */
public class InitCommander {

	/**
	 * Last SDKParams found in a Bundle; it stays null until some Bundle actually carries one.
	 */
	private SDKParams mParams;

	public static InitCommander instance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 解析参数
	 * 
	 * @param params
	 * @return 解析后的参数
	 */
	protected SDKParams readParams(Bundle params) {
		if (params != null) {
			Object paramsObj = params.getSerializable("sdkParams");
			// The instanceof test also rejects null, so a missing or wrong-typed entry keeps the
			// previous value instead of clearing it.
			if (paramsObj instanceof SDKParams) {
				this.mParams = (SDKParams) paramsObj;
			}
		}
		return mParams;
	}

	/**
	 * sdk初始化
	 * 
	 * @param params
	 */
	public void funcSdkInit(Bundle params, UCCallbackListener<String> callback) {
		SDKParams sdkParams = this.readParams(params);
		initSDK(sdkParams, callback);
	}

	/**
	 * 卸载赋能器，释放前后台状态、账号及核心模块
	 * 
	 */
	public void funcUnplug() {
		ForeBackgroundState.instance().destroy();

		AccountCommander.instance().funcUnplug(null, null);
		CoreCommander.instance().funcUnplug();
	}

	/**
	 * 更新请求参数
	 * 
	 * @param params
	 */
	public void funcUpdateReqBodyEx(Bundle params) {
		SDKParams sdkParams = this.readParams(params);
		UCLog.debug("funcUpdateReqBodyEx receivce here");
		BodyBuilder bodyBuilder = SDKHttpRequest.getBodyBuilder();
		// Only an OfficialBodyBuilder can take ext info; with any other builder the request body
		// is left unchanged.
		if (!(bodyBuilder instanceof OfficialBodyBuilder)) {
			return;
		}
		UCLog.debug("funcUpdateReqBodyEx update body ext info");
		OfficialBodyBuilder officialBodyBuilder = (OfficialBodyBuilder) bodyBuilder;
		officialBodyBuilder.updateExtInfo(new SDKParams(sdkParams));
	}

	/**
	 * 执行SDK初始化操作
	 * 
	 * @param bsdp
	 * @param callback
	 *            初始化结束后的回调
	 */
	public void initSDK(SDKParams bsdp, UCCallbackListener<String> callback) {
		new InitializingProcessor().init(BundleApp.getInstance().getContext(), bsdp, callback);
	}

	public void funcLoader() {

	}

	/**
	 * Holder idiom: INSTANCE is created the first time instance() reads it, and class
	 * initialization makes that creation happen once.
	 */
	private static class InstanceHolder {
		private final static InitCommander INSTANCE = new InitCommander();
	}

}
