/*
 * Lets the WebView load bundled asset pages whose URLs carry a query or fragment. It returns the
 * matching asset as a stream and hands every other URL with such a suffix back to the WebView. The
 * constructor passes straight through to BridgeWebViewClient.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.uc.gamesdk.lib.log.UCLog;

import java.io.IOException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BridgeWebViewClient11 extends BridgeWebViewClient {

    private final static String CLASS_NAME = "BridgeWebViewClient11";

    public BridgeWebViewClient11(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Any URL containing "?" or "#" is answered only by generateWebResourceResponse. On
        // platforms that call the WebResourceRequest overload, the parent's override handles the
        // request without reaching this method.
        if (url.contains("?") || url.contains("#")) {
            return generateWebResourceResponse(view.getContext(), url);
        }

        return super.shouldInterceptRequest(view, url);
    }

    private WebResourceResponse generateWebResourceResponse(Context context, String url) {
        WebResourceResponse response = null;
        if (url.startsWith("file:///android_asset/")) {
            String target = url.replaceFirst("file:///android_asset/", "");
            // The asset path is cut at "?" when one is present, otherwise at "#". With
            // "a.html#f?x", the cut leaves "a.html#f", and Uri.parse(...).getPath() then drops the
            // fragment to give "a.html".
            if (target.contains("?")) {
                target = target.split("\\?")[0];
            } else if (target.contains("#")) {
                target = target.split("#")[0];
            }

            String contentType = null;
            // Only ".html" files get a MIME type; other assets are returned with a null content
            // type.
            if (target.endsWith(".html")) {
                contentType = "text/html";
            }
            try {
                InputStream is = context.getAssets().open(Uri.parse(target).getPath(), AssetManager.ACCESS_STREAMING);
                response = new WebResourceResponse(contentType, "UTF-8", is);
            } catch (IOException e) {
                UCLog.warn(CLASS_NAME, "generateWebResourceResponse", e.getMessage());
            }
        }
        return response;
    }
}
