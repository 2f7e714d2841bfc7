/*
 * Handles navigation, page-load and request events for a BridgeWebView. Links whose scheme matches
 * one of the listed app or system schemes are handed to other apps. Each page load is watched by a
 * timeout that reports an error if the page never finishes. When a page finishes, a bridge-ready
 * script is injected into it. Requests to the matching API path are served only for URIs the user
 * chose. The first tracked load since reset() is measured through the stat fields. The timeout
 * runnable and the stat fields are shared by onPageStarted, onPageFinished and onReceivedError, so
 * each of those calls both cancels the timer and updates the stats.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.lib.bridge.ngJsBridge.JSBridgeProvider;
import cn.uc.gamesdk.lib.bridge.ngJsBridge.WebResResponseCreator;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.webview.WebProgressListener;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.pkg.AppUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BridgeWebViewClient extends WebViewClient {

    private static final String CLASS_NAME = "BridgeWebViewClient";

    protected WebProgressListener mWebProgressListener;
    /**
     * Pending timeout for the current load, posted on AsyncHandler. It is replaced in
     * onPageStarted and cleared by removeTimeoutCheckingRunnable, so at most one timer is pending
     * at a time.
     */
    private Runnable mCheckTimeoutRunnable;
    /**
     * Delay in milliseconds, 40 * 1000 = 40000 by default. The value is read when a page starts,
     * so setLoadingTimeout affects only loads that begin after the call.
     */
    protected long mLoadingTimeout = 40 * 1000;
    private long mPageStartedTime = 0;
    protected BridgeWebView mWebView;
    private OverrideUrlLoadingDelegate mUrlLoadingDelegate;

    /**
     * Once true, the stat methods log nothing more until reset(). It is set after the first
     * reported finish or error, or right away when the first start has no URL or no uiBusiness.
     */
    private boolean mLoadFinished;
    /**
     * URL of the first tracked start. A finish or error counts for the stats only when its URL
     * equals this value.
     */
    private String mOriginalUrl;
    /**
     * Taken from System.nanoTime(), so the logged "cost" is in nanoseconds.
     */
    private long mStartTime;
    private String mBusiness;

    public BridgeWebViewClient(BridgeWebView webView) {
        super();
        mWebView = webView;

        // Puts the stat state into its initial form. Calling reset() again later lets the next
        // page start be measured as a new load.
        reset();
    }

    /**
     * Clears the stat state so that the next onPageStarted is treated as the first tracked load.
     */
    public void reset() {
        mLoadFinished = false;
        mOriginalUrl = null;
        mStartTime = 0;
        mBusiness = null;
    }

    public void setWebProgressListener(WebProgressListener listener) {
        mWebProgressListener = listener;
    }

    public void setOverrideUrlLoadingDelegate(
            OverrideUrlLoadingDelegate delegate) {
        mUrlLoadingDelegate = delegate;
    }

    public void setLoadingTimeout(long timeout) {
        this.mLoadingTimeout = timeout;
    }

    /**
     * Returns true for every scheme listed below, even when no app could be launched, so the
     * WebView does not try to load such URLs itself. It returns false only for other URLs.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UCLog.debug(CLASS_NAME, "shouldOverrideUrlLoading",
                "shouldOverrideUrlLoading url = " + url);
        // A delegate that returns true takes over the URL completely, and none of the scheme
        // handling below runs.
        if (null != mUrlLoadingDelegate
                && mUrlLoadingDelegate.shouldOverrideUrlLoading(view, url)) {
            return true;
        }

        // The application context is not an Activity context, so the tel, geo, mailto and sms
        // intents add FLAG_ACTIVITY_NEW_TASK. The later branches start activities through the web
        // view's context instead.
        Context context = AppContextHelper.appContext();

        // If dialing a number, we don't want to load it.
        if (url.startsWith(WebView.SCHEME_TEL)) {
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse(url));
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialIntent);
            } catch (android.content.ActivityNotFoundException e) {
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading",
                        "Error dialing " + url + ": " + e.toString());
            }
        } else if (url.startsWith("geo:")) {
            try {
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                mapIntent.setData(Uri.parse(url));
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mapIntent);
            } catch (android.content.ActivityNotFoundException e) {
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading",
                        "Error showing map " + url + ": " + e.toString());
            }
        } else if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading",
                        "Error showing map " + url + ": " + e.toString());
            }
        } else if (url.startsWith("sms:")) {
            try {
                String address = null;
                String query = null;

                // Example: "sms:123?body=hi" gives parmIndex 7, address "123", query "body=hi" and
                // body "hi". A body is taken only when the query begins with "body=", so
                // "sms:1?x=1&body=hi" sends an empty body.
                int parmIndex = url.indexOf('?');
                if (parmIndex == -1) {
                    address = url.substring(4);
                } else {
                    address = url.substring(4, parmIndex);
                    Uri uri = Uri.parse(url);
                    query = uri.getQuery();
                }

                String body = "";
                if (query != null) {
                    if (query.startsWith("body=")) {
                        body = query.substring(5);
                    }
                }

                // The number becomes an "smsto:" URI, and the message text goes in the "sms_body"
                // extra.
                Uri smsUri = Uri.parse("smsto:" + address);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                smsIntent.putExtra("sms_body", body);
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(smsIntent);
            } catch (android.content.ActivityNotFoundException e) {
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading",
                        "Error sending sms " + url + ": " + e.toString());
                AppContextHelper.toast("发送失败,请用手机编写短信发送.");
            }
        } else if (url.startsWith("weixin://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                AppContextHelper.toast("微信客户端版本过低");
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading",
                        "WeChat version is too low, url:" + url, e);
            }
        } else if (url.startsWith("mqqapi://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                AppContextHelper.toast("QQ客户端版本过低");
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading",
                        "WeChat version is too low, url:" + url, e);
            }
        } else if (url.startsWith("alipays://")) {
            // The activity is started only when the named package is installed. When it is not,
            // nothing happens, but the method still returns true.
            if (AppUtil.isInstalled("com.eg.android.AlipayGphone")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mWebView.getContext().startActivity(intent);
                } catch (Exception e) {
                    UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading",
                            "Alipay version is too low, url:" + url, e);
                }
            }
        } else if (url.startsWith("intent:")) {
            try {
                Intent intent = new Intent();
                // Parses the URL into an Intent. Clearing the component and the selector leaves
                // the choice of activity to intent filters, and the BROWSABLE category limits
                // matches to activities that declare it.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                // Checking resolveActivity first avoids starting an intent that no activity can
                // handle; in that case the URL is only logged.
                if (mWebView.getContext().getPackageManager()
                        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    mWebView.getContext().startActivity(intent);
                } else {
                    UCLog.info(CLASS_NAME, "shouldOverrideUrlLoading",
                            "package is not installed:" + url, "");
                }
            } catch (Exception e) {
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading", "url:" + url, e);
            }
        } else if (url.startsWith("xiami://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading", " url:" + url, e);
            }
        } else if (url.startsWith("tbmovie://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                UCLog.warn(CLASS_NAME, "shouldOverrideUrlLoading", " url:" + url, e);
            }
        } else {
            return false;
        }
        return true;
    }

    private void removeTimeoutCheckingRunnable() {
        if (null != mCheckTimeoutRunnable) {
            AsyncHandler.removeCallbacks(mCheckTimeoutRunnable);
            mCheckTimeoutRunnable = null;
        }
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        UCLog.debug(CLASS_NAME, "onPageStarted", "onPageStarted url = " + url);

        statPageStarted(url);

        // Cancels the previous page's timer before arming a new one, so only the latest load can
        // time out.
        removeTimeoutCheckingRunnable();
        final WebView e = view;
        // Reports a timeout error if the page has not finished within mLoadingTimeout
        mCheckTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                UCLog.warn(CLASS_NAME, "onPageStarted",
                        "WebBridge: HTTP_TIMEOUT ERROR! - calling webViewClient");
                UIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        onReceivedError(e, WebViewClient.ERROR_TIMEOUT,
                                "网络没有响应，请稍后再试.", url);
                    }

                });
            }
        };

        AsyncHandler.postDelayed(mCheckTimeoutRunnable,
                mLoadingTimeout);

        // This start time is used only for the "take time" debug log in onPageFinished.
        mPageStartedTime = System.currentTimeMillis();

        if (mWebProgressListener != null) {
            mWebProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        statPageFinished(url);

        UCLog.debug(CLASS_NAME, "onPageFinished", " url = " + url);
        // The page finished, so its pending timeout is cancelled.
        removeTimeoutCheckingRunnable();

        if (null != url) {

            // Null URLs and "about:blank" get no injected script.
            if (!"about:blank".equals(url)) {
                if (null != view) {
                    // 连上android函数
                    view.loadUrl("javascript:try{ bridge.require('bridge/channel').onNativeReady.fire();" + "}" + "catch(e)" + "{_nativeReady = true;}");

                    // When APNUtil.needSetProxy() is true and the page is not a file URL, a script
                    // checks whether the body is empty or the document is WML. In that case it
                    // calls prompt with the value 'gap_wml:'.
                    if (APNUtil.needSetProxy()
                            && !url.startsWith("file://")) {
                        view.loadUrl("javascript:try{if(!document.body.innerHTML ||  document.body.innerHTML.toLowerCase().indexOf('doctype wml public') >= 0 || (document.firstChild && document.firstChild.nodeName.toLowerCase() === 'wml')){ prompt('', 'gap_wml:');}}catch(e){if(console&&console.log){ console.log(e);}}");
                    }

                }

            }
        }

        if (mWebProgressListener != null) {
            mWebProgressListener.onPageFinished(view, url);
            // Progress is reported as 100 after the finish callback.
            mWebProgressListener.onProgressChanged(view, 100);
        }
        UCLog.debug(
                CLASS_NAME,
                "onPageFinished",
                "load url = " + url + "  take time = "
                        + (System.currentTimeMillis() - mPageStartedTime)
                        + "(ms)");

    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        UCLog.debug(CLASS_NAME, "onReceivedError", String.format(
                "WebBridge: GapViewClient.onReceivedError: Error code=%s Description=%s URL=%s",
                errorCode, description, failingUrl));
        // statPageError runs before the listener is notified, and it counts only if failingUrl
        // equals the tracked URL.
        statPageError(failingUrl, errorCode);
        removeTimeoutCheckingRunnable();

        // The listener is always called through UIHandler.post, even when the timeout path is
        // already running on the UI thread, so it runs after the current work.
        UIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mWebProgressListener != null) {
                    mWebProgressListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
        UCLog.debug(CLASS_NAME, "doUpdateVisitedHistory", " url = " + url
                + " isReload = " + isReload);
        // Every history update is passed to the owning BridgeWebView.
        mWebView.onUpdateWebViewHistory(url);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // Any SSL error cancels the load; the handler never proceeds.
        handler.cancel();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        UCLog.debug(CLASS_NAME, "onLoadResource", url);
        super.onLoadResource(view, url);
    }

    public interface OverrideUrlLoadingDelegate {
        public boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return interceptUrlRequest(url);
    }

    @Override
    @SuppressLint("NewApi")
    public WebResourceResponse shouldInterceptRequest(WebView view,
            WebResourceRequest request) {
        // Both shouldInterceptRequest overloads pass a URL string to interceptUrlRequest.
        return interceptUrlRequest(request.getUrl().toString());
    }

    private WebResourceResponse interceptUrlRequest(String url) {
        if (!isNeedIntercept(url)) {
            return null;
        } else {
            String str = "^http[s]?://.*/9game.cn/api/.*uri=(.*)";

            String uri = null;
            Matcher matcher = Pattern.compile(str).matcher(url);
            if (matcher.matches()) {
                uri = matcher.group(1);
            }
            // Only a uri the user picked through chooseImage is served, so a page cannot read other
            // local content.
            if (null == uri || !JSBridgeProvider.isChosenUri(uri)) {
                return null;
            }
            return WebResResponseCreator.createFromUri(AppContextHelper.appContext(), uri);
        }
    }

    private boolean isNeedIntercept(String url) {
        // A simple substring check that runs before the regex, so most URLs skip pattern matching.
        return !TextUtils.isEmpty(url) && url.contains("9game.cn/api/");
    }

    @SuppressLint("NewApi")
    private WebResourceResponse invokeLocalHandler(String service,
            String action, JSONObject args) {
        if (null == args) {
            return null;
        }

        if ("webresp".equals(service)) {
            if ("fromUri".equals(action)) {
                String uri = args.optString("uri");
                return WebResResponseCreator.createFromUri(AppContextHelper.appContext(), uri);
            }
            return null;
        }

        return null;
    }

    /**
     * Reads "uiBusiness" from the web view's intent Bundle, or returns null when there is no
     * Bundle.
     */
    private String getUIBusiness() {
        Bundle bundle = mWebView.getIntentData();
        return bundle == null ? null : bundle.getString("uiBusiness");

    }

    private void statPageStarted(final String url) {
        // Acts only on the first start since reset(): after that mOriginalUrl is set or
        // mLoadFinished is true.
        if (!mLoadFinished && TextUtils.isEmpty(mOriginalUrl)) {
            String uiBusiness = getUIBusiness();

            // A start without a URL or without uiBusiness turns stats off until reset().
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(uiBusiness)) {
                mLoadFinished = true;
                return;
            }

            mStartTime = System.nanoTime();
            mOriginalUrl = url;
            mBusiness = uiBusiness;

            // For uiBusiness "pay" it logs status 711; for any other value it logs status 721
            // along with the uiBusiness value.
            if ("pay".equals(uiBusiness)) {
                AcLogHelper.newAnalStatLogItem("action_core_web_pay")
                        .addCt(TechStatusConst.CATEGORY_GENERAL)
                        .add("status", 711)
                        .commit();
            } else {
                AcLogHelper.newAnalStatLogItem("action_core_web_pay")
                        .addCt(TechStatusConst.CATEGORY_GENERAL)
                        .add("status", 721)
                        .add("uiBusiness", uiBusiness)
                        .commit();
            }
        }
    }

    /**
     * Logs status 712 for "pay", or 722 with uiBusiness otherwise. The cost is the nanoTime
     * difference; for example, a start at 1000000000 and a finish at 1250000000 log cost
     * "250000000".
     */
    private void statPageFinished(String url) {
        if (!mLoadFinished && !TextUtils.isEmpty(mOriginalUrl)
                && StringUtil.equals(url, mOriginalUrl)) {
            if ("pay".equals(mBusiness)) {
                AcLogHelper.newAnalStatLogItem("action_core_web_pay")
                        .add("status", 712)
                        .add("cost", Long.toString(System.nanoTime() - mStartTime))
                        .addCt(TechStatusConst.CATEGORY_GENERAL)
                        .commit();
            } else {
                AcLogHelper.newAnalStatLogItem("action_core_web_pay")
                        .add("status", 722)
                        .add("uiBusiness", mBusiness)
                        .add("cost", Long.toString(System.nanoTime() - mStartTime))
                        .addCt(TechStatusConst.CATEGORY_GENERAL)
                        .commit();
            }
            // Marks the load as ended, so later finishes or errors for the same URL log nothing.
            mLoadFinished = true;
        }
    }

    /**
     * Mirrors statPageFinished with status 713 or 723. Because it also sets mLoadFinished, an
     * error followed by a finish for the same URL logs only the error.
     */
    private void statPageError(String url, int errorCode) {
        if (!mLoadFinished && !TextUtils.isEmpty(mOriginalUrl)
                && StringUtil.equals(url, mOriginalUrl)) {
            if ("pay".equals(mBusiness)) {
                AcLogHelper.newAnalStatLogItem("action_core_web_pay")
                        .add("status", 713)
                        .add("cost", Long.toString(System.nanoTime() - mStartTime))
                        .addCt(TechStatusConst.CATEGORY_GENERAL)
                        .commit();
            } else {
                AcLogHelper.newAnalStatLogItem("action_core_web_pay")
                        .add("status", 723)
                        .add("uiBusiness", mBusiness)
                        .add("cost", Long.toString(System.nanoTime() - mStartTime))
                        .addCt(TechStatusConst.CATEGORY_GENERAL)
                        .commit();
            }
            mLoadFinished = true;
        }

    }
}
