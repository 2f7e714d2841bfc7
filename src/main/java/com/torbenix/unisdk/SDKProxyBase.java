package com.torbenix.unisdk;

import android.app.Activity;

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
                result.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            delegate.onEvent(getSDKName(), "init", result.toString(), null);
        }
    }
}
