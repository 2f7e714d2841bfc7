/*
 * Plays HTML5 full-screen video by attaching the video view to the top activity's decor view and
 * hiding the page content, then restores the page when the video exits or back is pressed.
 * onShowCustomView captures the decor view, the hidden page child and the WebView callback in
 * fields. onHideCustomView reverses those steps using the same fields, and onBackPressed routes to
 * it while full screen is active.
 */
package cn.uc.gamesdk.core.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import cn.uc.gamesdk.lib.bridge.webview.BridgeChromeClient;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * 实现了设置WebView视频在唯一的WebView直接播放的容器
 */
public class BridgeChromeClientForVideoFullscreen extends BridgeChromeClient {

    private boolean isFullScreen = false;
    private View videoView = null;
    private ViewGroup decoreView = null;
    private View pageView = null;
    private WebChromeClient.CustomViewCallback mCallback = null;

    private ViewGroup getDecoreView() {
        Activity act = ActivityDetector.instance().getTop();
        if(act != null && act.getWindow() != null) {
            return (ViewGroup) (act.getWindow().getDecorView());
        }
        return null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is allowed at a time, so a second request is dismissed at once
        // through its own callback.
        if(videoView != null) {
            callback.onCustomViewHidden();
            return;
        }

        if(decoreView == null) {
            decoreView = getDecoreView();
            if(decoreView == null) {
                UCLog.warn("BridgeChromeClient","onShowCustomView","获取decoreView失败");
                return;
            }
        }
        // The first decor child is treated as the page content; hiding it and painting the decor
        // black leaves only the video visible.
        pageView = decoreView.getChildAt(0);
        pageView.setVisibility(View.GONE);
        decoreView.setBackgroundColor(Color.BLACK);
        decoreView.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.videoView = view;
        this.mCallback = callback;
        isFullScreen = true;
    }

    @Override
    public void onHideCustomView() {
        if(!isFullScreen) return;
        if(videoView == null || decoreView == null || pageView == null) return;
        videoView.setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);
        decoreView.removeView(videoView);
        // WebView must be told the custom view is gone so it can leave its full-screen state.
        mCallback.onCustomViewHidden();
        // decoreView stays cached for later sessions; only the per-session views and the flag are
        // reset.
        pageView = null;
        videoView = null;
        isFullScreen = false;
    }

    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout frameLayout = new FrameLayout(AppContextHelper.appContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only while a video is full screen; otherwise it is left to
        // the caller.
        if(isFullScreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }

}
