/*
 * Builds the unlock screen. It inflates a layout holding a title, a back button and a web
 * container, then adds a JavaScript-enabled BridgeWebView and a thin progress bar into that
 * container. Fields annotated with VMBindTo are linked by name to UnlockAccountVM's properties and
 * actions, and onProgressChanged receives the progress value. When page script calls onExitSDK,
 * the view publishes global event 7, which the view model handles by going back. A resize helper
 * exists only while the view is attached to a window.
 */
package cn.uc.gamesdk.account.riskcontrol.unlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.auth.AdjustResizeForFullScreenViewHelper;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebView;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.view.ProgressView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.graphics.LinearProgressDrawable;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

import org.json.JSONObject;

public class UnlockAccountView extends FrameLayout {

    /**
     * One web view is bound to four names, including the web and chrome client properties.
     */
    @VMBindTo(value = {"webURL", "actionBackPressed", "webClient", "chromeClient"})
    private WebView mWebView;

    @VMBindTo("titleText")
    private View mTitleView;
    @VMBindTo(UnlockAccountVM.ACTION_BACK_CLICK)
    private View mBackBtn;

    private FrameLayout mWebContainer;

    private AdjustResizeForFullScreenViewHelper mViewHelper;

    private ProgressView mProgressView;

    public UnlockAccountView(Context context) {
        super(context);
        // The lookups below depend on these ids being present in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.lx_auth_login, this, true);
        mTitleView = findViewById(R.id.tv_title);
        mBackBtn = findViewById(R.id.iv_back_btn);
        mWebContainer = (FrameLayout) findViewById(R.id.fl_web_container);
        // The web view is added before the progress bar so that the bar is drawn above it, since
        // FrameLayout draws later children on top.
        initWebView(context);
        initWebProgressBar(context);
    }


    private void initWebProgressBar(Context context) {
        mProgressView = new ProgressView(context);
        // Gives the bar a 2dp-tall linear drawable.
        mProgressView.setLinearProgressDrawable(LinearProgressDrawable.defaultLinearBuilder(ResolutionUtil.dip2Px(2)).build());
        LayoutTool.ofFrame(mWebContainer)
                .let(mProgressView)
                .widthMatchParent()
                .done();
    }

    private void initWebView(Context context) {
        mWebView = new BridgeWebView(context) {
            @Override
            public void onExitSDK(JSONObject jsonObject) {
                // Ignores the JSON payload and publishes event 7 with no data for the view model's
                // subscriber.
                GlobalEventPublisher.instance().publish(SDKEvent.H5_CLOSE_WINDOW, null);
            }
        };
        WebSettings settings = mWebView.getSettings();
        String userAgent = settings.getUserAgentString();
        // Adds a marker and CLIENT_PARAM_KEY_VE to the default agent string so the page can
        // recognise the client.
        String newUserAgent = userAgent + " ucsdk/" + CommonConst.CLIENT_PARAM_KEY_VE;
        mWebView.getSettings().setUserAgentString(newUserAgent);
        settings.setJavaScriptEnabled(true);
        LayoutTool.ofFrame(mWebContainer)
                .let(mWebView)
                .matchParent()
                .done();
    }

    @VMBindTo(UnlockAccountVM.PROP_PROGRESS)
    private void onProgressChanged(Integer percent) {
        // A null value is ignored and leaves the bar as it was.
        if (percent == null) {
            return;
        }
        // Converts a percentage to a fraction: 45 gives 0.45, and 100 gives 1.0, which also stops
        // the bar.
        float progress = (float) percent / (float) 100;
        mProgressView.setProgress(progress);
        if (progress >= 1) {
            mProgressView.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against creating a second helper when the view is attached again.
        if (mViewHelper == null) {
            mViewHelper = new AdjustResizeForFullScreenViewHelper(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewHelper != null) {
            // Destroyed and cleared so that the next attach builds a fresh helper.
            mViewHelper.destroy();
            mViewHelper = null;
        }
    }
}
