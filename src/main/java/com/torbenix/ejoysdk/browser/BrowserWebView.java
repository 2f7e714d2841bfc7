package com.torbenix.ejoysdk.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.AlipayAuthResult;
import com.torbenix.ejoysdk.utils.AlipayAuthTask;
import com.torbenix.ejoysdk.utils.DeviceInfoUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.tasks.TaskPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserWebView extends WebView {
    private static final String TAG = "BrowserWebView";
    /**
     * Event codes for LuaCall.sendWebViewEvent: sendCloseBrowserEvent sends CLOSE_EVENT (1),
     * onPageStarted sends URL_REDIRECT (2), and jsNotifyLua sends JSARGS_EVENT, which has no
     * initializer and so holds the int default 0.
     */
    private static int CLOSE_EVENT = 1;
    private static int URL_REDIRECT = 2;
    private static int JSARGS_EVENT;

    /**
     * 回调JS方法固定名称
     */
    private static final String ON_CALLBACK_METHOD = "nativeCallback";

    /**
     * Prefix added in callJSExecutor below KitKat, where scripts can only run through loadUrl.
     */
    private static final String JS_PREFIX = "javascript:";

    /**
     * Request code sent with the chooser intent, so the owning fragment can tell this activity
     * result from others.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10001;

    /**
     * Owning fragment: it supplies the Activity for the view and the user agent, shows full-screen
     * video views, starts the file chooser and owns the dialog that closeBrowser dismisses.
     */
    private BrowserDialogFragment dialogFragment;


    /**
     * onStarted fires from onPageStarted and onFinished from onPageFinished. onError fires from
     * either onReceivedError overload, but the request-based one skips non-main-frame requests on
     * Lollipop and later.
     */
    interface onPageStatusChangeListener {
        void onStarted(String url);

        void onFinished(String url);

        void onError(String url);
    }

    private onPageStatusChangeListener onPageStatusChangeListener;

    /**
     * Per-URL config items. getItemByUrl returning null means the URL is not listed. These items
     * drive the prompt whitelist, transparency and startup data, and they are attached to Lua
     * events.
     */
    private BrowserInjection injection = null;
    /**
     * Read in onPageFinished for fallbackUrl and statPerformance.
     */
    private BrowserOption    option    = null;

    /**
     * When true, the view starts transparent and invisible, and it can go transparent per URL.
     * When false, isUrlTransparentable always returns false.
     */
    private boolean transparentable = false;

    /**
     * Both %s become the callback name, giving a call prefix that only runs if ejoysdk and its
     * nativeCallback exist in the page.
     */
    private static final String CALL_JS_IF_METHOD_EXIST = "if(ejoysdk && ejoysdk.%s) ejoysdk.%s(";
    /**
     * Sent unchanged as the "args" field of the close event.
     */
    private              String closeEventData          = "";


    /**
     * Load timing: onUrlLoad runs at page start and onUrlLoaded at finish. onUrlLoaded's return
     * value gates fallback and the performance script. performance receives the JSON that the page
     * logs to the console.
     */
    private BrowserStat stat;
    /**
     * Reset at each page start and set by main-frame load errors. onPageFinished reads it to
     * decide on fallback and stats.
     */
    private boolean hasError = false;


    /**
     * Opening a chooser fills one of these two callbacks and clears the other, so
     * onFileChooserActivityClose answers only the API that asked.
     */
    private ValueCallback<Uri>   legacyFilePathValueCallback;
    private ValueCallback<Uri[]> modernFilePathCallback;

    public BrowserWebView(BrowserDialogFragment dialogFragment, boolean transparentable, String closeEventData) {
        super(dialogFragment.getActivity());

        // Must be assigned before initSettings, which reads the Activity from this field to build
        // the user agent.
        this.dialogFragment = dialogFragment;
        this.transparentable = transparentable;
        this.closeEventData = closeEventData;

        stat = new BrowserStat();
        initSettings();
        initWebViewClient();
        initWebChromeClient();
        initWebviewAttribute();
        // In transparent mode the view stays hidden until onPageFinished makes it visible.
        if (transparentable) {
            setBackgroundColor(Color.TRANSPARENT);
            setVisibility(INVISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView, and that API exists only from
            // Lollipop on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        // The global debugging flag follows the SDK log setting. The page's "enableDebug" call can
        // switch it on later.
        setWebviewDebugEnable(LogUtil.ejoysdkDebuggable);
    }

    private void  setWebviewDebugEnable(boolean isEnabled) {
        // setWebContentsDebuggingEnabled is static, so it applies to every WebView in the process.
        // Below KitKat this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 开启webview debugger模式
            WebView.setWebContentsDebuggingEnabled(isEnabled);
        }
    }

    public void setInjection(BrowserInjection injection) {
        this.injection = injection;
    }

    public void setOption(BrowserOption option) {
        this.option = option;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        LogUtil.i(TAG, "initSettings");

        WebSettings settings = getSettings();
        // JavaScript must stay on for the prompt bridge and for injected scripts. Wide viewport
        // plus overview mode makes pages fit the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hardware layers from KitKat on; software layers below.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        try {
            Context context = dialogFragment.getActivity();
            // Appends SDK, package and app-version tokens to the device's default agent. The
            // package name runs straight into "Client", so package com.example.game at version 1.3
            // ends in "com.example.gameClient/1.3". Any failure here is logged and the default
            // agent stays.
            String ua = String.format("%s AliApp(HYSDK/%s) %sClient/%s",
                    DeviceInfoUtil.getUserAgentSync(context),
                    "2.2.4",
                    context.getPackageName(),
                    DeviceInfoUtil.getAppVersionName(context));
            settings.setUserAgentString(ua);
            LogUtil.i(TAG, "userAgent:" + settings.getUserAgentString());
        } catch (Throwable t) {
            LogUtil.e(TAG, t.getMessage());
        }
    }

    private void statPerformanceWithJs(WebView view, long statTime) {
        // Skipped after a failed load, since the timing data would describe an error page.
        if (!hasError) {

            // Builds an object from Navigation Timing fields and logs it with the
            // "ejoy_webview_stat:" prefix. onConsoleMessage picks that line up and passes the JSON
            // to stat.performance. The only format specifier is start_time, filled with the
            // elapsed time as a decimal number.
            String js = "var ep = new Object;" +
                    "ep.start_time = %s;" +
                    "ep.nav_type = performance.navigation.type;" +
                    "var timing = performance.timing;" +
                    "ep.ts = timing.navigationStart;" +
                    "ep.ts0 = timing.responseEnd;" +
                    "ep.ts1 = timing.domInteractive;" +
                    "ep.ts2 = timing.domComplete;" +
                    "ep.ct = timing.connectEnd  - timing.connectStart;" +
                    "ep.url= location.href;" +
                    "console.log('ejoy_webview_stat:'+JSON.stringify(ep));";


            callJS(view, String.format(js, statTime));
        }
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {

            // Maps each intercepted request URL to the time it was seen. A repeated URL overwrites
            // its earlier time.
            public HashMap<String, Long> resources = new HashMap<>();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // if not set webviewClient(overriden by this), will load url in browser
                // if return true, will stop load url, so should return false
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared for every navigation so an error on the previous page cannot trigger
                // fallback on this one.
                hasError = false;
                // Tells Lua about each navigation with empty args, before the background and
                // listener updates.
                jsUrlRedirectNotifyLua(url, new JSONObject());
                // if urlTransparent, set background to transparent
                if (isUrlTransparentable(url)) {
                    setBackgroundColor(Color.TRANSPARENT);
                } else {
                    setBackgroundColor(Color.WHITE);
                }
                if (onPageStatusChangeListener != null) {
                    onPageStatusChangeListener.onStarted(url);
                }
                stat.onUrlLoad(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // if transparentable, URL loaded , set visible
                setVisibility(View.VISIBLE);
                if (onPageStatusChangeListener != null) {
                    onPageStatusChangeListener.onFinished(url);
                }
                long loadedTime = stat.onUrlLoaded(url, hasError);
                if (loadedTime > 0) {
                    if (hasError && !TextUtils.isEmpty(option.fallbackUrl) && !url.equalsIgnoreCase(option.fallbackUrl) && url.startsWith("file://")) {
                        LogUtil.i(TAG, "url fallback: " + option.fallbackUrl);
                        loadUrl(option.fallbackUrl);
                    }
                    if (option.statPerformance) {
                        statPerformanceWithJs(view, loadedTime);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The legacy overload reports only page-level failures, so each one marks the page
                // as failed.
                hasError = true;
                setBackgroundColor(Color.WHITE);
                if (onPageStatusChangeListener != null) {
                    onPageStatusChangeListener.onError(failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of sub-resources such as images are ignored so they do not mark the
                // page as failed. isForMainFrame exists only from Lollipop on, hence the version
                // guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!request.isForMainFrame()) {
                        return;
                    }
                }
                hasError = true;
                setBackgroundColor(Color.WHITE);
                if (onPageStatusChangeListener != null) {
                    onPageStatusChangeListener.onError(request.getUrl().toString());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                resources.put(request.getUrl().toString(), System.currentTimeMillis());
                // Recording only; the normal load goes on. This callback runs on a WebView worker
                // thread, not the UI thread.
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    private void initWebviewAttribute() {
        // Removes the JavaScript interfaces that older platform WebViews register under these
        // names, so page script cannot call them.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        LogUtil.d(TAG, "initWebviewAttribute remove weview searchBoxJavaBridge, accessibility, accessibilityTraversal");
    }

    @Override
    public void loadUrl(String url) {
        // Before a local page loads, file URLs get cross-origin access, and the setting stays on
        // for later loads. Scripts sent by callJSExecutor below KitKat also pass through here,
        // unchanged, because they start with "javascript:".
        if (url.startsWith("file://")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getSettings().setAllowUniversalAccessFromFileURLs(true);
            }
        }
        super.loadUrl(url);
    }

    private boolean isUrlTransparentable(String url) {
        // show data if not transparentable data
        if (!transparentable) return false;
        // hide now if transparentable data
        JSONObject item = injection.getItemByUrl(url);
        if (item == null) return false;
        return item.optBoolean("transparent", false);
    }

    public void setOnPageChangeStatusListener(onPageStatusChangeListener listener) {
        onPageStatusChangeListener = listener;
    }

    // return {"retval": {xxx}, "error":""}
    static String createJsPromptText(JSONObject retval, String error) {
        // org.json drops a key whose value is null, so createJsPromptText(null, "boom") yields
        // {"error":"boom"} with no "retval". A JSONException is only printed.
        JSONObject json = new JSONObject();
        try {
            json.put("retval", retval);
            json.put("error", error);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    // return {"retval": "xxx", "error":""}
    static String createJsPromptText(String retval, String error) {
        // Same shape with a string retval. A null error drops "error", so ("ok", null) yields
        // {"retval":"ok"}.
        JSONObject json = new JSONObject();
        try {
            json.put("retval", retval);
            json.put("error", error);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {

            // Saved in onShowCustomView so onHideCustomView can tell the WebView the full-screen
            // view is gone.
            private CustomViewCallback mCustomViewCallback;

            /**
             *
             *  return retval & error, `jsinterface://`
             *      {"retval": {xxx}, "error":""}
             *      {"retval": "", "error":""}
             *
             */
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (!message.startsWith("jsinterface://") ) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

                // check url whitelist
                JSONObject item = injection.getItemByUrl(url);
                // An unlisted URL is refused unless it is a local file page. Listed pages and
                // local pages may call every method.
                if (item == null && !url.startsWith("file://")) {
                    result.confirm( createJsPromptText("", "not allow in current domain"));
                    return true;
                }

                String jsError = null;
                JSONObject jsArgs = null;
                String callbackId = null;
                String method = "";
                try {
                    // The default value must be a JSON object with "name". "args" may be missing,
                    // giving null, and "id" may be missing, giving "". Bad JSON is reported as the
                    // error text.
                    JSONObject defaultValueObj = new JSONObject(defaultValue);
                    method = defaultValueObj.getString("name");
                    jsArgs = defaultValueObj.optJSONObject("args");
                    callbackId = defaultValueObj.optString("id");
                } catch (JSONException e) {
                    result.confirm(createJsPromptText("", e.toString()));
                    return true;
                }

                JSONObject retObj = null;
                try {
                    // An exception thrown here, such as an unknown name or missing args, leaves
                    // retObj null. The reply then carries only "error".
                    retObj = jsMethodDispatch(method, url, jsArgs, callbackId);
                } catch (Exception e) {
                    jsError = e.toString();
                }
                // Every bridge call is confirmed and returns true, so the page's prompt() returns
                // this JSON string at once. For example {"name":"closeBrowser"} returns
                // {"retval":{}}.
                result.confirm(createJsPromptText(retObj, jsError));
                return true;
            }

            // These two openFileChooser overloads carry no @Override. Older WebViews find them by
            // signature. The capture hint is ignored, and an empty accept type means all types.
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                legacyFilePathValueCallback = filePathCallback;
                modernFilePathCallback = null;
                String[] acceptTypes = !TextUtils.isEmpty(acceptType) ? new String[]{acceptType} : null;
                openFileChooserActivity(acceptTypes);
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                legacyFilePathValueCallback = filePathCallback;
                modernFilePathCallback = null;
                String[] acceptTypes = !TextUtils.isEmpty(acceptType) ? new String[]{acceptType} : null;
                openFileChooserActivity(acceptTypes);
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                legacyFilePathValueCallback = null;
                modernFilePathCallback = filePathCallback;
                // Returning true makes this code owner of the callback, so
                // onFileChooserActivityClose must answer it. Null params mean all types.
                String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
                openFileChooserActivity(acceptTypes);
                return true;
            }

            /**
             * 播放网络视频时全屏会被调用的方法
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A null view is ignored and no callback is stored.
                if (view == null) {
                    return;
                }

                dialogFragment.onWebViewShowCustomView(view);
                mCustomViewCallback = callback;

                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (mCustomViewCallback != null) {
                    // The stored callback is told first, then the fragment removes the full-screen
                    // view.
                    mCustomViewCallback.onCustomViewHidden();
                }

                dialogFragment.onWebViewHideCustomView();

                super.onHideCustomView();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                if (!TextUtils.isEmpty(message)) {
                    if (message.startsWith("ejoy_webview_stat:")) {
                        // 18 is the length of "ejoy_webview_stat:". "ejoy_webview_stat:{\"ts\":1}"
                        // therefore passes {"ts":1} on, and the message still goes to the default
                        // handler.
                        String data = message.substring(18);
                        stat.performance(data);
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    private void openFileChooserActivity(String[] acceptTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        // Null, empty, or a single empty entry (which the modern API may send) all mean any type.
        boolean acceptAllTypesChoose =
                acceptTypes == null ||
                        acceptTypes.length <= 0 ||
                        (acceptTypes.length == 1 && TextUtils.isEmpty(acceptTypes[0]));

        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptAllTypesChoose ? new String[]{"*/*"} : acceptTypes);
        Intent chooserIntent = Intent.createChooser(intent, "");
        // Started from the fragment, so the result arrives there with FILE_CHOOSER_RESULT_CODE.
        dialogFragment.startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    public void onFileChooserActivityClose(int resultCode, Intent intent) {
        if (modernFilePathCallback != null) {
            // Cancel or failure answers null so the page's file input can be used again.
            if (resultCode != Activity.RESULT_OK) {
                modernFilePathCallback.onReceiveValue(null);
            } else {
                Uri[] result = null;
                // A single pick comes as getData. Multiple picks come as ClipData, and each item's
                // Uri fills the array in order. When neither is present the answer is null.
                Uri data = intent.getData();
                if (data != null) {
                    result = new Uri[]{data};
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            result = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                result[i] = item.getUri();
                            }
                        }
                    }
                }
                modernFilePathCallback.onReceiveValue(result);
            }
        }
        if (legacyFilePathValueCallback != null) {
            if (resultCode != Activity.RESULT_OK) {
                legacyFilePathValueCallback.onReceiveValue(null);
            } else {
                // The legacy API takes one Uri, so only getData is passed.
                legacyFilePathValueCallback.onReceiveValue(intent.getData());
            }
        }
    }

    public void closeBrowser() {
        // getDialog returns null when the fragment shows no dialog, so the dismiss is skipped.
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void sendCloseBrowserEvent() {
        // Payload {"url","type":"close","args"} with the current page URL and the data given to
        // the constructor.
        JSONObject reflect = new JSONObject();
        try {
            reflect.put("url", getUrl());
            reflect.put("type", "close");
            reflect.put("args", closeEventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.sendWebViewEvent(CLOSE_EVENT, reflect, null);
    }

    private Activity getActivity() {
        Activity activity = dialogFragment.getActivity();
        // Falls back to the fragment's stored Activity when getActivity returns null, such as
        // after the fragment detaches. The auth tasks call this on a worker thread.
        if (activity == null && dialogFragment instanceof BrowserDialogFragment) {
            activity = ((BrowserDialogFragment) dialogFragment).getAttachActivity();
        }
        return activity;
    }

    private JSONObject jsMethodDispatch(String method, String url, JSONObject args, String callbackId) throws Exception {
        // The synchronous reply is this object, or the method's own result. enableDebug,
        // nativeAction and both auth cases reply with an empty object. The auth cases send their
        // real result later through callbackJs with the page's callbackId. An unknown name throws,
        // and onJsPrompt reports that as an error.
        JSONObject retObject = new JSONObject();
        switch (method) {
            case "getStartupData":
                retObject = jsGetStartupData(url);
                break;
            case "closeBrowser":
                retObject = jsCloseBrowser();
                break;
            case "notifyLua":
                retObject = jsNotifyLua(url, args, callbackId);
                break;
            case "transparentBackground":
                retObject = jsTransparentBackground(url);
                break;
            case "enableDebug":
                setWebviewDebugEnable(true);
                break;
            case "nativeAction":
                jsClientAction(args);
                break;
            case "alipayAuth":
                // A missing "oauthInfo", or null args, throws here, before any task is posted, and
                // becomes the prompt's error.
                final String authInfo = args.getString("oauthInfo");
                Runnable authRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the network pool so the prompt returns without waiting. callJS
                        // later moves the page call to the UI thread.
                        String result = createJsPromptText(AlipayAuthTask.auth(getActivity(), authInfo, true), "");
                        callbackJs(BrowserWebView.this, result, callbackId);
                    }
                };
                TaskPool.postNetworkTaskHigh(authRunnable);
                break;
            case "alipayAuthV2":
                final String authInfoV2 = args.getString("authInfo");
                Runnable authRunnableV2 = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> resultObj = AlipayAuthTask.authV2(getActivity(), authInfoV2, true);
                        // The V2 result map is wrapped and sent as a string, so "retval" is a JSON
                        // string here, not a nested object.
                        String result = createJsPromptText(new AlipayAuthResult(resultObj, true).toString(), "");
                        callbackJs(BrowserWebView.this, result, callbackId);
                    }
                };
                TaskPool.postNetworkTaskHigh(authRunnableV2);
                break;
            default:
                throw new Exception("Not Support native function name");
        }
        return retObject;
    }

    /**
     * 回调js方法
     *
     * @param view js对应的DialogFragment中的WebView
     * @param args 参数JSON字符串
     * @param id   方法ID，用于匹配js的callback
     */
    public static void callbackJs(WebView view, String args, String id) {
        // args is inserted raw, so it must already be a valid JS expression such as
        // createJsPromptText output.
        String script = buildOnCallbackScript(id, args);
        callJS(view, script);
    }

    /**
     * Example: id "7" with args {"retval":"ok"} builds if(ejoysdk && ejoysdk.nativeCallback)
     * ejoysdk.nativeCallback(7,{"retval":"ok"}).
     */
    private static String buildOnCallbackScript(String callbackId, String args) {
        return String.format(CALL_JS_IF_METHOD_EXIST, ON_CALLBACK_METHOD, ON_CALLBACK_METHOD) + toJsCallbackId(callbackId) + "," + args + ")";
    }

    /**
     * Decimal ids like "7" or "-3.5" stay numeric. Anything else, including "1e5" or "abc",
     * becomes a quoted JS string, and null becomes "".
     */
    private static String toJsCallbackId(String callbackId) {
        if (callbackId != null && callbackId.matches("-?\\d+(\\.\\d+)?")) {
            return callbackId;
        }
        return JSONObject.quote(callbackId == null ? "" : callbackId);
    }

    public static void callJS(final WebView webview, final String script) {
        LogUtil.i(TAG, "callJS script=" + script);
        // WebView calls must run on the UI thread, so calls from other threads are posted to the
        // view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callJSExecutor(webview, script);
        } else {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    callJSExecutor(webview, script);
                }
            });
        }
    }


    /**
     * Last color passed to setBackgroundColor, returned by getBackgroundColor; white until the
     * first call.
     */
    private int backgroundColor = Color.WHITE;

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    private static void callJSExecutor(WebView webview, String script) {
        try {
            // Below KitKat, scripts run as javascript: URLs through this class's loadUrl. Newer
            // versions use evaluateJavascript and ignore the result. Failures are only printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                try {
                    if (!script.startsWith(JS_PREFIX)) {
                        script = JS_PREFIX + script;
                    }
                    LogUtil.i(TAG, "loadUrl:" + script);
                    webview.loadUrl(script);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else {
                LogUtil.i(TAG, "evaluateJavascript:" + script);
                webview.evaluateJavascript(script, null);
            }
        } catch (Exception re) {
            re.printStackTrace();
        }
    }


    /**
     * ****************************************************
     * ******************* C2JS Funcs ********************
     */

    // 传给js的数据
    private JSONObject jsGetStartupData(String url) throws Exception {
        // Unlisted URLs get an empty object. A listed item without "startupData" returns null, so
        // the reply has no "retval".
        JSONObject item = injection.getItemByUrl(url);
        if (item == null) {
            return new JSONObject();
        }
        return item.optJSONObject("startupData");
    }

    private JSONObject jsCloseBrowser() throws Exception {
        // The page gets its empty reply in the same prompt call that dismisses the dialog.
        closeBrowser();
        return new JSONObject();
    }

    private JSONObject jsNotifyLua(String url, JSONObject args, String callbackId) throws Exception {
        // Payload {"url","item","args","cbid"}. A null item or args drops that key, so an unlisted
        // file page sends no "item". The page gets an empty reply at once.
        JSONObject reflect = new JSONObject();
        try {
            reflect.put("url", url);
            reflect.put("item", injection.getItemByUrl(url));
            reflect.put("args", args);
            reflect.put("cbid", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.sendWebViewEvent(JSARGS_EVENT, reflect, null);
        return new JSONObject();
    }

    /**
     * jsActon 支持 showCloseButton, 显示导航栏的关闭按钮
     */
    private void jsClientAction(JSONObject jsonObject) {
        // Only "showCloseButton" is handled; other keys are ignored. A non-boolean value counts as
        // false. The fragment option keeps the inverse, so hiding and showing stay in step with
        // the nav bar.
        if (jsonObject != null && jsonObject.length() > 0) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                switch (key) {
                    case "showCloseButton":
                        boolean value = jsonObject.optBoolean(key, false);
                        dialogFragment.getOption().hideCloseBtn = !value;
                        dialogFragment.getNavBar().showCloseBtn(value);
                        break;
                }
            }
        }
    }

    // url跳转js通知lua
    private void jsUrlRedirectNotifyLua(String url, JSONObject args) {
        // Any failure, including a null injection, is caught and printed, so page start goes on.
        JSONObject reflect = new JSONObject();
        try {
            reflect.put("url", url);
            reflect.put("item", injection.getItemByUrl(url));
            reflect.put("args", args);
            LuaCall.sendWebViewEvent(URL_REDIRECT, reflect, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private JSONObject jsTransparentBackground(String url) throws Exception {
        // Uses the same rule as page start, so a page can re-apply its background after changing
        // it. It replies {"transparentable":true|false}.
        boolean transparent = isUrlTransparentable(url);
        if (transparent) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(Color.WHITE);
        }

        JSONObject result = new JSONObject();
        result.put("transparentable", transparent);
        return result;
    }
}
