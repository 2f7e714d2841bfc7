package com.torbenix.ejoysdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torbenix.ejoysdk.browser.BrowserDialogFragment;
import com.torbenix.ejoysdk.browser.BrowserWebView;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lua's web view, one at a time. WEBVIEW_OPEN {url, option, injection, transparent, close_event_data} (see
 * BrowserDialogFragment); the page talks back through WEBVIEW_EVENT.
 */
public class EjoyWebView {
    private static final String TAG = "EjoyWebView";
    private static BrowserDialogFragment current;

    public static void open(JSONObject params, byte[] chunk) {
        close(params, chunk);
        final BrowserDialogFragment fragment = BrowserDialogFragment.newInstance(params.optString("url"),
                params.optJSONObject("option"), params.optJSONArray("injection"),
                params.optBoolean("transparent", false), params.optString("close_event_data"));
        fragment.setOnCloseListener(f -> {
            if (current == f) {
                current = null;
            }
        });
        current = fragment;
        fragment.show(EjoySDK.getInstance().getCtx().getFragmentManager(), TAG);
    }

    public static void close(JSONObject params, byte[] chunk) {
        if (current != null) {
            current.dismissAllowingStateLoss();
            current = null;
        }
    }

    public static boolean isOpened(JSONObject params, byte[] chunk) {
        return current != null;
    }

    private static BrowserWebView webView() {
        return current != null ? current.getWebView() : null;
    }

    /** WEBVIEW_CALLBACK_JS {id, args}: answers the page's call id with args (JSON). */
    public static void callbackJS(JSONObject params) {
        BrowserWebView view = webView();
        if (view != null) {
            Object args = params.opt("args");
            BrowserWebView.callbackJs(view, args != null ? args.toString() : "null", params.optString("id"));
        }
    }

    /** WEBVIEW_CALL_JS {script}: runs the script in the page. */
    public static void callJS(JSONObject params) {
        BrowserWebView view = webView();
        if (view != null) {
            BrowserWebView.callJS(view, params.optString("script"));
        }
    }

    /** WEBVIEW_CAPTURE {path}: saves the web view as a PNG; answers {succ, path, width, height}. */
    public static void capture(int cbid, JSONObject params, byte[] chunk) {
        BrowserWebView view = webView();
        JSONObject result = new JSONObject();
        try {
            boolean succ = false;
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                File file = new File(params.optString("path",
                        new File(EjoySDK.getInstance().getCtx().getCacheDir(), "webview_capture.png").getPath()));
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    succ = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    LogUtil.e(TAG, "capture failed: " + e);
                }
                result.put("path", file.getAbsolutePath());
                result.put("width", bitmap.getWidth());
                result.put("height", bitmap.getHeight());
            }
            result.put("succ", succ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }
}
