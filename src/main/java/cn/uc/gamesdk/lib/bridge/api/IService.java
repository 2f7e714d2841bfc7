/*
 * A native service JavaScript calls through the bridge by name and action, with the activity and
 * page lifecycle passed on to it.
 */
package cn.uc.gamesdk.lib.bridge.api;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;

public interface IService {
    void setContext(BridgeInterface bridge);

    void setView(WebView webView);

    ServiceResult execute(String action, JSONObject params, String callbackId);

    /** True when action must run on the calling thread. */
    boolean isSynch(String action);

    void onPause(boolean multitasking);

    void onResume(boolean multitasking);

    void onNewIntent(Intent intent);

    void onDestroy();

    void onMessage(String id, Object data);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    /** True when the service handles the url itself. */
    boolean onOverrideUrlLoading(String url);
}
