package com.torbenix.ejoysdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.torbenix.ejoysdk.browser.BrowserDialogFragment;
import com.torbenix.ejoysdk.lua.LuaCallback;
import com.torbenix.ejoysdk.lua.LuaResponse;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.SDKProxy;
import com.torbenix.unisdk.SDKProxyBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's SDK: hosts the Lua side (the VM in libejoysdk_bundle_vm calls LuaCall's static entry
 * points and polls pollAction), owns the LuaCall that joins the page's JS and Lua, and forwards the
 * unisdk calls and the activity's lifecycle to the unisdk adapters.
 */
public class EjoySDK {

    private static final String TAG = "EjoySDK";
    private static final EjoySDK sInstance = new EjoySDK();

    /** One callback for Lua, read field by field by the VM after pollAction. */
    public static class LuaCallbackAction {
        public final String event;
        public final int code;
        public final String data;
        public final byte[] chunk;

        LuaCallbackAction(String event, int code, String data, byte[] chunk) {
            this.event = event;
            this.code = code;
            this.data = data;
            this.chunk = chunk;
        }
    }

    /** The battery as it was when the SDK started. */
    public static class BatteryInfo {
        private final int level;
        private final int scale;
        private final int status;
        private final int temperature;

        BatteryInfo(Intent battery) {
            level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            status = battery == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                    : battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            temperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        }

        public JSONObject convertJsonObj() {
            JSONObject json = new JSONObject();
            try {
                json.put("level", level);
                json.put("scale", scale);
                json.put("charging", status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL);
                json.put("temperature", temperature / 10.0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    public enum NetStatus {
        NONE(0), WIFI(1), MOBILE(2), OTHER(3);

        private final int value;

        NetStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The network as last seen: read on demand, and kept current while the monitor runs. */
    public class NetworkState {
        private NetStatus netStatus = NetStatus.NONE;

        void update() {
            ConnectivityManager cm = mCtx == null ? null
                    : (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                netStatus = NetStatus.NONE;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netStatus = NetStatus.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netStatus = NetStatus.MOBILE;
            } else {
                netStatus = NetStatus.OTHER;
            }
        }

        public NetStatus getNetStatus() {
            return netStatus;
        }
    }

    public final long launchTime = System.currentTimeMillis();
    public BatteryInfo launchBatteryInfo = new BatteryInfo(null);

    private final ConcurrentLinkedQueue<LuaCallbackAction> actions = new ConcurrentLinkedQueue<>();
    /** The response callback of the page invoke() opened, while it is open. */
    private volatile LuaCallback pageResponse;
    private final NetworkState networkState = new NetworkState();
    private Activity mCtx;
    private LuaCall luaCall;
    private HashMap<String, String> initParams;
    private BroadcastReceiver networkReceiver;

    public static EjoySDK getInstance() {
        return sInstance;
    }

    public Activity getCtx() {
        return mCtx;
    }

    /** The VM's start parameters (init_params_script: Lua run before the game's own). */
    public HashMap<String, String> getInitParams() {
        return initParams;
    }

    /**
     * Starts the SDK for the activity: the LuaCall that joins the page (through handler) and Lua.
     * The listener hears the result once.
     */
    public void initWithJS(Activity activity, HashMap<String, String> params, JSHandler handler, boolean debug,
                           EjoysdkInit.InitListener listener) {
        if (activity == null) {
            listener.onFailure(-1, "no activity");
            return;
        }
        mCtx = activity;
        initParams = params;
        launchBatteryInfo = new BatteryInfo(activity.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        if (luaCall == null) {
            luaCall = new LuaCall();
            SDKCall.getInstance().register(activity, luaCall);
        }
        luaCall.setHandler(handler);
        LogUtil.d(TAG, "initWithJS done, debug:" + debug);
        listener.onSuccess();
    }

    /** A message from the page, queued for Lua. */
    public void onJSMessage(String message) {
        if (luaCall != null) {
            luaCall.dispatchLuaMessage(message);
        }
    }

    /**
     * Queues a callback for Lua; data is a String or a JSONObject. While a page opened by invoke() is open, its
     * messages (WEBVIEW_EVENT 0, the page's notifyLua) go to that page's response callback instead, as [message].
     */
    public void onLuaCallback(String event, int code, Object data, byte[] chunk) {
        LuaCallback response = pageResponse;
        if (response != null && "WEBVIEW_EVENT".equals(event) && code == 0) {
            try {
                response.onResp(new LuaResponse(true, new JSONArray().put(new JSONObject(data.toString())), 0, null));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        actions.add(new LuaCallbackAction(event, code, data == null ? null : data.toString(), chunk));
    }

    /** The oldest callback Lua has not taken yet, or null. */
    public LuaCallbackAction pollAction() {
        return actions.poll();
    }

    public void initUnisdk(JSONObject params) {
        SDKProxy.getInstance().init(mCtx, params, SDKCall.getInstance());
    }

    public void login(String channel, JSONObject params) {
        SDKProxy.getInstance().login(channel, params);
    }

    public void logout(String channel) {
        SDKProxy.getInstance().logout(channel);
    }

    public void pay(String channel, String orderId, JSONObject params) {
        SDKProxy.getInstance().pay(channel, orderId, params);
    }

    public void setPlayerInfo(String channel, String type, JSONObject params) {
        SDKProxy.getInstance().setPlayerInfo(channel, type, params);
    }

    public void exit(String channel) {
        SDKProxy.getInstance().exit(channel);
    }

    /**
     * Java's call into a module the shell serves. "ejoysdk"/"open_webview_with_options" takes the
     * page URL, the hosts whose pages it trusts, the caller's params (handed to the pages as their startup
     * data), the options, then the response and close callbacks: it opens the page, the page's messages answer
     * the response callback and its closing answers the close callback.
     */
    public void invoke(String module, String method, Object... args) {
        if (!"ejoysdk".equals(module) || !"open_webview_with_options".equals(method) || mCtx == null) {
            LogUtil.w(TAG, "invoke: " + module + "." + method + " not found");
            return;
        }
        final LuaCallback onClose = (LuaCallback) args[5];
        pageResponse = (LuaCallback) args[4];
        JSONArray injection = new JSONArray();
        try {
            JSONObject startupData = new JSONObject((Map<?, ?>) args[2]);
            injection.put(new JSONObject().put("url", args[0]).put("startupData", startupData));
            for (Object host : (List<?>) args[1]) {
                injection.put(new JSONObject().put("host", host).put("startupData", startupData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrowserDialogFragment page = BrowserDialogFragment.newInstance((String) args[0], null, injection, false, null);
        page.setOnCloseListener(new BrowserDialogFragment.OnCloseListener() {
            @Override
            public void onClose(BrowserDialogFragment fragment) {
                pageResponse = null;
                onClose.onResp(new LuaResponse(true, null, 0, null));
            }
        });
        page.show(mCtx.getFragmentManager(), "invoke");
    }

    public NetworkState getNetworkCurrentState() {
        networkState.update();
        return networkState;
    }

    public void networkMonitorStart() {
        if (networkReceiver != null || mCtx == null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                networkState.update();
            }
        };
        mCtx.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void networkMonitorStop() {
        if (networkReceiver != null) {
            mCtx.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /** Hands a lifecycle call to every unisdk adapter. */
    private static void forEachAdapter(Consumer<SDKProxyBase> call) {
        for (SDKProxyBase adapter : SDKProxy.getInstance().getAdapters()) {
            call.accept(adapter);
        }
    }

    public void onCreate(Activity activity) {
        mCtx = activity;
        forEachAdapter(adapter -> adapter.onCreate(activity));
    }

    public void onStart(Activity activity) {
        forEachAdapter(adapter -> adapter.onStart(activity));
    }

    public void onRestart(Activity activity) {
        forEachAdapter(adapter -> adapter.onRestart(activity));
    }

    public void onResume(Activity activity) {
        mCtx = activity;
        forEachAdapter(adapter -> adapter.onResume(activity));
    }

    public void onPause(Activity activity) {
        forEachAdapter(adapter -> adapter.onPause(activity));
    }

    public void onStop(Activity activity) {
        forEachAdapter(adapter -> adapter.onStop(activity));
    }

    public void onDestroy(Activity activity) {
        if (mCtx == activity) {
            networkMonitorStop();
        }
        forEachAdapter(adapter -> adapter.onDestroy(activity));
    }

    public void onNewIntent(Activity activity, Intent intent) {
        forEachAdapter(adapter -> adapter.onNewIntent(activity, intent));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        forEachAdapter(adapter -> adapter.onActivityResult(activity, requestCode, resultCode, data));
    }
}
