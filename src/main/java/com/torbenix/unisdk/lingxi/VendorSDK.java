package com.torbenix.unisdk.lingxi;

import android.app.Activity;
import android.content.Intent;

import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.channel.official.ChannelSdk;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

/**
 * The unisdk adapter of the lingxi channel: it creates the channel adapter (ChannelSdk) on the
 * framework's event bus, hands it the game's calls, and sends its 200xx results back to the game
 * as the unisdk events init, login, logout, pay, exit and event ({"code":0} on success, else
 * {"code":1,"msg":...}, with the result's own values).
 */
public class VendorSDK extends SDKProxyBase {

    private static final String VENDOR_NAME = "LINGXI";

    private ChannelSdk channelSdk;
    private SDKDelegate delegate;

    /** Takes the channel's results off the bus for as long as the adapter lives. */
    private final BaseReceiver resultReceiver = new BaseReceiver() {
        @Subscribe(event = 20001)
        private void onInitSucc() {
            send("init", 0, null, null);
        }

        @Subscribe(event = 20002)
        private void onInitFailed(String reason) {
            send("init", 1, reason, null);
        }

        @Subscribe(event = 20003)
        private void onLoginSucc(SDKParams params) {
            send("login", 0, null, params);
        }

        @Subscribe(event = 20004)
        private void onLoginFailed(String reason) {
            send("login", 1, reason, null);
        }

        @Subscribe(event = 20005)
        private void onLogoutSucc() {
            send("logout", 0, null, null);
        }

        @Subscribe(event = 20008)
        private void onPaySucc(SDKParams params) {
            send("pay", 0, null, params);
        }

        @Subscribe(event = 20009)
        private void onPayFailed(SDKParams params) {
            send("pay", 1, params.get("payFailedMsg", params.get("reason", "")), params);
        }

        @Subscribe(event = 20006)
        private void onExit() {
            send("exit", 0, null, null);
        }

        @Subscribe(event = 20007)
        private void onExitCancelled() {
            send("exit", 1, null, null);
        }

        @Subscribe(event = 20010)
        private void onCallSucc(String method) {
            send("event", 0, null, new SDKParams("method", method));
        }

        @Subscribe(event = 20011)
        private void onCallFailed(String method, int code, String msg) {
            send("event", code, msg, new SDKParams("method", method));
        }
    };

    @Override
    public String getSDKName() {
        return VENDOR_NAME;
    }

    @Override
    public String getSDKVersionName() {
        return "1.0.0";
    }

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener initListener, SDKDelegate delegate) {
        this.delegate = delegate;
        if (channelSdk == null) {
            // The framework itself has nothing to do on the activity's lifecycle.
            channelSdk = new ChannelSdk(new ISdk() {
                @Override
                public IActivityLifeCycle lifeCycle() {
                    return new IActivityLifeCycle() {
                    };
                }
            }, EventPublisher.instance());
        }
        channelSdk.init(activity, toParams(config));
    }

    @Override
    protected void vendorLogin(Activity activity, JSONObject params) {
        channelSdk.login(activity, toParams(params));
    }

    @Override
    protected void vendorLogout(Activity activity) {
        channelSdk.logout(activity, new SDKParams());
    }

    @Override
    protected void vendorPay(Activity activity, String orderId, JSONObject params) {
        channelSdk.pay(activity, toParams(params).put("cpOrderId", orderId));
    }

    @Override
    protected void vendorSetPlayerInfo(Activity activity, String type, JSONObject params) {
        // The channel reads every role field as text: Lua's numbers are handed on as their text.
        SDKParams role = new SDKParams();
        for (Map.Entry<String, Object> e : toParams(params).getMap().entrySet()) {
            role.put(e.getKey(), e.getValue() instanceof Number ? String.valueOf(e.getValue()) : e.getValue());
        }
        channelSdk.setRoleData(activity, role);
    }

    @Override
    protected void vendorExit(Activity activity) {
        channelSdk.exit(activity, new SDKParams());
    }

    /** The channel's own calls ("scanBusiness", "isShowQrCodeScan", "updateExtInfo"); they answer as "event". */
    @Override
    public void jsonAsyncCall(String callType, int cbid, String json, byte[] chunk) {
        try {
            channelSdk.call(callType, getActivity(), toParams(new JSONObject(json)));
        } catch (JSONException e) {
            send("event", 1, e.getMessage(), new SDKParams("method", callType));
        }
    }

    /** "getSid" answers {"sid": the session id of the logged-in user, "" when logged out}; other calls go as async. */
    @Override
    public String jsonSyncCall(String callType, String json, byte[] chunk) {
        if ("getSid".equals(callType)) {
            try {
                return new JSONObject().put("sid", UCGameSdk.defaultSdk().getSid()).toString();
            } catch (JSONException e) {
                return null;
            }
        }
        jsonAsyncCall(callType, 0, json, chunk);
        return null;
    }

    /** Hands a lifecycle call to the channel, whose receiver is null until its init has started. */
    private void lifeCycle(Consumer<IActivityLifeCycle> call) {
        IActivityLifeCycle lifeCycle = channelSdk == null ? null : channelSdk.lifeCycle();
        if (lifeCycle != null) {
            call.accept(lifeCycle);
        }
    }

    @Override
    public void onStart(Activity activity) {
        lifeCycle(c -> c.onStart(activity));
    }

    @Override
    public void onRestart(Activity activity) {
        lifeCycle(c -> c.onRestart(activity));
    }

    @Override
    public void onResume(Activity activity) {
        lifeCycle(c -> c.onResume(activity));
    }

    @Override
    public void onPause(Activity activity) {
        lifeCycle(c -> c.onPause(activity));
    }

    @Override
    public void onStop(Activity activity) {
        lifeCycle(c -> c.onStop(activity));
    }

    @Override
    public void onDestroy(Activity activity) {
        lifeCycle(c -> c.onDestroy(activity));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        lifeCycle(c -> c.onNewIntent(activity, intent));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifeCycle(c -> c.onActivityResult(activity, requestCode, resultCode, data));
    }

    private static SDKParams toParams(JSONObject json) {
        SDKParams params = new SDKParams();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.opt(key));
            }
        }
        return params;
    }

    private void send(String type, int code, String msg, SDKParams values) {
        JSONObject result = new JSONObject();
        try {
            if (values != null) {
                for (Map.Entry<String, Object> e : values.getMap().entrySet()) {
                    if (!(e.getValue() instanceof Activity)) {
                        result.put(e.getKey(), e.getValue() instanceof String || e.getValue() instanceof Number
                                || e.getValue() instanceof Boolean ? e.getValue() : String.valueOf(e.getValue()));
                    }
                }
            }
            result.put("code", code).put("channel", VENDOR_NAME);
            if (msg != null) {
                result.put("msg", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (delegate != null) {
            delegate.onEvent(VENDOR_NAME, type, result.toString(), null);
        }
    }
}
