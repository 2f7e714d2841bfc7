package com.torbenix.unisdk;

import android.app.Activity;
import android.util.Log;

import com.torbenix.unisdk.ejoypay.VendorSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the game's unisdk calls to the vendor adapters by channel name (the adapter's SDK name).
 */
public class SDKProxy {

    private static final String TAG = "SDKProxy";
    private static SDKProxy sInstance;

    private final Map<String, SDKProxyBase> adapters = new LinkedHashMap<>();

    private SDKProxy() {
        add(new VendorSDK());
        add(new com.torbenix.unisdk.lingxi.VendorSDK());
    }

    public static synchronized SDKProxy getInstance() {
        if (sInstance == null) {
            sInstance = new SDKProxy();
        }
        return sInstance;
    }

    private void add(SDKProxyBase adapter) {
        adapters.put(adapter.getSDKName(), adapter);
    }

    /** Inits every adapter; each reports to the delegate. */
    public void init(Activity activity, JSONObject config, SDKDelegate delegate) {
        for (SDKProxyBase adapter : adapters.values()) {
            adapter.init(activity, config, new InitListener() {
                @Override
                public void onSuccess(String sdk) {
                    Log.d(TAG, sdk + " init success");
                }
            }, delegate);
        }
    }

    public Collection<SDKProxyBase> getAdapters() {
        return adapters.values();
    }

    public SDKProxyInterface getSDKAdapter(String name) {
        return adapters.get(name);
    }

    private SDKProxyBase adapter(String channel) {
        SDKProxyBase adapter = adapters.get(channel);
        if (adapter == null) {
            Log.w(TAG, "no unisdk adapter for channel " + channel);
        }
        return adapter;
    }

    /** [{"name":..., "version":...}] for every adapter. */
    public JSONArray getSDKInfos() {
        JSONArray infos = new JSONArray();
        for (SDKProxyBase adapter : adapters.values()) {
            try {
                infos.put(new JSONObject().put("name", adapter.getSDKName())
                        .put("version", adapter.getSDKVersionName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    public ArrayList<String> getSDKByAbility(String ability) {
        ArrayList<String> names = new ArrayList<>();
        for (SDKProxyBase adapter : adapters.values()) {
            if (adapter.getAbilities().contains(ability)) {
                names.add(adapter.getSDKName());
            }
        }
        return names;
    }

    public void jsonAsyncCall(String channel, String callType, int cbid, String json, byte[] chunk) {
        SDKProxyBase adapter = adapter(channel);
        if (adapter != null) {
            adapter.jsonAsyncCall(callType, cbid, json, chunk);
        }
    }

    public String jsonSyncCall(String channel, String callType, String json, byte[] chunk) {
        SDKProxyBase adapter = adapter(channel);
        return adapter == null ? null : adapter.jsonSyncCall(callType, json, chunk);
    }

    /** A one-way call: the adapter's answer is dropped. */
    public void jsonCast(String channel, String callType, String json, byte[] chunk) {
        jsonSyncCall(channel, callType, json, chunk);
    }

    public void login(String channel, JSONObject params) {
        SDKProxyBase adapter = adapter(channel);
        if (adapter != null) {
            adapter.vendorLogin(adapter.getActivity(), params);
        }
    }

    public void logout(String channel) {
        SDKProxyBase adapter = adapter(channel);
        if (adapter != null) {
            adapter.vendorLogout(adapter.getActivity());
        }
    }

    public void pay(String channel, String orderId, JSONObject params) {
        SDKProxyBase adapter = adapter(channel);
        if (adapter != null) {
            adapter.vendorPay(adapter.getActivity(), orderId, params);
        }
    }

    public void setPlayerInfo(String channel, String type, JSONObject params) {
        SDKProxyBase adapter = adapter(channel);
        if (adapter != null) {
            adapter.vendorSetPlayerInfo(adapter.getActivity(), type, params);
        }
    }

    public void exit(String channel) {
        SDKProxyBase adapter = adapter(channel);
        if (adapter != null) {
            adapter.vendorExit(adapter.getActivity());
        }
    }
}
