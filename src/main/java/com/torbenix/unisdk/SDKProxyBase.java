package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the unisdk vendor adapters. SDKProxy inits each one with the game's activity; an adapter
 * reports its init through onVendorInitSuccess, which reaches the game as the "init" event.
 * Account, pay and player calls reach the vendor hooks, which do nothing for a vendor that has no
 * such service.
 */
public abstract class SDKProxyBase implements SDKProxyInterface {

    private Activity activity;
    private InitListener initListener;
    private SDKDelegate delegate;

    final void init(Activity activity, JSONObject config, InitListener initListener, SDKDelegate delegate) {
        this.activity = activity;
        this.initListener = initListener;
        this.delegate = delegate;
        vendorInit(activity, config == null ? new JSONObject() : config, initListener, delegate);
    }

    protected abstract void vendorInit(Activity activity, JSONObject config, InitListener initListener,
                                       SDKDelegate delegate);

    protected abstract void vendorExit(Activity activity);

    protected void vendorLogin(Activity activity, JSONObject params) {
    }

    protected void vendorLogout(Activity activity) {
    }

    protected void vendorPay(Activity activity, String orderId, JSONObject params) {
    }

    protected void vendorSetPlayerInfo(Activity activity, String type, JSONObject params) {
    }

    /** The game activity's lifecycle, for adapters that follow it; nothing by default. */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The abilities Lua can look the adapter up by (UNISDK_GET_ABILITY); none by default. */
    public List<String> getAbilities() {
        return Collections.emptyList();
    }

    public Activity getActivity() {
        return activity;
    }

    /** Tells the game that this adapter's init succeeded. */
    public void onVendorInitSuccess() {
        if (initListener != null) {
            initListener.onSuccess(getSDKName());
        }
        if (delegate != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", 0).put("channel", getSDKName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            delegate.onEvent(getSDKName(), "init", result.toString(), null);
        }
    }
}
