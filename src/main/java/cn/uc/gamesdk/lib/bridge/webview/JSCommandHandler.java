/*
 * Defines the calls a JavaScript bridge handler must answer: bridge configuration, prompt-style
 * dialogs, console errors, service execution returning a string, and fetching pending script.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.webkit.JsPromptResult;

import org.json.JSONObject;

public interface JSCommandHandler {

    void onReceiveJsBridgeConfig(JSONObject config);

    void showDialog(JSDialogParam param);

    void onErrorConsoleMessage(String message);

    String exec(String service, String action, String callbackId, String args, boolean async);

    String getJavascript();

    /**
     * Holds the JsPromptResult that a dialog must complete, together with the prompt message and
     * the default input text.
     */
    public static class JSDialogParam {
        public JSDialogParam(JsPromptResult result, String message, String defaultValue) {
            mJsPromptResult = result;
            mMessage = message;
            mDefaultEditValue = defaultValue;
        }

        public JSDialogParam() {
        }

        public JsPromptResult mJsPromptResult;
        public String mMessage;
        public String mDefaultEditValue;

    }
}
