/*
 * Base class for bridge services that WebView JavaScript calls by service name and action.
 * ServiceEntry builds a subclass by reflection and calls setContext and setView before any execute
 * call. ServiceManager then routes execute and the lifecycle hooks to the instance. A subclass
 * implements execute and can answer later through success, error or sendJavascript, which all push
 * a JavaScript statement through the stored bridge. Every other hook defaults to doing nothing or
 * returning false, so a subclass overrides only what it needs.
 */
package cn.uc.gamesdk.lib.bridge.api;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;

public abstract class Service implements IService {
	
	public String id;
	
	/**
	 * Set only by setContext; sendJavascript, success and error all dereference it, so they work
	 * only after setContext has run.
	 */
	public BridgeInterface mBridge;
	public WebView mWebView;

	@Override
	public void setContext(BridgeInterface bridge) {
		mBridge = bridge;
	}
	
	@Override
	public void setView(WebView webView) {
		this.mWebView = webView;
	}
	
	/**
	 * Executes the request.
	 *
	 * @param action The action to execute.
	 * @param params The exec() arguments.
	 * @param callbackId The callback id used when calling back into JavaScript.
	 * @return the result of the action, or null if there is none.
	 */
	@Override
	public abstract ServiceResult execute(String action, JSONObject params, String callbackId);
	
	/**
	 * Called when the activity receives a new intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
	}
	
	/**
	 * Called when the activity will start interacting with the user.
	 * @param multitasking
	 * 				Flag indicating if multitasking is turned on for app.
	 */
	@Override
	public void onResume(boolean multitasking) {
	}
	
	/**
	 * Called when the activity will stop interacting with the user.
	 * @param multitasking
	 * 				Flag indicating if multitasking is turned on for app.
	 */
	@Override
	public void onPause(boolean multitasking) {
	}
	
	/**
	 * Called when the activity is finishing.
	 */
	@Override
	public void onDestroy() {
	}
	
	/*
	 * Can be called from within a service to execute JavaScript use:
	 * 1. {@link BridgeInterface#sendJavascript}
	 * 2.  {@link #success} and {@link #error}
	 */
	public void sendJavascript(String statement) {
		mBridge.sendJavascript(statement);
	}
	
	public void success(ServiceResult pluginResult, String callbackId) {
		mBridge.sendJavascript(pluginResult.toSuccessCallbackString(callbackId));
	}
	
	/**
	 * Wraps the message in a ServiceResult with status OK and sends its success callback string
	 * for callbackId; the error overloads do the same with status ERROR and the error callback
	 * string.
	 */
	public void success(JSONObject message, String callbackId) {
		mBridge.sendJavascript((new ServiceResult(ServiceResult.Status.OK, message)).toSuccessCallbackString(callbackId));
	}
	
	public void success(String message, String callbackId) {
		mBridge.sendJavascript((new ServiceResult(ServiceResult.Status.OK, message)).toSuccessCallbackString(callbackId));
	}
	
	public void error(ServiceResult pluginResult, String callbackId) {
		mBridge.sendJavascript(pluginResult.toErrorCallbackString(callbackId));
	}
	
	public void error(JSONObject message, String callbackId) {
		mBridge.sendJavascript((new ServiceResult(ServiceResult.Status.ERROR, message)).toErrorCallbackString(callbackId));
	}
	
	public void error(String message, String callbackId) {
		mBridge.sendJavascript((new ServiceResult(ServiceResult.Status.ERROR, message)).toErrorCallbackString(callbackId));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/**
	 * Returning true makes ServiceManager.exec run execute on the calling thread even when a
	 * worker thread was requested, and hand the result straight back to the caller.
	 */
	@Override
	public boolean isSynch(String action) {
		return false;
	}


	@Override
	public boolean onOverrideUrlLoading(String url) {
		return false;
	}

	@Override
	public void onMessage(String id, Object data) {
	}
	
} /* end Service */
