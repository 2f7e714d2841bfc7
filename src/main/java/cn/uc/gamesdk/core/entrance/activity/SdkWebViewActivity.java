/*
 * Full-screen host activity for SdkWebView. On API 30 and above, onCreate stretches the window
 * into the display cutout's short edges on a black background. It creates a GlobalEventPipeline
 * that scans this activity for @Subscribe methods, so close() can be reached by event 301. It
 * builds the web view from the "data" bundle and applies the requested orientation. Global events
 * 1 and 2 are published at onStart and onDestroy. Activity results, new intents and key presses
 * are forwarded to the web view, and finish() tears the pipeline down.
 */
package cn.uc.gamesdk.core.entrance.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.view.SdkWebView;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;

public class SdkWebViewActivity extends TargetActivity {
    /**
     * Used only as the log tag in show().
     */
    private static final String CLASS_NAME = "SdkViewActivity";

    public static final String EXTRA_DATA = "data";
    /**
     * Key read inside the "data" bundle, not as a top-level intent extra; its value is a
     * Configuration.ORIENTATION_* constant.
     */
    public static final String EXTRA_ORIENTATION = "orientation";
    private SdkWebView mSdkWebView = null;

    private GlobalEventPipeline mGlobalEventPipeline = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //====刘海屏适配 缺口范围====
        Window window = getWindow();
        // 获取Window的DecorView
        View decorView = window.getDecorView();
        // 设置允许获取绘图缓存
        decorView.setDrawingCacheEnabled(true);

        // Full-size layout plus SHORT_EDGES cutout mode lets content draw under a notch. The black
        // background fills whatever the page leaves uncovered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams windowAttr = window.getAttributes();
            // modify the new property
            windowAttr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(windowAttr);
            window.setBackgroundDrawableResource(android.R.color.black);
        }

        // The null check keeps scanning to once per instance. The pipeline receives this activity,
        // whose close() carries @Subscribe.
        if(mGlobalEventPipeline == null){
            mGlobalEventPipeline = new GlobalEventPipeline();
            mGlobalEventPipeline.scanGlobalSubscriber(this);
        }

        //=show=
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra(EXTRA_DATA);
        show(data);
        // Applied once here and again on every resume. Both read the original launch intent,
        // because onNewIntent never replaces it.
        updateRequestedOrientation(data);
    }

    @Override
    public void onStart() {
        super.onStart();
        GlobalEventPublisher.instance().publish(SDKEvent.SDK_WEBVIEW_ONSTART,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRequestedOrientation(getIntent().getBundleExtra(EXTRA_DATA));
    }


    /**
     * Does nothing when the bundle is null or lacks the key. For example, orientation 2
     * (LANDSCAPE) with an unspecified request fails the first two tests and sets
     * SCREEN_ORIENTATION_LANDSCAPE. UNDEFINED only acts while the request is still unspecified,
     * then switches to BEHIND so the screen follows the activity underneath. An already matching
     * request is left alone, which avoids needless reconfiguration on each resume.
     */
    private void updateRequestedOrientation(Bundle data){
        if(data != null && data.containsKey(EXTRA_ORIENTATION)){
            int orientation = data.getInt(EXTRA_ORIENTATION, Configuration.ORIENTATION_UNDEFINED);
            if(orientation == Configuration.ORIENTATION_UNDEFINED && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
                //==防止有些apk在默认的AndroidManifest.xml中没有对此页面 配置android:screenOrientation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }else if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation == Configuration.ORIENTATION_PORTRAIT){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orientation == Configuration.ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalEventPublisher.instance().publish(SDKEvent.SDK_WEBVIEW_ONDESTROY,null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSdkWebView != null) {
            mSdkWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void show(Bundle data) {
        UCLog.debug(CLASS_NAME, "show", "==that show==");
        mSdkWebView = new SdkWebView(this, data);
        mSdkWebView.addView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mSdkWebView != null) {
            mSdkWebView.onNewIntent(intent);
        }
    }

    /**
     * super.onKeyDown is never called here, so all key handling, Back included, rests on the web
     * view's answer. With no view, false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != mSdkWebView) {
            return mSdkWebView.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }


    /**
     * Runs when event 301 reaches the pipeline. Closing is delegated to the web view's finish()
     * rather than ending the activity directly.
     */
    @Subscribe(eventID=SDKEvent.CLOSE_SDK_WEBVIEW,on= RunOn.UI)
    private void close(){
        if (null != mSdkWebView) {
            mSdkWebView.finish();
        }
    }


    @Override
    public void finish() {
        // The pipeline is torn down as soon as finishing starts, rather than in onDestroy, so no
        // event can reach close() while the activity is going away.
        if (mGlobalEventPipeline != null) {
            mGlobalEventPipeline.destroy();
            mGlobalEventPipeline = null;
        }
        super.finish();
    }
}
