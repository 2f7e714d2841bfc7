/*
 * Dispatches calls from page JavaScript to static Java methods and sends results back as
 * javascript: URLs. A call is JSON with clz, method and optional args; clz is mapped to a class
 * name, then class and method are found by reflection, cached, and invoked. callbackJS builds a
 * JSBridge.onCallback(...) script, and callJS loads it on the UI thread.
 */
package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

	public static final String FORMAT_PREFIX = "{\"clz\":\"NineGameClient\"";
	/**
	 * Maps the clz name a page sends to the Java class that serves it; only BrivoViaClient is
	 * registered, pointing at JSBridgeProvider.
	 */
	private static final HashMap<String, String> mBridgedClassNameMap = new HashMap<String, String>(2);
	private static final HashMap<String, Class<?>> mBridgedClassCache = new HashMap<String, Class<?>>();
	private static final HashMap<String, Method> mBridgedMethodCache = new HashMap<String, Method>();

	static {
		mBridgedClassNameMap.put("BrivoViaClient", JSBridgeProvider.class.getName());
	}

	public static String callNative(final WebView web, final String params) {
		if (!("").equals(params)) {
			try {
				JSONObject object = new JSONObject(params);
				ParameterObject o = new ParameterObject(object);
				return callNative(web, o);
			} catch (JSONException e) {
			}
		}
		return "";
	}

	/**
	 * Bridged methods must be public static and return String or void, since they are invoked with
	 * a null receiver and cast to String. With args the signature is (WebView, JSONObject),
	 * otherwise (WebView); {clz:BrivoViaClient, method:getEnv, args:{key:system_version}} returns
	 * the Android release string.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String callNative(final WebView web, final ParameterObject o) {
		String result = null;
		try {
			final String clzName = o.getClassName();
			Class clz = mBridgedClassCache.get(clzName);
			if (clz == null) {
				clz = Class.forName(mBridgedClassNameMap.get(clzName));
				mBridgedClassCache.put(clzName, clz);
			}
			final String methodName = o.getMethodName();
			Method method = mBridgedMethodCache.get(methodName);
			if (method == null) {
				if (o.getArgs() != null) {
					method = clz.getMethod(methodName, WebView.class, JSONObject.class);
				} else {
					method = clz.getMethod(methodName, WebView.class);
				}
				mBridgedMethodCache.put(methodName, method);
			}
			if (method.getParameterTypes().length == 2) {
				result = (String) method.invoke(null, web, o.getArgs());
			} else {
				result = (String) method.invoke(null, web);
			}
		} catch (Exception e) {
			// A failed lookup or invocation sends the page a failed callback with msg
			// NotFoundException and data "{}" when args carry a non-empty callbackId, and returns
			// that id; otherwise an empty string is returned.
			if (o.getArgs() != null) {
				String callbackId = o.getArgs().optString("callbackId", "");
				if (!TextUtils.isEmpty(callbackId)) {
					JSONObject object = JSBridgeProvider.genCallbackJson(false, "NotFoundException", "{}");
					JSBridge.callbackJS(web, callbackId, object);
					return callbackId;
				}
				return callbackId;
			}
		}
		if (result == null)
			result = "";
		return result;
	}

	public static void callJSFunction(WebView web, String function, String params) {
		StringBuilder sb = new StringBuilder();
		sb.append(function).append('(');
		if (params != null) {
			sb.append(params);
		}
		sb.append(')');
		callJS(web, sb.toString());
	}

	public static final String JS_PREFIX = "javascript:";

	public static void callJS(final WebView webview, final String script) {
		if (webview == null)
			return;
		final String call = JS_PREFIX + script;
		// WebView must be driven from the main thread, so calls from other threads are posted to
		// the view's queue instead.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			webview.loadUrl(call);
		} else {
			webview.post(new Runnable() {
				@Override
				public void run() {
					webview.loadUrl(call);
				}
			});
		}
	}

	private static String jsCallbackId(String callbackId) {
		// All-digit ids are emitted as bare number literals and other ids as quoted JSON strings,
		// so 12 stays 12 while cb_1 becomes "cb_1".
		return callbackId == null || TextUtils.isDigitsOnly(callbackId) ? callbackId : JSONObject.quote(callbackId);
	}

	public static void callbackJS(WebView web, String callbackId, JSONObject result) {
		// The guard keeps the script from throwing when the page has not defined
		// JSBridge.onCallback.
		String callbackScript = new StringBuilder().append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(")
				.append(jsCallbackId(callbackId)).append(",").append(result.toString()).append(")").toString();
		callJS(web, callbackScript);
	}

	public static void callbackJS(WebView web, String callbackId, String result) {
		// result is inserted verbatim, so it must already be a valid JavaScript expression.
		String callbackScript = new StringBuilder().append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(").append(jsCallbackId(callbackId))
				.append(",").append(result).append(")").toString();
		callJS(web, callbackScript);
	}

	public static void callbackJS(WebView web, String callbackId) {
		String callbackScript = new StringBuilder().append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(").append(jsCallbackId(callbackId))
				.append(")").toString();
		callJS(web, callbackScript);
	}

}
