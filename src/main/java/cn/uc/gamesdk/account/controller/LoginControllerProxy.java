/*
 * Forwards every account call to a principal IAccountInterface set through setPrincipal, and adds
 * a game-center path for login. While no principal is set, every method except requestLogin does
 * nothing or returns null or an empty Bundle; requestLogin instead requires a principal.
 * requestLogin asks the brand's game-center strategy for pull-up info. In its callback it either
 * hands the request to the principal unchanged or passes an environment map to a new
 * GameCenterController.
 */
package cn.uc.gamesdk.account.controller;

import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.config.AccountConfig;
import cn.uc.gamesdk.account.gamecenter.GameCenterController;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginControllerProxy implements IAccountInterface {
	public static final String REQUEST_LOGIN_TYPE = "request_login_type";
	public static final String REQUEST_LOGIN_BUNDLE = "request_login_bundle";

	public static final int REQUEST_LOGIN_TYPE_NORMAL = 0;
	public static final int REQUEST_LOGIN_TYPE_SERVICE_TICKET = 1;
	
	/**
	 * Target of all delegation; it is protected so that subclasses can reach it.
	 */
	protected IAccountInterface principal;
	GameCenterController gameCenterController;

	public void setPrincipal(IAccountInterface principal){
		this.principal = principal;
	}
	
	public void preload() {
		if(principal != null){
			principal.preload();
		}
	}

	public void init() {
		if(principal != null){
			principal.init();
		}
	}

	public void registerLocalHistorySyncComplete(ICompleteListener listener) {
		if(principal != null){
			principal.registerLocalHistorySyncComplete(listener);
		}
	}

	public void onPluginUnplug(Bundle params, UCCallbackListener callback) {
		if(principal != null){
			principal.onPluginUnplug(params, callback);
		}
	}

	public void requestLogin(final Bundle bundle, final UCCallbackListener<?> ext) {

		AccountWaLog.statLoginBegin();
		
		// Checked before the asynchronous lookup because every path in the callback uses the
		// principal.
		Check.mustNotNull(this.principal);

		final UCCallbackListener<?> originalCallback = ext;

		BrandAdapter.getGameCenterStrategy().extractPullUpInfo(
				new UCCallbackListener<PullUpInfo>() {

					public void callback(int statuscode, PullUpInfo pullUpInfo) {
						
						// When there is no usable service ticket, or a user is already logged in,
						// the normal login runs.
						if(!needInject(pullUpInfo)) {
							UCLog.debug("gamecenter", "PullUpController#requestLogin", "无法使用游戏st登录 : " + pullUpInfo);
							principal.requestLogin(bundle, originalCallback);
							return;
						}

						if (BrandAdapter.getGameCenterStrategy().needCheckNetworkBeforeLogin()) {
							//判断网络状态
							if (!NetWorkUtil.isNetworkAvailable()) {
								// With no network, the game-center path is skipped and the login
								// UI is forced.
								AccountConfig.instance().forceShowLogin(true);//无网络，正常登录
								principal.requestLogin(bundle, originalCallback);
								return;
							}
						}

						// The controller receives the principal, the original bundle, the pull-up
						// info and the callback under these short keys, so both sides must use the
						// same keys.
						HashMap<String, Object> env = new HashMap<String, Object>();
						env.put("account_int", principal);
						env.put("lb", bundle);
						env.put("pi", pullUpInfo);
						env.put("cbl", originalCallback);

						UCLog.debug("gamecenter", "PullUpController#requestLogin", "使用游戏st登录");
						
						// Each injected login creates a new controller, which replaces the one
						// held in this field.
						gameCenterController = new GameCenterController();
						gameCenterController.requestLogin(env);
					}
				});
	}

	/**
	 * For example, a user who is not logged in with a non-empty serviceTicket gives true; null
	 * info, an empty ticket or an existing login gives false.
	 */
	private boolean needInject(PullUpInfo pullUpInfo) {
		if (User.hasLogin()) {
			return false;
		}

		return pullUpInfo != null && !TextUtils.isEmpty(pullUpInfo.serviceTicket);
	}

	public void requestLogout(Bundle ext) {
		if(principal != null){
			principal.requestLogout(ext);
		}
	}

	public Bundle onH5Callback(Bundle params) {
		Bundle ret = null;
		if(principal != null){
			ret =  principal.onH5Callback(params);
		}
		return ret;
	}

	public void setLogoutCallback(UCCallbackListener ext) {
		if(principal != null){
			principal.setLogoutCallback(ext);
		}
	}

	public void updateSIDFromOutside(Bundle outside) {
		if(principal != null){
			principal.updateSIDFromOutside(outside);
		}
	}

	public Bundle getCurrentSID() {
		if(principal != null){
			return principal.getCurrentSID();
		}
		// Callers get an empty Bundle, never null, when no principal is set.
		return new Bundle();
	}

	public void scanAuthSubmitData(Bundle params, UCCallbackListener ext) {
		if(principal != null){
			principal.scanAuthSubmitData(params, ext);
		}
	}

}
