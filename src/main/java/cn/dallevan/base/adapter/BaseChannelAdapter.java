package cn.dallevan.base.adapter;

import android.app.Activity;

import java.math.BigDecimal;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.NetworkUtil;
import cn.uc.gamesdk.param.SDKParams;

/**
 * The framework's side of a channel adapter. The host calls the public methods; the framework's
 * steps talk to the channel over the bus: 10001 (activity, params) starts the channel's init and
 * 10002 (params) tells it the framework's init failed; 10003 (activity, order) hands it a DS order
 * to pay and 10004 (order with "reason") tells it the order could not be made; 10401 (params with
 * "ex") passes the remote login's extras. The channel answers with 200xx results through
 * publish(), which go out on the same publisher, where the host's receivers take them.
 */
public abstract class BaseChannelAdapter {
    private static final String TAG = "BaseChannelAdapter";

    protected ISdk mFTAdapter;
    protected InitState mInitState = InitState.NO_INIT;
    private final IEventPublisher mPublisher;

    public BaseChannelAdapter(ISdk sdk, IEventPublisher publisher) {
        mFTAdapter = sdk;
        mPublisher = publisher;
    }

    /** Starts init; the channel answers 20001, or 20002 (reason). */
    public void init(Activity activity, SDKParams params) {
        doInit(activity, params);
    }

    /**
     * Keeps the application context and the params as the framework's settings, checks the
     * channel's protocol and hands the init to the channel. An inited channel is not inited again:
     * it answers 20001 at once.
     */
    protected void doInit(Activity activity, SDKParams params) {
        NetworkUtil.init(activity);
        SystemConfig.instance().update(params);
        if (mInitState == InitState.INITED) {
            publish(20001);
            return;
        }
        try {
            checkProtocol();
        } catch (IllegalArgumentException e) {
            LogHelper.w(TAG, "channel protocol check failed: " + e.getMessage());
            publish(10002, params);
            publish(20002, e.getMessage());
            return;
        }
        publish(10001, activity, params);
    }

    /**
     * The DS order step. The order is the caller's params plus "dsOrderId" (there is no order
     * server: the id is the game's "cpOrderId") and "amount" as an Integer in cents (the caller's
     * "amount", in cents, as a number or text). Without init, an order id or a positive amount the
     * order fails with 10004.
     */
    public void pay(Activity activity, SDKParams params) {
        SDKParams order = new SDKParams(params);
        String orderId = String.valueOf(order.get("cpOrderId", (Object) ""));
        int amount = toCents(order.get("amount", null));
        String reason = mInitState != InitState.INITED ? "channel not inited"
                : orderId.isEmpty() ? "cpOrderId is empty" : amount <= 0 ? "invalid amount" : null;
        if (reason != null) {
            LogHelper.w(TAG, "create ds order failed: " + reason);
            publish(10004, order.put("reason", reason));
            return;
        }
        publish(10003, activity, order.put("dsOrderId", orderId).put("amount", amount));
    }

    private static int toCents(Object amount) {
        try {
            return new BigDecimal(String.valueOf(amount).trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The framework keeps nothing of the role; the channel reports it. */
    public void setRoleData(Activity activity, SDKParams params) {
        LogHelper.d(TAG, "setRoleData " + params);
    }

    /**
     * The remote login's result for the account the channel logged in (20003), as the game's server
     * gave it: "ex" is its extras JSON (e.g. {"tagList":["2"]} for a test account).
     */
    public void remoteLoginSuccess(SDKParams params) {
        publish(10401, params);
    }

    protected void publish(int what, Object... args) {
        mPublisher.publish(what, args);
    }

    /** Throws when the channel's setup is incomplete; init then fails. */
    public abstract void checkProtocol() throws IllegalArgumentException;

    /** Answers 20003 (params: activityMain, objCheckLoginEx) or 20004 (reason). */
    public abstract void login(Activity activity, SDKParams params);

    /** Answers 20005 (params: activityMain). */
    public abstract void logout(Activity activity, SDKParams params);

    /** Answers 20006 (exit) or 20007 (stay). */
    public abstract void exit(Activity activity, SDKParams params);

    /** Channel-specific calls; answers 20010 (method) or 20011 (method, code, message). */
    public abstract void call(String method, Activity activity, SDKParams params);

    /** The channel's activity callbacks, or null before its init. */
    public abstract IActivityLifeCycle lifeCycle();
}
