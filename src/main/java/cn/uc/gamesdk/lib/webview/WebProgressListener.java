package cn.uc.gamesdk.lib.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 网页加载进度回调
 */
public interface WebProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int progress);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
