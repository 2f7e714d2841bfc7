/*
 * Shows the exit-game confirmation popup. start() sends a statistic, reads targetUrl from
 * ExitPopupWinConfig and launches this activity with that URL through the application context.
 * initView builds a full-screen FrameLayout holding a centered, inflated dialog. A valid http URL
 * adds a bridged WebView with a loading indicator; otherwise only the tip text appears, in a
 * smaller dialog. The exit button publishes event 15, while the continue button and the Back key
 * publish event 16. Fullscreen video swaps the dialog for the video view and flips orientation,
 * and finish() posts WebView teardown through UIHandler.
 */
package cn.uc.gamesdk.core.exitpopupwin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebView;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebViewClient;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.webview.WebProgressListener;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.utils.ActivityUtils;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

public class ExitPopupWinActivity extends TargetActivity {
    private static final String CLASS_NAME = "ExitPopupWinActivity";

    /**
     * Intent extra key for the target URL, written by start() and read by both initView and
     * createWebView.
     */
    static final String URL = "url";

    /**
     * * 开始加载的时刻,用于调试日志
     */
    public static long startTime = 0;


    public static void start() {
        StatInfo.obtain()
                .setBizId(20600002L)
                .send();

        ExitPopupWinConfig exitPopupWinConfig = SystemConfig.instance().get(ExitPopupWinConfig.class);

        // A missing config yields an empty URL, which initView treats as invalid and answers with
        // the tip text.
        String url = exitPopupWinConfig == null ? "" : exitPopupWinConfig.targetUrl;

        Context context = BundleApp.getInstance().getContext();
        Intent newIntent = new Intent();
        newIntent.putExtra("followTopActivityFullScreen", true);
        newIntent.putExtra(URL, url);
        // Launches through the application context, so start() needs no calling activity.
        ActivityUtils.openActivity(context.getApplicationContext(), newIntent, ExitPopupWinActivity.class.getName());
    }


    /**
     * A placeholder until onCreate reads the real orientation. switchFullScreen relies on it to
     * leave landscape-started popups alone.
     */
    private int mOriginalOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 存放webview等view
     */
    private FrameLayout mActivityContentView;

    /**
     * 配置退出弹窗的view，里面包含webview等
     */
    private View mExitPopupWinView;

    /**
     * 提示文案
     */
    private TextView mTipsView;
    private WebView mWebView;

    /**
     * Kept from onShowCustomView so onHideCustomView can tell the WebView the custom view was
     * dismissed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private LoadingIndicatorView mLoadingView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The WebView is later given a hardware layer for its transparent background, which only
        // takes effect in a hardware-accelerated window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        initView();

        setContentView(mActivityContentView);

        Configuration cfg = getResources().getConfiguration();
        // Captures the orientation before any video switch, so it reflects how the popup was
        // opened.
        mOriginalOrientation = cfg.orientation;
    }

    private void initView() {
        mActivityContentView = new FrameLayout(getActivity());
        FrameLayout.LayoutParams activityContentViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mActivityContentView.setLayoutParams(activityContentViewParams);


        //初始化webview
        Context context = BundleApp.getInstance().getContext();
        String url = getIntent().getStringExtra(URL);
        // Invalid when empty or when StringUtil.isHttpUrl rejects it. No WebView is created then,
        // and the tip text stays visible.
        boolean urlIsInvalid = StringUtil.isEmpty(url) || !StringUtil.isHttpUrl(url);


        // Inflated with no parent, so its layout params are set explicitly further down before it
        // is placed in the root.
        mExitPopupWinView = LayoutInflater.from(context).inflate(R.layout.lx_layout_exit_popupwin_content, null);

        mTipsView = mExitPopupWinView.findViewById(R.id.tv_tips);
        mTipsView.setVisibility(urlIsInvalid ? View.VISIBLE : View.INVISIBLE);

        // Reports 1 for an invalid URL and 0 for a valid one.
        StatInfo.obtain()
                .setBizId(20600101L)
                .setBizResult(urlIsInvalid ? 1 : 0)
                .send();

        if (!urlIsInvalid) {
            // Built with the application context rather than the activity. It is not yet stored in
            // mWebView while createWebView runs, which is why callbacks check it for null.
            mWebView = createWebView(getActivity().getApplicationContext());
            FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webViewLayoutParams.gravity = Gravity.CENTER;
            mWebView.setLayoutParams(webViewLayoutParams);

            ((ViewGroup) mExitPopupWinView.findViewById(R.id.layout_content)).addView(mWebView);

            //==使用硬件加速层 用于webview背景透明（白色闪屏）
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            mLoadingView = new LoadingIndicatorView(context);
            FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            loadingLayoutParams.gravity = Gravity.CENTER;
            //==添加加载中动画
            ((ViewGroup) mExitPopupWinView.findViewById(R.id.layout_content)).addView(mLoadingView);
            mExitPopupWinView.findViewById(R.id.tv_tips).setVisibility(View.INVISIBLE);

        }

        // Example: with no URL the dialog is 270×188 dp, and with a web page it is 330×278 dp.
        // Both are converted to pixels for the current density.
        int dialogWidth = ResolutionUtil.dip2Px(urlIsInvalid ? 270.0f : 330.0f);
        int dialogHeight = ResolutionUtil.dip2Px(urlIsInvalid ? 188.0f : 278.0f);

        FrameLayout.LayoutParams exitPopUpWinLayoutParams = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
        exitPopUpWinLayoutParams.gravity = Gravity.CENTER;
        mExitPopupWinView.setLayoutParams(exitPopUpWinLayoutParams);

        //设置弹窗居中显示
        LayoutTool.ofFrame(mActivityContentView)
                .let(mExitPopupWinView)
                .center()
                .done();

        // exitSDK finishes the activity before this statistic is sent. The listener still
        // completes, because finish() only schedules closing.
        mExitPopupWinView.findViewById(R.id.tv_exit_game).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitSDK();
                StatInfo.obtain()
                        .setBizId(20600203L)
                        .send();
            }
        });

        //==继续游戏
        mExitPopupWinView.findViewById(R.id.tv_one_more_game).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelExitSDK();
                StatInfo.obtain()
                        .setBizId(20600303L)
                        .send();
            }
        });

    }

    /**
     * 退出（SDK）游戏
     */
    private void exitSDK() {
        // Order matters here. finish() first schedules closing and WebView teardown, then the log
        // persist is triggered, and only then is event 15 published to listeners.
        UCLog.debug(CLASS_NAME, "exitSDK", "调用退出");
        //关闭本Activity
        finish();
        // 触发上报退出游戏
        AcLogHelper.triggerPersist();
        // 把退出动作作为事件发布
        EventPublisher.instance().publish(15, "退出sdk成功");
    }

    /**
     * 取消退出SDK
     */
    private void cancelExitSDK() {
        UCLog.debug(CLASS_NAME, "cancelExitSDK", "取消退出");
        // Event 16 is published before finishing, the reverse of exitSDK's order. The Back key
        // publishes the same event.
        EventPublisher.instance().publish(16, "选择继续游戏");
        finish();
    }

    /**
     * Configures the WebView, attaches progress and chrome callbacks, and starts loading the
     * intent URL. The caller assigns the result to mWebView and adds it to the dialog.
     */
    private WebView createWebView(Context context) {

        BridgeWebView webView = new BridgeWebView(context) {
            @Override
            protected BridgeWebViewClient initWebViewClient() {
                BridgeWebViewClient webViewClient = super.initWebViewClient();
                //webView 变空白屏超过10s则认为异常
                webViewClient.setLoadingTimeout(10000L);
                return webViewClient;
            }
        };
        // The transparent background lets the dialog's own layout show through until the page
        // paints.
        webView.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 在Meizu_MX4 Pro_5.1.1上,缓存模式参数的不同,会影响到load url后续加载
        /*
         LOAD_DEFAULT ：根据cache-control决定是否从网络上取数据。
         LOAD_NORMAL：API level 17中已经废弃, 从API level 11开始作用同LOAD_DEFAULT模式
         LOAD_CACHE_ELSE_NETWORK ：只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         LOAD_NO_CACHE：不使用缓存，只从网络获取数据.
         LOAD_CACHE_ONLY：不使用网络，只读取本地缓存数据
        */
        if ("Meizu".equals(Build.BRAND) && "MX4 Pro".equals(Build.MODEL) && "5.1.1".equals(Build.VERSION.RELEASE)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http images and media, but not http scripts, on API 21 and above.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a tap on API 17 and above.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        startTime = System.currentTimeMillis();

        webView.setProgressListener(new WebProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Elapsed time is converted from milliseconds to seconds by multiplying by 1.0f
                // and dividing by 1000.
                UCLog.debug(String.format("costTime(ExitPopupWinActivity.webView.onPageStarted):%s s  ", (System.currentTimeMillis() - startTime) * 1.0f / 1000));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                UCLog.debug(String.format("costTime(ExitPopupWinActivity.webView.onPageFinished):%s s   ", (System.currentTimeMillis() - startTime) * 1.0f / 1000));
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                UCLog.debug(String.format("costTime(ExitPopupWinActivity.webView.onReceivedError):%s s   ", (System.currentTimeMillis() - startTime) * 1.0f / 1000));
                // On a load error the page is hidden and the tip text takes its place. The loading
                // indicator is then removed as well.
                if (mWebView != null) {
                    mWebView.setVisibility(View.INVISIBLE);
                }
                if (mTipsView != null) {
                    mTipsView.setVisibility(View.VISIBLE);
                }
                hideLoading();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 视频网站加载视频时如果未播放，设置默认图片会执行该逻辑
             */
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Falls back to the platform poster if decoding the SDK logo throws.
                Bitmap bitmap = null;
                try {
                    UCLog.debug("加载视频默认图片");
                    Context context = BundleApp.getInstance().getContext();
                    //加载默认图标
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.lx_loading_logo);

                } catch (Exception e) {
                    UCLog.debug("载视频默认图片失败");
                    bitmap = super.getDefaultVideoPoster();
                }

                return bitmap;
            }

            /**
             * 播放视频全屏
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A null view is ignored, so no orientation switch or dialog hiding happens.
                if (view == null) {
                    return;
                }
                //切换横竖屏
                switchFullScreen();
                mExitPopupWinView.setVisibility(View.GONE);
                view.setBackgroundColor(Color.BLACK);
                // The video view goes on the activity root above the now-hidden dialog. The root
                // then holds exactly these two children.
                mActivityContentView.addView(view);
                mCustomViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            /**
             * 视频非全屏返回
             */
            @Override
            public void onHideCustomView() {
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                }
                mExitPopupWinView.setVisibility(View.VISIBLE);

                // Clearing every child removes the video view. The dialog is then re-attached as
                // the only child, restoring the layout built in initView.
                mActivityContentView.removeAllViews();
                mActivityContentView.addView(mExitPopupWinView);

                super.onHideCustomView();
                //切换回原来的横竖屏
                switchFullScreen();
            }

        });

        String url = getIntent().getStringExtra(URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }


        return webView;
    }

    /**
     * Checks mLoadingView before posting and again inside the runnable, so a missing indicator is
     * never touched. The change runs through UIHandler.
     */
    private void hideLoading() {
        if (mLoadingView == null) {
            return;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置横竖屏切换
     */
    private void switchFullScreen() {
        // Toggles against the current configuration, not a stored state. Portrait requests
        // landscape, and anything else requests portrait.
        if (mOriginalOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        Configuration cfg = getResources().getConfiguration();
        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Posted, so it runs after finish() returns. It detaches the view from its parent, clears
     * child views and cache, loads about:blank, then destroys it. Nulling the field makes later
     * onResume/onPause calls and a repeated post skip it.
     */
    private void destroyWebView() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    if (mWebView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                    }
                    mWebView.removeAllViews();
                    mWebView.clearCache(true);
                    mWebView.loadUrl("about:blank");
                    // 释放资源
                    mWebView.freeMemory();
                    mWebView.destroy();
                    mWebView = null;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit path (exit button, continue button) passes through here, so WebView teardown
        // is queued before the activity finishes.
        destroyWebView();
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume/pause lets the page stop or restart work. Exceptions are printed and
        // swallowed so the activity lifecycle continues.
        if (mWebView != null) {
            try {
                mWebView.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            try {
                mWebView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back also counts as continuing the game, but the key is still passed on unchanged to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UCLog.debug(CLASS_NAME, "cancelExitSDK", "按返回键取消退出");
            EventPublisher.instance().publish(16, "选择继续游戏");
        }

        return super.onKeyDown(keyCode, event);

    }
}
