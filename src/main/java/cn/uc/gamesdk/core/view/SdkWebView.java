/*
 * Hosts an SDK web page inside an activity and routes each incoming bundle to a page load. The
 * constructor wraps its bundle in an Intent and sends it through onNewIntent, which records the
 * from, uiBusiness and h5EntryKey values and then does one of three things: a POST, a direct URL
 * load, or a load of a URL built from the entry key. Page callbacks look up a UI config for each
 * URL, apply it on the UI thread, and tell the page through a JS event whether the top bar is
 * visible. finish reports a result code to the game based on the current business and game state,
 * then flushes pending stats.
 */
package cn.uc.gamesdk.core.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;

import cn.uc.gamesdk.core.assist.UCCallbackListenersSets;
import cn.uc.gamesdk.core.bridge.UploadImageWebChromeClient;
import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.core.bridge.entry.NavConfig;
import cn.uc.gamesdk.core.dialog.AutoHideDialog;
import cn.uc.gamesdk.core.stat.ShowPageBizLog;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebView;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.sdk.model.BusinessEntryCollection;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.KeyboardUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import org.json.JSONObject;

public class SdkWebView extends WebBridge {

	private final static String CLASS_NAME = "SdkWebView";
	
	/**
	 * Replaced on every onNewIntent; the inner web view returns this same bundle from
	 * getIntentData, so bridge code sees the latest intent data.
	 */
	private Bundle mIntentData;
	
	private final String EXTRA_TITLE = "title";
	
	// 记录管理当前页面使用的UI业务
	protected String curFrom;

	// 获取界面
	private String _pageHash;
	/**
	 * Set by enterSdkUI; non-empty values are appended to the entry URL, params after "?" and the
	 * hash after "#!".
	 */
	private String _pageParams;
	
	/**
	 * Each flag makes the success or failure business stat go out at most once per instance.
	 */
	private boolean mHasStatSucc = false;
	private boolean mHasStatError = false;
	
	public SdkWebView(Activity activity, Bundle data) {
		// Hardware acceleration defaults to true when the key is missing, but is false when no
		// bundle is passed at all.
		super(activity, data == null? false : data.getBoolean("isHardwareAccelerated", true));		
		if(data == null){
			data = new Bundle();
		}
		// Wrapping the bundle lets the first load take the same path as later intents, including
		// super.onNewIntent.
		Intent intent = new Intent();
		intent.putExtra("data", data);
		onNewIntent(intent);

		// 隐藏一次键盘
		InputMethodManager imm = AppContextHelper.inputMethodManager();
		imm.hideSoftInputFromWindow(getActivity()
				.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		if(data != null && data.containsKey(EXTRA_TITLE)){
			// Kept so setTopBarTitle can reapply it after every setUIConfig, which means this
			// title overrides any title the config sets.
			mCustomTitle = data.getString(EXTRA_TITLE);
		}
	}
	
	/**
	 * 处理webview的选图上传事件
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results are forwarded only when the chrome client is the upload type; in every other
		// case they are dropped.
		if(mWebView != null){
			WebChromeClient client = mWebView.getWebChromeClient();
			if(client instanceof UploadImageWebChromeClient){
				((UploadImageWebChromeClient)(client)).onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected BridgeWebView createWebView() {
		return new SDKBridgeWebView(getActivity());
	}
	
	protected void onExitSDK(JSONObject uiConfig){
		//SDK内关闭WEBVIEW
		removeView();
	}
	
	protected class SDKBridgeWebView extends BridgeWebView {

		public SDKBridgeWebView(Context activity) {
			super(activity);
		}
		
		@Override
		public void onErrorConsoleMessage(String logMsg) {
			// Console errors are logged only when both the business and the entry key are "pay".
			if ("pay".equals(curUIBusiness)&&"pay".equals(curH5EntryKey)) {
				UCLog.error(CLASS_NAME, "onErrorConsoleMessage", logMsg, null, 3);
			}
		}

		@Override
		public void setUIConfig(JSONObject uiConfig) {
			SdkWebView.this.setUIConfig(uiConfig);
		}
		
		@Override
		public void onExitSDK(JSONObject uiConfig){
			SdkWebView.this.onExitSDK(uiConfig);
		}

		@Override
		public Bundle getIntentData() {
			return mIntentData;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// 构建界面
		mIntentData = intent.getBundleExtra("data");
		if (mIntentData != null) {
			// 仍旧保持来URL跳转的接口逻辑
			String url = mIntentData.getString("url");
			String method = mIntentData.getString("method");
			this.curFrom = mIntentData.getString("from");
			this.curUIBusiness = mIntentData.getString("uiBusiness");
			this.curH5EntryKey = mIntentData.getString("h5EntryKey");

			// For a POST, a non-empty uiBusiness is used as the key to look up the target URL, and
			// the bundle's own url is then ignored.
			if ("post".equals(method)) {
				if (!StringUtil.isEmpty(this.curUIBusiness)) {
					// UC来URL跳转
					postUrl(BusinessEntryCollection.instance().get(
							this.curUIBusiness));
				} else {
					// 内部URL跳转
					postUrl(url);
				}
			} else {
				// The listed businesses load the raw url only when it is non-empty. For example,
				// "tipsPage" with an empty url falls through to enterSdkUI and loads by entry key
				// instead.
				if (("uCharge".equals(curUIBusiness)
						|| "tipsPage".equals(curUIBusiness)
						|| "exPage".equals(curUIBusiness)
						|| "forumTopicNew".equalsIgnoreCase(curUIBusiness)
						|| "displayWebPage".equals(curUIBusiness)
						|| "playvideo".equals(curUIBusiness)
						|| "alpha_code".equals(curUIBusiness) || "game_not_open"
							.equals(curUIBusiness))
						&& StringUtil.isNotEmpty(url)) {
					loadUrl(url);
				} else {
					// 带TOP BAR的界面
					enterSdkUI(mIntentData, true);
				}
			}
		}
		// Runs only after the load has been issued and the cur* fields have been updated.
		super.onNewIntent(intent);
	}

	/**
	 * 打开SDK UI
	 * 
	 * @param data
	 */
	private void enterSdkUI(Bundle data, boolean isNewIntent) {
		UCLog.debug(CLASS_NAME, "enterSdkUI", "isNewIntent=" + isNewIntent);
		// A null bundle clears the business state without loading anything.
		if (data != null) {
			_pageHash = data.getString("uiHash");
			_pageParams = data.getString("uiGetParams");
			if (isNewIntent) {
				// Passing null skips initWebUI; only the other branch calls initWebUI before it
				// loads.
				loadUrlByH5EntryKey(curH5EntryKey, null);
			} else {
				loadUrlByH5EntryKeyAfterCheckRex(data);
			}
		} else {
			this.curH5EntryKey = null;
			this.curUIBusiness = null;
			this.curFrom = null;
		}
	}

	/**
	 * 检查更新之后，根据H5入口key加载URL
	 */
	private void loadUrlByH5EntryKeyAfterCheckRex(Bundle data) {
		// Sets the progress bar to 20 before the page starts to load.
		this.postUpdateProgressUI(20);
		loadUrlByH5EntryKey(data);
	}

	private void loadUrlByH5EntryKey(Bundle data) {
		String curH5EntryKey = this.curH5EntryKey;
		// 初始化界面
		this.initWebUI(BusinessEntryCollection.instance()
				.get(curH5EntryKey));
		// 加载URL获取HTML服务
		loadUrlByH5EntryKey(curH5EntryKey, data);
	}

	private void loadUrlByH5EntryKey(String curH5EntryKey, Bundle data) {
		String url = BusinessEntryCollection.instance().get(
				curH5EntryKey);
		// Example: params "a=1" and hash "p/x" give the entry URL followed by "?a=1#!p/x".
		if (this._pageParams != null && this._pageParams.length() > 0) {
			url += "?" + this._pageParams;
		}
		if (this._pageHash != null && this._pageHash.length() > 0) {
			url += "#!" + this._pageHash;
		}
		UCLog.debug(CLASS_NAME, "onCreate", "进入界面，界面入口key=" + curH5EntryKey + "，界面url="
				+ url);
		loadUrl(url);
	}

	@Override
	public void finish() {
		// The guard means the callbacks and stat flushes below run only while the activity is not
		// already exiting.
		if(mActivityState != ACTIVITY_EXITING){
			//表示当前处于非退出状态
			super.finish();
			if (isShowing()) {
				removeView();
			}
			AutoHideDialog.checkAutoShow();
			// Only a login exit sends -600 on its own. The alpha-code, alpha-test, game-not-open
			// and service-not-opened paths send -11 first and then -600.
			if ("login".equals(curUIBusiness)) {
				UCCallbackListenersSets.callbackLoginResult(
						-600, "登录退出");
			}
			else if(("alpha_code".equals(curUIBusiness)) || (GameData.instance().gameAlphaTest() == true)){
				//激活码界面/sdk界面内游戏退出时，如果未登陆，callback分别返回ERROR_NO_LOGIN/LOGIN_GAME_EXIT
				UCCallbackListenersSets.callbackLoginResult(
						-11, "没有登录");
				UCCallbackListenersSets.callbackLoginResult(
						-600, "登录退出");
			} 
			else if ("game_not_open".equals(curUIBusiness)) {
				//预下载界面退出，callback分别返回ERROR_NO_LOGIN/LOGIN_GAME_EXIT
				UCCallbackListenersSets.callbackLoginResult(
						-11, "没有登录");
				UCCallbackListenersSets.callbackLoginResult(
						-600, "登录退出");
			} 
			else if (GameData.instance().gameServiceOpened() == true)
			{				
				// When the service is open, pay reports -500 with null data, userCenter reports 0,
				// and other businesses get a generic result, except tipsPage, which gets none.
				if ("pay".equals(curUIBusiness)) {
					UCCallbackListenersSets.callbackOrderSubmitResult(
							-500,
							null);
				} else if ("userCenter".equals(curUIBusiness)){
					UCCallbackListenersSets.callbackUserCenterResult(
							0, "");
				} else {
					if (!("tipsPage".equals(curUIBusiness))){
						//运营页面处理 框架可以处理回调
						UCCallbackListenersSets.callbackResult(curUIBusiness, 0, "界面退出");
					}
				}

			}
			else 
			{
				//非SDK内退出，如果未登陆，callback分别返回ERROR_NO_LOGIN/LOGIN_GAME_EXIT
				if (GameData.instance().gameServiceOpened() == false)
				 {
					UCCallbackListenersSets.callbackLoginResult(
							-11, "没有登录");
					UCCallbackListenersSets.callbackLoginResult(
							-600, "登录退出");
				}


			}
			// Runs after all the login callbacks above, so any cached results are delivered.
			UCCallbackListenersSets.flushCallbackLoginCache();

			//释放最后一批没有上报的数据
			UCStat.dumpClosedPageStatLogs();
			UCStat.dumpCostStatLogs();
			AcLogHelper.triggerPersist();
			// Clearing the entry key means later checks in onErrorConsoleMessage and
			// onPageFinished no longer match.
			this.curH5EntryKey  = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setUIConfig(JSONObject uiConfig) {
		super.setUIConfig(uiConfig);
		try {
			if (uiConfig.has("topBarBtnBackPage")) {
				JSONObject backBtnConfig = uiConfig
						.optJSONObject("topBarBtnBackPage");
				String action;
				// Only the presence of "visible" is checked, not its value. An explicit btnAction
				// always wins; otherwise the default is backPage when there is history and
				// showGuide when there is none.
				if (backBtnConfig.has("visible")) {
					if (this.hasBackHistory()) {
						action = !backBtnConfig.has("btnAction") ? "backPage"
								: backBtnConfig.optString("btnAction");
					} else {
						action = !backBtnConfig.has("btnAction") ? "showGuide"
								: backBtnConfig.optString("btnAction");
					}
					topLeftButton.setAction(action);
				}
			}
			if (uiConfig.has("webview")) {
				JSONObject webRootUIConfig = uiConfig.optJSONObject("webview");
				if (webRootUIConfig != null) {
					if (webRootUIConfig.has("scrollable")) {
						// A missing or unparsable value leaves scrolling enabled.
						boolean scrollable = webRootUIConfig.optBoolean("scrollable",
								true);
						mWebView.setScrollable(scrollable);
					}
				}
			}
		} catch (Exception e) {
			// An exception in any step skips the steps after it and is only logged.
			UCLog.warn(CLASS_NAME, "setUIConfig", "setUIConfig出现异常", e);
		}
	}

	private boolean isUrlBlank(String url){
		// A null URL counts as blank, as does any URL starting with about:blank.
		return url == null || url.startsWith("about:blank");
	}
	
	private String mCustomTitle;
	
	private void setTopBarTitle(String title){		
		// A missing title view or an empty title leaves the current text unchanged.
		if(_viewTitle != null && !StringUtil.isEmpty(title)){
			_viewTitle.setText(title);
		}
	}
	
	/**
	 * 根据url查找UI配置，并在UI线程中应用该配置和自定义标题
	 * @param url
	 * @param runInMainThread 为false时在网络任务线程中查找配置
	 */
	public void checkAndSetUIConfig(final String url, boolean runInMainThread) {
		// Off the main thread, the lookup runs as a network task, and the UI update is posted only
		// when a config is found. The other branch posts the update even when the lookup returns
		// null.
		if (!runInMainThread) {
			final SdkWebView me = this;

			TaskPool.postNetworkTaskHigh(new Runnable() {
				@Override
				public void run() {
					final JSONObject uiConfig = NavConfig.getInstance()
							.getUIConfigByUrl(url);
					UCLog.debug(CLASS_NAME, "checkAndSetUIConfig", "url = "
							+ url + ",uiConfig = "
							+ ((uiConfig != null) ? uiConfig.toString() : ""));
					if (uiConfig != null) {
						me.runOnUiThread(new Runnable() {
							public void run() {
								me.setUIConfig(uiConfig);
								setTopBarTitle(mCustomTitle);
							}
						});

					}
				}
			});
		} else {
			final JSONObject uiConfig = NavConfig.getInstance().getUIConfigByUrl(
					url);
			UCLog.debug(CLASS_NAME, "checkAndSetUIConfig", "url = " + url
					+ ",uiConfig = "
					+ ((uiConfig != null) ? uiConfig.toString() : ""));
			final SdkWebView me = this;
			runOnUiThread(new Runnable() {
				public void run() {
					me.setUIConfig(uiConfig);
					setTopBarTitle(mCustomTitle);
				}
			});
		}
	}

	@Override
	public void onPageStarted(String url) {
		super.onPageStarted(url);
		// Blank pages skip the config lookup entirely.
		if(!isUrlBlank(url)){
			checkAndSetUIConfig(url, false);
		}
	}

	@Override
	public void onPageFinished(String url) {
		UCLog.debug(CLASS_NAME, "onPageFinished", "url = " + url);

		// The lookup here runs synchronously on the calling thread.
		checkAndSetUIConfig(url, true);
		
		if (_viewTopBar != null) {
			if (_viewTopBar.getVisibility() == View.GONE) {
				// Tells the page script whether the top bar is hidden; the try/catch keeps the
				// event from throwing when the bridge is absent.
				loadUrl("javascript:try{bridge.fireDocumentEvent('topBarChanged', { visible : false, }); }catch(e){console.log(e);};");
				 
			}else{
				loadUrl("javascript:try{bridge.fireDocumentEvent('topBarChanged', { visible : true, }); }catch(e){console.log(e);};");
				 
			}
		}
		// The exact class match means subclasses never run this history clearing.
		if(this.getClass() == SdkWebView.class){
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// showGuide means there was no history when the config was applied, so both
					// the bridge history and the web history are cleared to stop back navigation
					// to earlier pages.
					if(mWebView != null && StringUtil.equals(topLeftButton.getAction(), "showGuide")){
						mWebView.clearBridgeHistory();
						mWebView.clearHistory();
					}
				}
			});
		}

		// Matches the find-password page only when the URL is http: and has no fragment.
		if ("forget_pwd".equals(curH5EntryKey) && url.startsWith("http:") && url.indexOf("findPasswd.html") >= 0
				&& url.indexOf("#") < 0) {
			// 在找回密码的界面中
			mWebView.clearBridgeHistory();
		}
		
		// Sends a success (1) only for businesses that appear in the biz map.
		if(!mHasStatSucc && ShowPageBizLog.getBusinessBizMap().containsKey(curUIBusiness)){
			long bizid = ShowPageBizLog.getBusinessBizMap().get(curUIBusiness);
			StatInfo.obtain().setBizId(bizid).setBizResult(1).send();				
			mHasStatSucc = true;
		}
		
		super.onPageFinished(url);
	}
	
	@Override
	public void onReceivedError(int errorCode, String description,
			String failingUrl) {
		
		super.onReceivedError(errorCode, description, failingUrl);
		
		// Sends a failure (0) once per instance, only for businesses in the biz map.
		if(!mHasStatError && ShowPageBizLog.getBusinessBizMap().containsKey(curUIBusiness)){
			long bizid = ShowPageBizLog.getBusinessBizMap().get(curUIBusiness);
			StatInfo.obtain().setBizId(bizid).setBizResult(0).send();				
			mHasStatError = true;
		}
	}
	
	@Override
	protected void clickRightBtnAction(){
		String action = topRightButton.getAction();
		// backGame flushes the closed-page stats and then leaves.
		if("backGame".equals(action)){
			UCStat.dumpClosedPageStatLogs();
			this.finish();
		}
		else if(StringUtil.isNotEmpty(action)){
			if(StringUtil.equals("backToLogin", action)){
				this.finish();
			}
			// Any other non-empty action is passed to the page as a bridgeTopBtnClicked event,
			// with the action text inserted directly into the script.
			loadUrl("javascript:try{bridge.fireDocumentEvent('bridgeTopBtnClicked', { action : '"
					+ action + "', }); }catch(e){console.log(e);};");
		}
		super.clickRightBtnAction();
	}
	
	@Override
	protected void clickLeftBtnAction(){
		String action = topLeftButton.getAction();
		if(StringUtil.isNotEmpty(action)){
			// backPage flushes the stats first and then goes back in history, which can finish the
			// view when there is no history.
			if("backPage".equals(action)){
				UCStat.dumpClosedPageStatLogs();
				backHistory();
			}
			else if(StringUtil.equals("backToLogin", action)){
				// Hides the keyboard and notifies the page before finishing.
				KeyboardUtil.hideNotAlways(getActivity());
				loadUrl("javascript:try{bridge.fireDocumentEvent('bridgeTopBtnClicked', { action : '"
						+ action + "', }); }catch(e){console.log(e);};");
				this.finish();
			}
			else if(StringUtil.equals("showGuide", action)){
				// showGuide falls through to the base class's left-button behaviour.
				super.clickLeftBtnAction();
			}
			else{
				// Any other action is forwarded to the page script unchanged.
				loadUrl("javascript:try{bridge.fireDocumentEvent('bridgeTopBtnClicked', { action : '"
						+ action + "', }); }catch(e){console.log(e);};");
			}
		}
	}

	@Override
	public boolean backHistory() {
		// When there is no web history, every business except login finishes and returns false.
		// Login stays open and returns true.
		if (!mWebView.backHistory()) {
			if(!StringUtil.equals("login", this.curUIBusiness)){
				this.finish();
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		// Closed-page stats are flushed before the base class handles the back key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			UCStat.dumpClosedPageStatLogs();
		}
		boolean ret = super.onKeyDown(keyCode, keyevent);
		// A back key the base class did not consume closes the view, except during login.
		if (keyCode == KeyEvent.KEYCODE_BACK && !ret){
			if(!StringUtil.equals("login", this.curUIBusiness)) {
				this.finish();
			}
		}
		return ret;
	}
}
