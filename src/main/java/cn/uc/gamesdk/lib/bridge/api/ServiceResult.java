/*
 * Result of a bridge service action as JavaScript gets it: a status, a message (JSON object or
 * quoted text, by default the status's own text) and whether the page keeps its callback for later
 * results. The callback strings call bridge.callbackSuccess / bridge.callbackError with the
 * callback id and this JSON.
 */
package cn.uc.gamesdk.lib.bridge.api;

import org.json.JSONObject;

public class ServiceResult {
    public enum Status {
        NO_RESULT("No result"),
        OK("OK"),
        CLASS_NOT_FOUND_EXCEPTION("Class not found"),
        INVALID_ACTION("Invalid action"),
        JSON_EXCEPTION("JSON error"),
        ERROR("Error");

        final String mText;

        Status(String text) {
            mText = text;
        }
    }

    private final int mStatus;
    private final String mMessage;
    private boolean mKeepCallback = false;

    public ServiceResult(Status status) {
        this(status, status.mText);
    }

    public ServiceResult(Status status, String message) {
        mStatus = status.ordinal();
        mMessage = JSONObject.quote(message == null ? "" : message);
    }

    public ServiceResult(Status status, JSONObject message) {
        mStatus = status.ordinal();
        mMessage = message == null ? "null" : message.toString();
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean getKeepCallback() {
        return mKeepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        mKeepCallback = keepCallback;
    }

    public String getJSONString() {
        return "{\"status\":" + mStatus + ",\"message\":" + mMessage + ",\"keepCallback\":" + mKeepCallback + "}";
    }

    public String toSuccessCallbackString(String callbackId) {
        return "bridge.callbackSuccess(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
    }

    public String toErrorCallbackString(String callbackId) {
        return "bridge.callbackError(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
    }
}
