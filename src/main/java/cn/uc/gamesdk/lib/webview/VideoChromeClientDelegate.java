package cn.uc.gamesdk.lib.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient 把网页视频的全屏显示交给它处理
 */
public interface VideoChromeClientDelegate {
    /** 全屏视频所在的容器 */
    ViewGroup getFullScreenViewGroup();

    View getVideoLoadingProgressView();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    /** @return 是否处理了返回键（退出全屏） */
    boolean onBackPressed();
}
