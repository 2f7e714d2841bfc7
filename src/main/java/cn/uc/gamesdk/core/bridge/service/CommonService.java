/*
 * Dispatches string-named actions from a web container bridge to handlers that read SDK, game,
 * user, device and network state, open native or SDK screens, record statistics, sign and verify
 * data, and use system services such as the clipboard and SMS composer. execute is the single
 * entry point: it compares the action name with the constant table, calls the matching private
 * handler, and each handler turns its JSON input into a ServiceResult through
 * ServiceResultConverter. isSynch reports sign, verifySign and parseDomain as not synchronous and
 * every other action as synchronous. Page parameters live in one static map shared by every
 * instance: setPageParams writes it, getPageParams reads it and clearPageParams empties it.
 * Several handlers cast mBridge to IWebContainer and skip that step when the bridge is not one.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.ClipboardManager;

import cn.uc.gamesdk.core.bridge.service.ctrl.SignCtrl;
import cn.uc.gamesdk.core.entrance.UILoader;
import cn.uc.gamesdk.lib.activity.SimpleLoading;
import cn.uc.gamesdk.lib.bridge.api.BridgeInterface;
import cn.uc.gamesdk.lib.bridge.api.Service;
import cn.uc.gamesdk.lib.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.bridge.webview.IWebContainer;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.network.params.ClientParams;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.network.tenrai.update.HostUpdate;
import cn.uc.gamesdk.lib.network.tenrai.update.TenraiResponse;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.sdk.model.ClientConfig;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.base.UCApplication;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.device.SMSTool;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.pkg.ApkFileUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口分类:
 *      1、SDK状态数据接口(getSdkInfo接口等)
 *      2、游戏数据接口（getGameInfo接口等）
 *      3、用户数据接口（getCurrUser接口等）
 *      4、页面数据传递接口（setPageParams接口等）
 *      5、欲跳转sdk页面参数设置接口（setNativeUIStyle接口）
 *      6、欲跳转sdk页面跳转接口（jumpToSdkPage接口等）
 *      7、原生组件（toast等）
 *      8、签名接口
 *      9、其他工具（统计、native加载圈、剪切板等）
 */
public class CommonService extends Service {
	/**
	 * Used as the log tag in every UCLog call here and passed to the action-not-found result, so
	 * log filters depend on this exact text.
	 */
	private static final String CLASS_NAME = "CommonService";
	
	/** 欲跳转sdk页面参数设置接口 */
	private static final String METHOD_SET_NATVIE_UI_STYLE = "setNativeUIStyle";
	/** 跳转到SDK页面 */
	private static final String METHOD_JUMP_TO_SDK_PAGE = "jumpToSdkPage";
	/** 跳转到本地页面 */
	private static final String METHOD_JUMP_TO_NATIVE_PAGE = "jumpToNativePage";
	/** WebView设置接口 */
	private static final String METHOD_SET_WEBVIEW = "setWebView";
	/**
	 * The action names from here down carry no comment; execute matches each with case-sensitive
	 * equals, so renaming one breaks every caller that still sends the old string.
	 */
	private static final String METHOD_GET_CLIENT_CONFIG = "getClientConfig";
	private static final String METHOD_JUMP_TO_SDK_PAGE_WITH_HASH_AND_PARAMS = "jumpToSdkPageWithHashAndParams";
	/**
	 * This string has a lowercase 'l' after "show", unlike the hide action's capital 'L'; because
	 * matching is exact, callers must send it spelled exactly this way.
	 */
	private static final String METHOD_SHOW_LOADINGINDICATOR = "showloadingIndicator";
	private static final String METHOD_HIDE_LOADINGINDICATOR = "hideLoadingIndicator";
	private static final String METHOD_SET_CLIP_TEXT = "setClipText";
	private static final String METHOD_GET_APP_INSTALL_STATE = "getAppInstallState";
	private static final String METHOD_SUBMIT_EVENT = "submitEvent";
	/**
	 * Routed to pullUp by execute.
	 */
	private static final String METHOD_JUMP_TO_SDK_DOWNLOAD_NINE_GAME = "jumpToSdkDownLoadBrivoVia";
	private static final String METHOD_REQUEST_PARSE_DOMAIN = "parseDomain";
	/**
	 * Routed to jumpToSystemSendSms, which opens the SMS composer.
	 */
	private static final String METHOD_JUMP_TO_SEND_SMS = "callMessageFunction";
	private static final String METHOD_GET_FEATURESWITCH = "getFeatureSwitch";
	private static final String METHOD_GET_NETWORK_INFO = "getNetworkInfo";
	private static final String METHOD_FINISH_WINDOW = "finishWindow";
	private static final String METHOD_PUSH_MESSAGE = "pushMessage";
	private static final String METHOD_SHOW_TAB_PAGE = "showTabPage";
	private static final String METHOD_SHOW_CP_GIFT_EXCHANGE_PAGE = "showCPGiftExchangePage";
	/** 获取4399参数接口 */
	private static final String METHOD_GET_4399_ARGS = "get4399Args";
	/** 获取SDK信息接口 */
	private static final String METHOD_GET_SDK_INFO = "getSdkInfo";
	/** 获取游戏信息接口 */
	private static final String METHOD_GET_GAME_INFO = "getGameInfo";
	/** 获取当前用户接口 */
	private static final String METHOD_GET_CURR_USER = "getCurrUser";
	private static final String METHOD_GET_PHONE_INFO = "getPhoneInfo";
	/** 保存跳转任意页面所带参数接口 */
	private static final String METHOD_SET_PAGE_PARAMS = "setPageParams";
	/** 获取跳转任意页面所带参数接口 */
	private static final String METHOD_GET_PAGE_PARAMS = "getPageParams";
	private static final String METHOD_CLEAR_PAGE_PARAMS = "clearPageParams";
	/** 提示信息接口 */
	private static final String METHOD_TOAST = "toast";
	/** 统计接口 */
	private static final String METHOD_STAT = "stat";
	/** 统计接口新 */
	private static final String METHOD_STAT_NEW = "statNew";
	/** 验证签名接口 */
	private static final String METHOD_VERIRY_SIGN = "verifySign";
	/** 签名接口 */
	private static final String METHOD_SIGN = "sign";

	/** 页面参数键值对存储结构 */
	public static HashMap<String, Object> pageParamsMap = new HashMap<String, Object>();
	
	/**
	 * Keeps the bridge through the superclass and only logs a warning when it is not an
	 * IWebContainer; the call still succeeds, and later setNativeUIStyle and finishWindow do
	 * nothing while verifySign signs with a null host.
	 */
	@Override
	public void setContext(BridgeInterface bi) {
		super.setContext(bi);
		if(!(bi instanceof IWebContainer)){
			UCLog.warn(CLASS_NAME, "setContext", "You should pass the object both implement BridgeInterface and IWebContainer");
		}
	}
	
	/**
	 * Tries each action name in turn and falls through to an action-not-found result. data is not
	 * null-checked here; only setClipText, getAppInstallState, pullUp, showTabPage and
	 * showCPGiftExchangePage test it for null, so the other handlers need a non-null object.
	 * callbackId is handed only to requestParseDomain and jumpToSystemSendSms.
	 */
	@Override
	public ServiceResult execute(String action, JSONObject data, String callbackId){
		if(METHOD_GET_SDK_INFO.equals(action)){
			return getSdkInfo();
		}else if(METHOD_GET_GAME_INFO.equals(action)) {
			return getGameInfo();
		}else if(METHOD_GET_CURR_USER.equals(action)) {
			return getCurrUser();
		}else if(METHOD_GET_NETWORK_INFO.equals(action)) {
			return getNetworkInfo();
		}else if(METHOD_GET_FEATURESWITCH.equals(action)) {
			return getFeatureSwitch();
		}else if(METHOD_SET_PAGE_PARAMS.equals(action)){
			return setPageParams(data);
		}else if(METHOD_GET_PAGE_PARAMS.equals(action)){
			return getPageParams(data);
		}else if(METHOD_CLEAR_PAGE_PARAMS.equals(action)){
			return clearPageParams();
		}else if(METHOD_STAT.equals(action)) {
			return stat(data);
		}else if(METHOD_STAT_NEW.equals(action)) {
			return statNew(data);
		}else if(METHOD_TOAST.equals(action)) {
			return toast(data);
		}else if(METHOD_GET_PHONE_INFO.equals(action)) {
			return getPhoneInfo();
		}else if(METHOD_SIGN.equals(action)) {
			return sign(data);
		}else if(METHOD_VERIRY_SIGN.equals(action)) {
			return verifySign(data);
		}else if(METHOD_SET_NATVIE_UI_STYLE.equals(action)){
			return setNativeUIStyle(data);
		}else if(METHOD_JUMP_TO_NATIVE_PAGE.equals(action)) {
			return jumpToNativePage(data);
		}else if(METHOD_JUMP_TO_SDK_PAGE.equals(action)) {
			UCLog.debug(CLASS_NAME, "jumpToSdkPage", "jumpToSdkPage");
			return jumpToSdkPage(data);
		}else if(METHOD_SET_WEBVIEW.equals(action)){
			return setWebView(data);
		}else if(METHOD_GET_CLIENT_CONFIG.equals(action)){
			return getClientConfig();
		}else if(METHOD_JUMP_TO_SDK_PAGE_WITH_HASH_AND_PARAMS.equals(action)){
			return jumpToSdkPageWithHashAndGetParams(data);
		}else if(METHOD_SHOW_LOADINGINDICATOR.equals(action)){
			return showLoadingIndicator();
		}else if(METHOD_HIDE_LOADINGINDICATOR.equals(action)){
			return hideLoadingIndicator();
		}else if(METHOD_SET_CLIP_TEXT.equals(action)){
			return setClipText(data);
		}else if(METHOD_GET_APP_INSTALL_STATE.equals(action)){
			return getAppInstallState(data);
		}else if(METHOD_GET_4399_ARGS.equals(action)){
			return get4399Args();
		}else if(METHOD_SUBMIT_EVENT.equals(action)){
			return getSubmitEvent(data);
		}else if(METHOD_JUMP_TO_SDK_DOWNLOAD_NINE_GAME.equals(action)){
			return pullUp(data);
		}else if(METHOD_REQUEST_PARSE_DOMAIN.equals(action)){
			return requestParseDomain(data, callbackId);
		}else if(METHOD_JUMP_TO_SEND_SMS.equals(action)){
			return jumpToSystemSendSms(data, callbackId);
		}else if(METHOD_FINISH_WINDOW.equals(action)){
			return finishWindow(data);
		}else if(METHOD_PUSH_MESSAGE.equals(action)){
			return pushMessage(data);
		}else if(METHOD_SHOW_TAB_PAGE.equals(action)){
			return showTabPage(data);
		}else if(METHOD_SHOW_CP_GIFT_EXCHANGE_PAGE.equals(action)){
			return showCPGiftExchangePage(data);
		}

		// Reached for any action not in the chain above, including a null action, since every
		// comparison calls equals on the constant.
		return ServiceResultConverter.toActionNotFoundResult(CLASS_NAME, action);
	}

	/**
	 * 天雷解析域名
	 */
	private ServiceResult requestParseDomain(JSONObject data, String callbackId) {
		// The "dms" value must be a non-empty string; with null as the default, a missing key and
		// an empty value such as {"dms": ""} both return the error "参数有误" before any request is
		// built.
		final String dmKey = "dms";
		String dms = data.optString(dmKey, null);
		if (StringUtil.isEmpty(dms)) {
			UCLog.debug(CLASS_NAME, "requestParseDomain", "无效参数 : " + data);
			return ServiceResultConverter.toErrorResult("参数有误");
		}

		// The request goes to the URL that HostUpdate itself supplies, carrying the raw dms text;
		// this action is one of the three that isSynch reports as not synchronous.
		HostUpdate hostUpdateRequest = new HostUpdate();
		TenraiResponse resp = hostUpdateRequest.update(hostUpdateRequest.getUrl(), dms);
		// Any response not reporting success becomes an error, so callers never receive partial
		// data.
		if(!resp.success()){
			UCLog.warn(CLASS_NAME, "requestParseDomain", "天雷解析支付域名失败 : " + dms);
			return ServiceResultConverter.toErrorResult("域名解析失败");
		}

		// The response data is placed under the single key "ips" in a new object, which is wrapped
		// as the success payload.
		JSONObject resp_json = new JSONObject();
		try {
			resp_json.put("ips", resp.getRespData());
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("发生未知错误");
		}
		return ServiceResultConverter.toWrapSuccessResult(resp_json);
	}

	/**
	 * 获取4399参数
	 */
	private ServiceResult get4399Args(){
		// The persisted login flag is checked first, so a signed-out session gets "账号未登录" even
		// when stale portal and token values remain stored.
		boolean isLoginSucc = PersistedObjs.getInstance().getBoolean("login_succ");
		if(!isLoginSucc){
			return ServiceResultConverter.toErrorResult("账号未登录");
		}

		String portal= PersistedObjs.getInstance().getString("portal_game_id");
		String state= PersistedObjs.getInstance().getString("i4399_access_token");
		// Both stored values are required; if either is empty the call fails instead of returning
		// a half-filled object.
		if(StringUtil.isEmpty(portal) || StringUtil.isEmpty(state)){
			return ServiceResultConverter.toErrorResult("数据库异常，未查到当前登录的记录");
		}

		try {
			JSONObject json = new JSONObject();
			json.put("portalGameId", portal);
			json.put("state", state);
			return ServiceResultConverter.toWrapSuccessResult(json);
		} catch (JSONException e) {
			UCLog.warn(CLASS_NAME, "get4399Args", "组织json失败 portalGameId:" + portal + " state:" + state);
			return ServiceResultConverter.toErrorResult("参数组织成json失败");
		}
	}
	
	/**
	 * When ClientConfig.getObj returns null, the null is wrapped as the success payload unchanged;
	 * otherwise client_identity is added by safePut into the very object getObj returned, not into
	 * a copy made here.
	 */
	private ServiceResult getClientConfig(){
		JSONObject json = ClientConfig.getObj();
		if(json != null){
			JsonUtil.safePut(json, "client_identity", PersistedObjs.getInstance().getString("client_identity"));
		}
		return ServiceResultConverter.toWrapSuccessResult(json);
	}
	
	/**
	 * Only the "ua" key is acted on, and only when present, so a request without it leaves the
	 * WebView settings untouched yet still reports success; mWebView must be set before this runs.
	 */
	private ServiceResult setWebView(JSONObject data){
		if(data.has("ua")){
			String ua = data.optString("ua");
			mWebView.getSettings().setUserAgentString(ua);
			UCLog.debug(CLASS_NAME, "setWebView", "ua = " + ua);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 保存并配置欲要跳转的SDKUI
	 */
	private ServiceResult setNativeUIStyle(JSONObject data){
		// The whole request object goes to the container as its UI configuration, which is read
		// when a later jump opens the SDK page; with a non-container bridge the call still reports
		// success.
		if(mBridge instanceof IWebContainer){
			((IWebContainer) mBridge).setUIConfig(data);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	private ServiceResult jumpToSdkPage(JSONObject data){
		//退出前记录一下页面停留时长
		UCStat.dumpClosedPageStatLogs();

		// A null uiBusiness (key absent) takes the else branch and reaches enterSdkUI as null.
		String uiBusiness = data.optString("uiBusiness", null);
		// Only these two business values open through enterPostPage with an empty third argument;
		// every other value goes to enterSdkUI.
		if("updatePassword".equals(uiBusiness) || "accountSecurityMode".equals(uiBusiness)){
			UILoader.enterPostPage(1, uiBusiness, "");
		}else {
			UILoader.enterSdkUI(1, uiBusiness);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	private ServiceResult jumpToNativePage(JSONObject data){
		//退出前记录一下页面停留时长
		UCStat.dumpClosedPageStatLogs();
		// optInt yields 0 when pageId is missing or not numeric, and that 0 is passed on to
		// jumpToNativeUI unchanged.
		int pageId = data.optInt("pageId");
		String uiBusiness = data.optString("uiBusiness", null);
		UILoader.jumpToNativeUI(pageId, uiBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * Builds a query string from the getParams array and opens the SDK UI at the given hash with
	 * it. Example: [{"key":"a","value":"x y"},{"key":"b","value":"1"}] gives "a=x+y&b=1", because
	 * URLEncoder encodes the space as '+'.
	 */
	private ServiceResult jumpToSdkPageWithHashAndGetParams(JSONObject data){
		//退出前记录一下页面停留时长
		UCStat.dumpClosedPageStatLogs();
		String uiBusiness = data.optString("uiBusiness", null);
		String hash = data.optString("hash", null);
		StringBuilder params = new StringBuilder();
		JSONArray getParams = data.optJSONArray("getParams");
		if(getParams != null){
			for(int i=0;i<getParams.length();i++){
				try {
					JSONObject param  = getParams.getJSONObject(i);
					// Entries lacking either key or value are skipped without notice; keys are
					// appended unencoded, while values are URL-encoded with the platform default
					// charset.
					if(param.has("key") && param.has("value")){
						params.append(param.getString("key")).append("=").append(URLEncoder.encode(param.getString("value"))).append("&");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Removes the '&' left after the last pair; when no entry qualified, the builder stays
			// empty and an empty string is passed on.
			if(params.length() > 0){
				params.deleteCharAt(params.length() - 1);
			}
		}
		UILoader.enterSdkUI(uiBusiness, hash, params.toString());
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 验证签名
	 */
	private ServiceResult verifySign(JSONObject data){
		// The caller supplies data, mode, ver and sign, but the host always comes from the
		// container's current domain, or stays null when the bridge is not a container, so a page
		// cannot choose which host's rules verify it.
		String params = data.optString("data", null);
		String mode = data.optString("mode", null);
		String ver = data.optString("ver", null);
		String signCode = data.optString("sign", null);
		String host = null;
		if (mBridge instanceof IWebContainer){
			host = ((IWebContainer) mBridge).getCurrentDomain();
		}
		UCLog.debug(CLASS_NAME, "verifySign", "");
		// SignCtrl's verifySign takes its arguments in the order data, sign, mode, host, ver; the
		// result goes through toSuccessResult rather than the wrapping variant that most other
		// handlers use.
		return ServiceResultConverter.toSuccessResult(SignCtrl.verifySign(params, signCode, mode, host, ver).toJSONObject());
	}
	
	/**
	 * 签名数据
	 */
	private ServiceResult sign(JSONObject data){
		String params = data.optString("data", null);
		String mode = data.optString("mode", null);
		String ver = data.optString("ver", null);
		// Unlike verifySign, the caller may name the host through "business"; only when that is
		// empty does the current domain of the container fill it in.
		String host = data.optString("business", null);
		if(StringUtil.isEmpty(host) && mBridge instanceof IWebContainer){
			host = ((IWebContainer) mBridge).getCurrentDomain();
		}
		// genSign takes its arguments in the order data, host, ver, mode, which differs from
		// verifySign's order, so adding a parameter needs care in both calls.
		return ServiceResultConverter.toSuccessResult(SignCtrl.genSign(params, host, ver, mode).toJSONObject());
	}

    @Override
    public boolean isSynch(String action) {
        // Returns false only for sign, verifySign and parseDomain, and true for every other
        // action, including unknown ones.
        return !(METHOD_SIGN.equals(action) || METHOD_VERIRY_SIGN.equals(action) || METHOD_REQUEST_PARSE_DOMAIN.equals(action));
    }
    
    /**
     * 统计（原生、H5都可调用）
     */
    private ServiceResult stat(JSONObject data){
    	// Cases, in order: a missing business fails; action "click" records an "enter" and then a
    	// "close" entry and ignores step; otherwise a non-null step records one entry; anything
    	// else fails. Example: {"business":"x","action":"click"} makes two statCost calls.
    	String business = data.optString("business", null);
    	String step = data.optString("step", null);
    	String action = data.optString("action", null);
		// The "content" field is what is passed to statCost as the type argument; "instant"
		// defaults to false.
		String type = data.optString("content", null);
		boolean instantCommit = data.optBoolean("instant", false);
    	
    	if(business != null){
    		if(StringUtil.isNotEmpty(action)){
    			if(StringUtil.equals(action, "click")){ //如果是点击
    				UCStat.statCost(business, "enter", type, instantCommit);
    				UCStat.statCost(business, "close", type, instantCommit);
    				return ServiceResultConverter.toWrapSuccessResult(null);
    			}
    		}
    		if(step != null){
				UCStat.statCost(business, step, type, instantCommit);
    			return ServiceResultConverter.toWrapSuccessResult(null);
    		}
    	}
    	
    	return ServiceResultConverter.toErrorResult("business step 参数不能为空");
    }
    
    /**
     * 新统计接口（原生、H5都可调用）
     */
    private ServiceResult statNew(JSONObject data){
		// optInt turns a numeric string such as "12" into 12, while a missing or non-numeric value
		// becomes 0 and falls through to the "不能为空" error rather than the "不对" one.
		int bizId = data.optInt("business", 0);
		String bizResult = data.optString("result", null);
		JSONObject params = data.optJSONObject("extra");

		if(bizId > 0){
			try {
				bizId = Integer.valueOf(bizId);
				StatInfo statInfo = StatInfo.obtain().setBizId(bizId).setBizResult(bizResult);
				// Every extra value is stored as a string through optString, so numbers and nested
				// objects arrive as their text form; an empty or absent extra object adds nothing.
				if(params != null && params.length() > 0){
					Iterator<String> keys = params.keys();
					while(keys.hasNext()) {
						String key = keys.next();
						statInfo.put(key, params.optString(key, ""));
					}
				}
				statInfo.send();
				return ServiceResultConverter.toWrapSuccessResult(null);
			}catch (Exception e){
				return ServiceResultConverter.toErrorResult("business 参数值不对");
			}
		}

		return ServiceResultConverter.toErrorResult("business 参数不能为空");
	}
    
    /**
     * 设置任意页面参数（原生、H5都可调用）
     */
    private ServiceResult setPageParams(JSONObject data){
    	// A missing "value" makes opt return null, and null is stored under the key, so
    	// getPageParams cannot tell a stored null from an unset key. A repeated key overwrites the
    	// earlier value, and the empty string is accepted as a key.
    	String key = data.optString("key", null);
    	Object value = data.opt("value");
    	if(key == null){
    		return ServiceResultConverter.toErrorResult("key值不能为空");
    	}
    	pageParamsMap.put(key, value);
    	return ServiceResultConverter.toWrapSuccessResult(null);
    }
    
    private ServiceResult getPageParams(JSONObject data){
    	String key = data.optString("key", null);
    	if(key == null){
    		return ServiceResultConverter.toErrorResult("key值不能为空");
    	}
    	// An unknown key yields null, which is wrapped as a successful empty result instead of an
    	// error.
    	Object value = pageParamsMap.get(key);
    	return ServiceResultConverter.toWrapSuccessResult(value);
    }
    
    private ServiceResult clearPageParams(){
    	// Because the map is static, this empties the parameters saved by every page and every
    	// instance, not only the caller's.
    	pageParamsMap.clear();
    	return ServiceResultConverter.toWrapSuccessResult(null);
    }
    
    /**
     * 获取SDK状态信息
     */
    private ServiceResult getSdkInfo(){
    	// Width and height are written under both the hyphenated and the camel-case key names, so
    	// either spelling gives the same screen size.
    	JSONObject result = new JSONObject();
		try {
			result.put("uiStyle", "loginwidget");
			result.put("ve", CommonConst.CLIENT_PARAM_KEY_VE);
			result.put("os", "android");
			result.put("fr", CommonConst.CLIENT_PARAM_KEY_FR);
			result.put("ex", ClientParams.getExParam(false));
			// Prefs falls back to an empty string when si was never stored, so the key is always
			// present.
			result.put("si", Prefs.get("cn.uc.gamesdk.si", ""));
			result.put("androidSdkVer", android.os.Build.VERSION.SDK);
			result.put("androidSdkRelease", android.os.Build.VERSION.RELEASE);
			result.put("model", android.os.Build.MODEL);
			int w = DisplayUtil.getScreenWidth();
			int h = DisplayUtil.getScreenHeight();
			result.put("res-x", w);
			result.put("res-y", h);
			result.put("resX", w);
			result.put("resY", h);
			result.put("ignoreVersion", true);
		} catch (Exception e) {
			// Any failure while building the object, including from the display or
			// client-parameter helpers, becomes an error result instead of a partial object.
			return ServiceResultConverter.toErrorResult("getSdkInfo", e);
		}
    	return ServiceResultConverter.toWrapSuccessResult(result);
    }
    
    private ServiceResult getPhoneInfo(){
    	JSONObject result = new JSONObject();
    	
    	String mobileNumber = PhoneInfoUtil.getMobileNum();
    	String imsi = PhoneInfoUtil.getIMSI();
    	String imei = PhoneInfoUtil.getIMEI();
    	String iccid = PhoneInfoUtil.getICCID();
    	String mac = PhoneInfoUtil.getMAC();
		try {
			// org.json's put removes the key when the value is null, so any identifier the helpers
			// cannot read is missing from the result rather than present as null.
			result.put("mobileNumber", mobileNumber);
			result.put("imei", imei);
			result.put("imsi", imsi);
			result.put("iccid", iccid);
			result.put("mac", mac);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getPhoneInfo", e);
		}

    	return ServiceResultConverter.toWrapSuccessResult(result);
    }
    
    /**
     * 设置系统剪切板内容
     */
	@SuppressLint("NewApi")
	private ServiceResult setClipText(JSONObject data){
		// The "content" key is required; a null request or a missing key returns "param error"
		// without touching the clipboard.
		if(data != null && data.has("content")){
			try {
				String clipText = data.getString("content");
				
				// Devices older than Honeycomb use the legacy text ClipboardManager; newer ones
				// use ClipData, which is why the method carries the NewApi lint suppression.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		        	ClipboardManager cbManager = (ClipboardManager) BundleApp.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		        	cbManager.setText(clipText);
		        }else{
		        	android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BundleApp.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		        	// The clip is stored as plain text with the fixed label "ucgamesdk".
		        	ClipData clip = ClipData.newPlainText("ucgamesdk", clipText);
		        	clipboard.setPrimaryClip(clip);
		        }
				
				return ServiceResultConverter.toWrapSuccessResult(null);
			} catch (JSONException e) {
				return ServiceResultConverter.toErrorResult("param error", e);
			}
		}else{
			return ServiceResultConverter.toErrorResult("param error");
		}
		
	}
    
    /**
     * 获取游戏信息
     */
    private ServiceResult getGameInfo(){
    	JSONObject result = new JSONObject();
		try {
			GameData data = GameData.instance();
			result.put("gameId", data.gameID());
			result.put("cpId", data.cpID());
			result.put("serverId", data.serverID());
			result.put("serverName", data.serverName());
			result.put("channelId", data.channelID());
			// The account title is read from persisted state, not from GameData like the fields
			// above it.
			result.put("gameAccountTitle", PersistedObjs.getInstance().getString("account_title"));
			result.put("resFlag", Brand.current());
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getGameInfo", e);
		}
    	return ServiceResultConverter.toWrapSuccessResult(result);
    }
    
    /**
     * 获取当前登录用户
     */
    private ServiceResult getCurrUser(){
    	JSONObject result = new JSONObject();
		try {
			result.put("sid", PersistedObjs.getInstance().getString("sid"));
			result.put("ucid", PersistedObjs.getInstance().getString("ucid"));
			result.put("account", PersistedObjs.getInstance().getString("account"));
			result.put("gameName", GameData.instance().gameName());
			result.put("isDebug", PersistedObjs.getInstance().getBoolean("debug"));
			result.put("nickname", PersistedObjs.getInstance().getString("nick_name"));
			result.put("isRandomPassword", PersistedObjs.getInstance().getBoolean("is_random_password"));
			result.put("randomPassword", PersistedObjs.getInstance().getString("random_password"));
			int accountType = -1;
			// The stored account type is read only when the login flag is set, so a signed-out
			// session reports an empty accountType even if the preference holds a value.
			if(PersistedObjs.getInstance().getBoolean("login_succ")){
				accountType = Prefs.get("cn.uc.gamesdk.useraccounttype", -1);		//-1是无意义的值
			}
			// Example: logged in with a stored type of 2 gives "2"; signed out, or with no stored
			// value, gives "".
			result.put("accountType", accountType == -1 ? "" : (accountType + ""));			//若为-1，传空字符串
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getCurrUser", e);
		}
    	return ServiceResultConverter.toWrapSuccessResult(result);
    }
    
    private ServiceResult toast(JSONObject data){
    	// optString without a default yields "" when msg is absent, so an empty toast is still
    	// shown and success is returned.
    	String msg = data.optString("msg");
    	UCApplication.toast(msg);
    	return ServiceResultConverter.toWrapSuccessResult(null);
    }
    
    private ServiceResult showLoadingIndicator(){
    	UCLog.debug(CLASS_NAME, "showLoadingIndicator", "H5  call showLoadingIndicator");
    	// The host context's package name is passed to SimpleLoading as the business type.
    	String businessType = BundleApp.getInstance().getContext().getPackageName();
        SimpleLoading.show(businessType);
    	return ServiceResultConverter.toWrapSuccessResult(null);
    }
    
    private ServiceResult hideLoadingIndicator(){
    	UCLog.debug(CLASS_NAME, "hideLoadingIndicator", "H5  call hideLoadingIndicator");
    	SimpleLoading.dismiss();
    	return ServiceResultConverter.toWrapSuccessResult(null);
    }
    
    private ServiceResult getNetworkInfo(){
    	// The result carries only the APN name, under the key apnType.
    	String apnName = APNUtil.getApnName();
		JSONObject result = new JSONObject();
		try {
			result.put("apnType", apnName);
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("getNetworkInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(result);
    }
    
    private ServiceResult getFeatureSwitch(){
		JSONObject result = new JSONObject();
		try {
			result.put("enablePayHistory", GameData.instance().enablePayHistory());
			result.put("enableUserChange", GameData.instance().enableSwitchUser());
			// Auto-login is reported as enabled when the preference was never written.
			result.put("isAutoLogin", Prefs.get("cn.uc.gamesdk.autoLoginState", true));
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("getFeatureSwitch", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(result);
	}
    
    private ServiceResult getAppInstallState(JSONObject data){
    	JSONObject result = new JSONObject();
    	// A null request or a missing packageName fails before any package lookup.
    	if(data == null || !data.has("packageName")){
    		return ServiceResultConverter.toErrorResult("params error");
    	}else{
    		try {
				String packageName = data.getString("packageName");
				PackageInfo info = ApkFileUtil.getInstalledPkgInfo(packageName);
				// isInstalled is false when the lookup returns null, and in that case versionCode
				// and versionName are left out of the result.
				result.put("isInstalled", (info != null));
				if(info != null){
					result.put("versionCode", info.versionCode);
					result.put("versionName", info.versionName);
				}
				return ServiceResultConverter.toWrapSuccessResult(result);
			} catch (JSONException e) {
				return ServiceResultConverter.toErrorResult("getAppInstallState", e);
			}
    	}
    }
    
    private ServiceResult getSubmitEvent(JSONObject data){
    	return ServiceResultConverter.toWrapSuccessResult(null);
    }
    
    private ServiceResult pullUp(JSONObject data){
    	if(data == null){
    		UCLog.warn(CLASS_NAME, "pullUp", "接口参数为空");
    		return ServiceResultConverter.toErrorResult("参数无效");
    	}
    	return ServiceResultConverter.toWrapSuccessResult(null);
    }

    private ServiceResult jumpToSystemSendSms(JSONObject data, String callbackId) {
        // Number and message default to empty strings, so the SMS composer still opens with blank
        // fields.
        String mobileNum = data.optString("num", "");
        String content = data.optString("message", "");
        SMSTool smsTool = new SMSTool();
        smsTool.launchSMSActivity(mobileNum, content);
        // Success only means the launch call returned; it does not report whether a message was
        // sent.
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    private ServiceResult finishWindow(JSONObject data){
		// The request object is passed to onExitSDK; with a non-container bridge nothing closes,
		// yet success is returned.
		if(mBridge instanceof IWebContainer){
			((IWebContainer) mBridge).onExitSDK(data);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
    
    private ServiceResult pushMessage(JSONObject data){
		// The bridge's intent data and the request are bundled under two numeric keys and
		// published as a global event before any closing, so listeners receive the message even
		// when the window then closes.
		Params p = Params.bolt().put(23, mBridge.getIntentData()).put(24, data);
    	GlobalEventPublisher.instance().publish(22, p);
    	// The window closes only when "finishWindow" is true; the flag defaults to false.
    	if(data.optBoolean("finishWindow", false)){
    		return finishWindow(data);
    	}else{   		
        	return ServiceResultConverter.toWrapSuccessResult(null);
    	}
    }

	private ServiceResult showTabPage(JSONObject data){
		// Null data is rejected after the Check.d call; otherwise the request is forwarded as JSON
		// text to whoever listens for the float-tab event.
		if(data == null){
			Check.d(false);
			return ServiceResultConverter.toErrorResult("参数为空");
		}
		GlobalEventPublisher.instance().publish(SDKEvent.ON_JS_REQUEST_ENTER_FLOAT_TAB, data.toString());

		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private ServiceResult showCPGiftExchangePage(JSONObject data){
		// Same guard as showTabPage; the request text is published for the gift-exchange page
		// event, and success only means it was published.
		if(data == null){
			Check.d(false);
			return ServiceResultConverter.toErrorResult("参数为空");
		}
		GlobalEventPublisher.instance().publish(SDKEvent.ON_JS_REQUEST_SHOW_CP_GIFT_EXCHANGE_PAGE, data.toString());

		return ServiceResultConverter.toWrapSuccessResult(null);
	}
}
