/*
 * The web page container as services and the URL router drive it: loading, history, the page's
 * UI config and keyboard, and leaving the SDK.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import cn.uc.gamesdk.lib.callback.UniversalCallback;

import org.json.JSONObject;

import java.util.Stack;

public interface IWebContainer {
    void loadUrl(String url);

    void postUrl(String url, byte[] postData);

    boolean isUrlWhiteListed(String url);

    String getCurrentDomain();

    Stack<String> getUrls();

    boolean backHistory();

    void clearBridgeHistory();

    void bindBackButton(boolean bound);

    void setUIConfig(JSONObject bridgeUIConfig);

    void setBackgroundColor(String color);

    void showKeyboard(boolean passwordMode, String text, String hint, UniversalCallback<String> callback);

    void onExitSDK(JSONObject cfg);

    void finish();
}
