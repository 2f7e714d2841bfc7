package com.torbenix.ejoysdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * A receiver of the SDK's events, registered with SDKCall. The hooks stay package-private: only
 * SDKCall calls them.
 */
abstract class Call {

    abstract void init(Context context);

    abstract void onUnisdkEvent(String channel, String type, JSONObject params, byte[] chunk);

    abstract void onAsyncCallback(String channel, String type, String cbid, JSONObject params, byte[] chunk);

    abstract void onUnisdkAsyncCallback(String channel, String type, String cbid, JSONObject params, byte[] chunk);

    abstract void onEvent(String channel, String type, JSONObject params, byte[] chunk);

    void onLuaAdapterOutput(String json) {
        Log.d("ejoysdk", "lua adapter output: " + json);
    }
}
