/*
 * What a service sees of the page hosting it: sending JavaScript back, the data the page was
 * opened with, and direct H5 calls.
 */
package cn.uc.gamesdk.lib.bridge.api;

import android.os.Bundle;

import org.json.JSONObject;

public interface BridgeInterface {
    void sendJavascript(String statement);

    Bundle getIntentData();

    ServiceResult onH5Call(String service, JSONObject args);

    ServiceResult onH5Call(String service, JSONObject args, String callId);
}
