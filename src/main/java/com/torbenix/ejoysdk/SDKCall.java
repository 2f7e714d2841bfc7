package com.torbenix.ejoysdk;

import android.content.Context;

import com.torbenix.unisdk.SDKDelegate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registry of Calls. It is the unisdk adapters' delegate: their events and async results reach
 * every registered Call.
 */
public class SDKCall implements SDKDelegate {

    private static final SDKCall sInstance = new SDKCall();

    private final List<Call> calls = new CopyOnWriteArrayList<>();

    public static SDKCall getInstance() {
        return sInstance;
    }

    void register(Context context, Call call) {
        call.init(context);
        calls.add(call);
    }

    void onLuaAdapterOutput(String json) {
        for (Call call : calls) {
            call.onLuaAdapterOutput(json);
        }
    }

    @Override
    public void onEvent(String sdk, String type, String json, byte[] chunk) {
        JSONObject params = toJson(json);
        for (Call call : calls) {
            call.onUnisdkEvent(sdk, type, params, chunk);
        }
    }

    @Override
    public void onAsyncCallResult(String sdk, int cbid, String json, byte[] chunk) {
        JSONObject params = toJson(json);
        for (Call call : calls) {
            call.onUnisdkAsyncCallback(sdk, null, String.valueOf(cbid), params, chunk);
        }
    }

    private static JSONObject toJson(String json) {
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
