package cn.uc.gamesdk.core.bridge.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.core.entrance.UILoader;
import cn.uc.gamesdk.lib.bridge.api.Service;
import cn.uc.gamesdk.lib.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.bridge.webview.IWebContainer;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.webview.WebViewContextWrapper;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.json.JsonUtil;

import com.alipay.sdk.app.AuthTask;

import org.json.JSONObject;

public class LoginService extends Service {

	private static final String CLASS_NAME = "LoginService";
	
	private static final String METHOD_DELETE_LOGIN_HISTORY = "deleteLoginHistory";
	private static final String METHOD_GET_LOGIN_CONFIG = "getLoginConfig";
	private static final String METHOD_EXIT_SDK = "exitSdk";
	private static final String METHOD_DO_LOGIN_FOR_REGISTER = "doLoginForRegister";
	private static final String METHOD_LOGIN_NOTITY_CP = "loginNotifyCp";
	private static final String METHOD_LOGOUT = "logout";
	private static final String METHOD_GET_LOGIN_HISTORY_WITH_GAME_SYNC = "getLoginHistoryWithGameSync";
	private static final String METHOD_LOGOUT_NOTITY_CP = "logoutNotifyCp";
	private static final String METHOD_GET_UCID_LOGIN_HISTORY_COUNT = "getUCIDLoginHistoryCount";
	private static final String METHOD_ALIPAY_AUTH = "alipayAuth";
	
	@Override
	public boolean isSynch(String methodName) {
		return METHOD_DELETE_LOGIN_HISTORY.equals(methodName) 
				|| METHOD_GET_LOGIN_CONFIG.equals(methodName)
				|| METHOD_EXIT_SDK.equals(methodName)
				|| METHOD_DO_LOGIN_FOR_REGISTER.equals(methodName)
				|| METHOD_LOGIN_NOTITY_CP.equals(methodName)
				|| METHOD_LOGOUT.equals(methodName)
				|| METHOD_GET_LOGIN_HISTORY_WITH_GAME_SYNC.equals(methodName)
				|| METHOD_LOGOUT_NOTITY_CP.equals(methodName)
				|| METHOD_GET_UCID_LOGIN_HISTORY_COUNT.equals(methodName);
	}

	@Override
	public ServiceResult execute(final String methodName, JSONObject data, String callbackId) {

		ServiceResult result = null;
		
		if(METHOD_EXIT_SDK.equals(methodName)) {
			result = exitSdk(data);
		} else if(METHOD_ALIPAY_AUTH.equals(methodName)) {
			result = alipayAuth(data);
		} else {
	
			Bundle bundleParams = new Bundle();
			bundleParams.putString("action", methodName);
			bundleParams.putString("json", data.toString());
			bundleParams.putString("callback_id", callbackId);
			Bundle rsp = AccountCommander.instance().funcAccountH5Callback(bundleParams);
			String jsonStr = rsp == null ? null : rsp.getString("result");
			result = new ServiceResult(ServiceResult.Status.OK, JsonUtil.from(jsonStr));
		}
		
		String strResult = result.getJSONString();
		if(strResult.contains("\"password\":\"")){
			strResult = strResult.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
		}
		UCLog.debug(CLASS_NAME, methodName, strResult);
		
		return result;
	}
	
	/**
	 * 退出SDK
	 */
	private ServiceResult exitSdk(final JSONObject data) {
		
		boolean loginSucc = PersistedObjs.getInstance().getBoolean("login_succ");
		boolean gameServiceOpened = GameData.instance().gameServiceOpened();
		
		// 已登录但游戏服务未开放时，进入游戏未开放页面
		if(loginSucc && !gameServiceOpened) {
			UIHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					UILoader.enterSdkUI("game_not_open");
				}
			});
		} else {
			
			if(mBridge instanceof IWebContainer) {
				((IWebContainer)mBridge).onExitSDK(data);
			}
		}
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 支付宝快登
	 */
	private ServiceResult alipayAuth(JSONObject data) {
		
		if(!supportAlipayAuth()) {
			return ServiceResultConverter.toErrorResult("不支持支付宝快登");
		}
			
		String authInfo = data.optString("authInfo", null);
		if(authInfo == null || authInfo.trim().isEmpty()) {
			return ServiceResultConverter.toErrorResult("缺少 authInfo 参数");
		}
		
		try {
			
			//兼容插件环境下，获取base Activity的兼容性代码
			Context context = mWebView.getContext();
			Activity activity = null;
			if (context instanceof WebViewContextWrapper) {
				context = ((WebViewContextWrapper) context).getBaseContext();
			}
			if (context instanceof Activity) {
				activity = (Activity) context;
			} else if(context instanceof PluginContextWrapper) {
				activity = ((PluginContextWrapper) context).getHostActivity();
			}
			
			if(activity != null) {
				AuthTask authTask = new AuthTask(activity);
				String authResult = authTask.auth(authInfo, true);
				
				if(authResult == null) {
					String msg = "支付宝快登返回结果为空";
					UCLog.debug(CLASS_NAME, METHOD_ALIPAY_AUTH, msg);
					return ServiceResultConverter.toErrorResult(msg); 
				}
					
				// 返回授权结果
				JSONObject json = JsonUtil.build("authResult", authResult);
				return ServiceResultConverter.toWrapSuccessResult(json);
			} else {
				String msg = "非法的context类型，无法找到匹配的activiy对象";
				UCLog.warn(CLASS_NAME, METHOD_ALIPAY_AUTH, msg);
				return ServiceResultConverter.toErrorResult(msg);
			}
		} catch(Exception e) {
			String msg = "调用支付宝快登出现异常：" + e.getMessage();
			UCLog.debug(CLASS_NAME, METHOD_ALIPAY_AUTH, msg);
			return ServiceResultConverter.toErrorResult(msg);
		}
	}
	
	/**
	 * sdk是否支持支付宝快登
	 */
	private boolean supportAlipayAuth() {
		
		boolean result = false;
		try {
			Class.forName("com.alipay.sdk.app.AuthTask");
			result = true;
		} catch(ClassNotFoundException e) {
			UCLog.debug(CLASS_NAME, METHOD_ALIPAY_AUTH, "不存在支付宝快登SDK");
		}
		
		return result;
	}

}
