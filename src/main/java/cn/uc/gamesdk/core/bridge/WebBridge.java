/*
 * Hosts a web page inside an SDK view container. initUI stacks an error view, the BridgeWebView
 * and a thin progress bar in one root layout. setupWebview wires the web view's progress, page and
 * error callbacks back into this class's overridable hooks. Pages open through loadUrl or postUrl,
 * either of which builds the UI on first use, and downloads started by a page are fetched to the
 * default folder and handed to the package installer. Load errors swap the web view for the error
 * view, whose click reloads the page and swaps back after a short delay. mActivityState becomes
 * exiting on finish or on an unhandled back key, after which error callbacks are ignored and
 * finish does nothing further.
 */
package cn.uc.gamesdk.core.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.core.view.SdkViewContainer;
import cn.uc.gamesdk.core.view.SdkViewLayout;
import cn.uc.gamesdk.lib.activity.ForResultActivity;
import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebView;
import cn.uc.gamesdk.lib.bridge.webview.WebErrorView;
import cn.uc.gamesdk.lib.download.DownloadConst;
import cn.uc.gamesdk.lib.download.FileDownload;
import cn.uc.gamesdk.lib.download.SdkDownloadErrorMsg;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.brivovia.SimpleDownloadCallback;
import cn.uc.gamesdk.lib.utils.SyncCookies;
import cn.uc.gamesdk.lib.webview.WebProgressListener;
import cn.uc.gamesdk.utils.EncodingUtils;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.UCApplication;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import com.torbenix.ejoysdk.EjoyFileProvider;

import java.io.File;

public class WebBridge extends SdkViewContainer {
    public static final String CLASS_NAME = "WebBridge";

    /**
     * Lifecycle states held in mActivityState; only the exiting state is tested in this class, by
     * finish and by the error callback.
     */
    protected static int ACTIVITY_STARTING = 0;
    protected static int ACTIVITY_RUNNING = 1;
    protected static int ACTIVITY_EXITING = 2;

    protected BridgeWebView mWebView;
    private BridgeProgressBar mProgressBar = null;

    protected int mActivityState = ACTIVITY_STARTING;
    /**
     * Fixed at construction and applied to the web view that setupWebview creates.
     */
    protected final boolean mIsHardwareAccelerated;
    private WebErrorView mErrorView;
    /**
     * Pending delayed hide of the error view, kept so showErrorView can cancel it.
     */
    private Runnable mToggleErrorViewRunnable;

    /**
     * Defaults to hardware acceleration on.
     */
    public WebBridge(Activity activity) {
        this(activity, true);
    }

    public WebBridge(Activity activity, boolean needHardwareAcceleration) {
        super(activity);
        mIsHardwareAccelerated = needHardwareAcceleration;
        sdkViewType = 1;
    }

    /**
     * loadUrl and postUrl call this when no web view exists yet, and the build cost is logged
     * around initUI.
     */
    public void initWebUI(final String url) {
        UCLog.debug(CLASS_NAME, "init", "WebBridge.initWebUI()");
        UCStat.statCost(CLASS_NAME, "initWebUI", "enter", "");
        initUI(url);
        UCStat.statCost(CLASS_NAME, "initWebUI", "cost", "");
    }

    /**
     * The error view fills the root layout and sits under the top bar when one exists, the same
     * placement the web view gets.
     */
    private RelativeLayout.LayoutParams createWebviewLayoutParams() {
        RelativeLayout.LayoutParams webviewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (null != _viewTopBar)
            webviewLayoutParams.addRule(RelativeLayout.BELOW, _viewTopBar.getId());
        return webviewLayoutParams;
    }

    /**
     * Builds the layout in z-order: the error view is added first so the web view covers it, and
     * the progress bar is added last so it draws over the top edge of the page. The root layout is
     * created only when none exists yet, and it registers this container for keyboard show and
     * hide events.
     */
    @Override
    public void initUI(final String url) {

        // UI初始化
        if (null == rootLayout) {
            rootLayout = new SdkViewLayout(WebBridge.this);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            ((SdkViewLayout) rootLayout).registerKeyboardListener(this);
        }
        super.initUI(url);

        setupWebview();

        mErrorView = new WebErrorView(getActivity());
        rootLayout.addView(mErrorView, createWebviewLayoutParams());
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads the page and shows the web view again after 100 ms rather than at
                // once; if the reload fails, showErrorView cancels that pending swap.
                mWebView.reload();
                hideErrorViewDelay(100);
            }
        });
        // Hidden until onReceivedError shows it; INVISIBLE keeps its place in the layout.
        mErrorView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (null != _viewTopBar)
            webLayoutParams.addRule(RelativeLayout.BELOW, _viewTopBar.getId());
        rootLayout.addView(mWebView, webLayoutParams);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ResolutionUtil.dip2Px(4.0f));
        mProgressBar = new BridgeProgressBar(getActivity(),null,android.R.attr.seekBarStyle);
        if (null != _viewTopBar)
            progressParams.addRule(RelativeLayout.BELOW, _viewTopBar.getId());

        rootLayout.addView(mProgressBar, progressParams);
    }

    /**
     * Progress callbacks are moved onto the UI handler before touching the bar; the null check
     * covers a post that runs after onDestroy has cleared mProgressBar.
     */
    protected void postUpdateProgressUI(final int progress) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(progress);
                }

            }
        });
    }

    /**
     * Factory hook for subclasses that need a different BridgeWebView; setupWebview configures
     * whatever it returns.
     */
    protected BridgeWebView createWebView(){
        BridgeWebView webView = new BridgeWebView(getActivity());

        return webView;
    }

    /**
     * The chrome client reports JavaScript commands and progress to the web view itself, while the
     * progress listener set below forwards progress, page start, page finish and errors to this
     * class.
     */
    private void setupWebview() {
        mWebView = createWebView();
        mWebView.setEnableHardwareAccelerated(mIsHardwareAccelerated);
        UploadImageWebChromeClient chromeClient = new UploadImageWebChromeClient(activity);
        chromeClient.setJSCommandHandler(mWebView);
        chromeClient.setWebProgressListener(mWebView);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setProgressListener(new WebProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                postUpdateProgressUI(progress);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebBridge.this.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebBridge.this.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebBridge.this.onReceivedError(errorCode, description, failingUrl);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {

            // Starts the system installer for a downloaded APK and routes its result through
            // ForResultActivity with request code 0.
            private void installApkForResult(String path) {
                // From API 24 a file:// uri may not leave the app: the APK goes through the app's file provider.
                File apk = new File(path.startsWith("file://") ? path.substring(7) : path);
                Uri apkPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? EjoyFileProvider.getFileUri(getActivity(), apk) : Uri.fromFile(apk);
                Intent actionIntent = null;
                actionIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                actionIntent.setDataAndType(apkPath, "application/vnd.android.package-archive");
                // Lets the installer read the content URI used on newer releases;
                // EXTRA_RETURN_RESULT asks it to report success or failure back.
                actionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                actionIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                actionIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                ForResultActivity.start(actionIntent, 0, null);
            }


            // Only URLs accepted by isDownUrlWhiteListed are downloaded; others just show a toast.
            // The file name is guessed from the URL, the Content-Disposition header and the MIME
            // type, and the file goes to the default download folder.
            @Override
            public void onDownloadStart(String url, String userAgent, final String contentDisposition, String mimetype,
                                        long contentLength) {
                if (isDownUrlWhiteListed(url)) {
                    final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    FileDownload downloader = new FileDownload();
                    downloader.setDownloadCallback(new SimpleDownloadCallback() {
                        @Override
                        public void onSuccess(long total, String filePath) {
                            // A successful download is handed to the installer with its saved
                            // path.
                            installApkForResult(filePath);

                        }

                        @Override
                        public void onStart(long total) {
                            AppContextHelper.toast("开始下载");
                        }

                        @Override
                        public void onFail(long total, int errorCode) {
                            // The numeric download error code is turned into a user message before
                            // it is shown.
                            String msg = SdkDownloadErrorMsg.getInstance().getMsg(errorCode);
                            AppContextHelper.toast(msg);
                        }
                    });

                    downloader.start(url, DownloadConst.DEFAULT_FOLDER, fileName);

                } else {
                    AppContextHelper.toast("该下载链接未授权");
                }

            }
        });
    }

    /**
     * Accepts every URL in this class; a subclass can override it to restrict which page downloads
     * are fetched.
     */
    protected boolean isDownUrlWhiteListed(String url) {
        return true;
    }

    /**
     * Builds the UI on first use, then loads the URL with a plain GET.
     */
    public void loadUrl(final String url) {
        if (mWebView == null) {
            initWebUI(url);
        }
        mWebView.loadUrl(url);
    }

    /**
     * Null before the UI is built and after finish has released the web view.
     */
    public String currentURL() {
        return null == mWebView ? null : mWebView.mCurrentURL;
    }

    /**
     * Cookies are synced before anything else, even when the URL turns out to be null.
     */
    @SuppressLint("NewApi")
    public void postUrl(final String url) {
        SyncCookies.syncCookies();

        if (url == null) {
            UCApplication.toast("网址为空");
            return;
        }


        // Parameters are built on the calling thread; the web view work runs on the main thread,
        // directly when already there and posted otherwise.
        final String httpParams = UrlWithParams.getInstance().buildParamsForPostUrl(url);
        UCLog.debug(CLASS_NAME, "url", "url" + url);
        UCLog.debug(CLASS_NAME, "postUrl", "post params " + httpParams);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    initWebUI(url);
                }

                UCLog.debug(CLASS_NAME, "initWebUI", "finished");
                // The URL is pushed onto the web view's URL stack before loading, so it is
                // recorded even if the load throws.
                mWebView.getUrls().push(url);
                try {
                    if (url.startsWith("file://")) {
                        mWebView.loadUrl(url);
                    } else {
                        mWebView.postUrl(url, EncodingUtils.getBytes(httpParams.toString(), "utf-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onKeyboardHide() {

    }

    @Override
    public void onKeyboardShow() {

    }

    @Override
    public void onDestroy() {
        UCLog.debug(CLASS_NAME, "onDestroy", "onDestroy call");
        // Clearing the bar makes progress updates still queued on the UI handler do nothing.
        mProgressBar = null;
        _viewTopBar = null;
        super.onDestroy();
    }

    /**
     * Synchronized and guarded by the exiting state, so a second call returns at once; the web
     * view is finished and dropped before onDestroy tears down the container.
     */
    public synchronized void finish() {
        if (mActivityState == ACTIVITY_EXITING) {
            return;
        }

        mActivityState = ACTIVITY_EXITING;
        if (mWebView != null) {
            mWebView.finish();
            mWebView = null;
        }
        onDestroy();
    }

    /**
     * Handles only the back key. If the page has bound it, a 'backbutton' document event is fired
     * into the page and the key is consumed. Otherwise backHistory gets a chance (it returns false
     * in this class). If that also fails, the state becomes exiting and false is returned so the
     * key falls through to the host.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        UCLog.debug(CLASS_NAME, "onKeyDown", "==onKeyDown==");
        if (null == mWebView) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.isBackKeyBound()) {
                mWebView.loadUrl("javascript:bridge.fireDocumentEvent('backbutton');");
                return true;
            } else if (backHistory()) {
                return true;
            }

            mActivityState = ACTIVITY_EXITING;
            return false;
        }

        return false;
    }

    public void sendJavascript(final String script) {
        if (mWebView != null) {
            mWebView.sendJavascript(script);
        }
    }

    /**
     * Reports the web view's own history, unlike backHistory, which never navigates in this class.
     */
    public boolean hasBackHistory() {
        if (mWebView == null) {
            return false;
        }
        return mWebView.canGoBack();
    }

    /**
     * Hook for subclasses; returning true tells onKeyDown the back key was handled.
     */
    public boolean backHistory() {
        return false;
    }

    /**
     * 加载错误回调
     *
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        final WebBridge me = this;

        // Runs on the UI thread and is skipped once the activity is finishing or this bridge is
        // exiting, so a failure during shutdown does not bring up the error view.
        runOnUiThread(new Runnable() {
            public void run() {

                if (me.isFinishing() || mActivityState == ACTIVITY_EXITING) {
                    return;
                }

                if (mWebView != null) {
                    mWebView.stopLoading();
                }

                // Sets the activity's window progress to full so any title-bar progress indicator
                // stops.
                getActivity().setProgress(100);
                showErrorView();
            }
        });
    }

    private void showErrorView() {
        mWebView.setVisibility(View.INVISIBLE);
        mErrorView.setVisibility(View.VISIBLE);

        // A reload tapped from the error view schedules a delayed swap back; cancelling it here
        // keeps the error view up when that reload fails too.
        if (this.mToggleErrorViewRunnable != null) {
            mErrorView.removeCallbacks(mToggleErrorViewRunnable);
            this.mToggleErrorViewRunnable = null;
        }
    }

    /**
     * A positive delay schedules a later call with delay 0, which does the swap; a delay of 0 or
     * less swaps immediately. For 100, the web view reappears about 100 ms later unless
     * showErrorView cancels it first.
     */
    private void hideErrorViewDelay(long delay) {
        if (delay > 0) {
            mToggleErrorViewRunnable = new Runnable() {

                @Override
                public void run() {
                    hideErrorViewDelay(0);
                    mToggleErrorViewRunnable = null;
                }
            };
            mErrorView.postDelayed(mToggleErrorViewRunnable, delay);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.INVISIBLE);
        }
    }

    protected void clickRightBtnAction() {
    }

    protected void clickLeftBtnAction() {
        super.clickLeftBtnAction();
    }

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {

    }

    public void onStop() {
        // 禁用 notification
        ReflectionUtils.invokeStatic(WebView.class, "disablePlatformNotifications");
    }

    /**
     * Requires the web view to exist: a call after finish, or before the UI is built, dereferences
     * null.
     */
    public void stopLoading() {
        mWebView.stopLoading();
    }

    /**
     * Same precondition as stopLoading; a new intent drops the bridge's own navigation history.
     */
    public void onNewIntent(Intent intent) {
        mWebView.clearBridgeHistory();
    }

}
