/*
 * Holds an action name, its JSON arguments and a callback id, all set once in the constructor and
 * read through getters; there are no setters.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import org.json.JSONObject;

public class ServiceExecuteParams {
    public ServiceExecuteParams(String mAction, JSONObject mArgs, String mCallbackId) {
        super();
        this.mAction = mAction;
        this.mArgs = mArgs;
        this.mCallbackId = mCallbackId;
    }

    private String mAction;

    private JSONObject mArgs;

    private String mCallbackId;

    public String getAction() {
        return mAction;
    }

    public JSONObject getArgs() {
        return mArgs;
    }

    public String getCallbackId() {
        return mCallbackId;
    }

}
