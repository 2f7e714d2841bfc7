/*
 * Connects a generic SDK adapter to a concrete channel. The SDK side arrives as numbered events on
 * an inner receiver, which builds Product or RoleData beans from SDKParams and calls the abstract
 * channel hooks that subclasses implement. Subclasses report outcomes back through the protected
 * channel*Success/Failed methods, which publish numbered events and record stats. Init state lives
 * in the inherited mInitState and is set only by those init result methods. Pay results branch on
 * the isFromScan flag, so scan-started orders are answered as scanBusiness call results rather
 * than as ordinary pay events.
 */
package cn.dallevan.channel.official.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.dallevan.channel.official.ActivityLifeCycle;
import cn.dallevan.channel.official.bean.Product;
import cn.dallevan.channel.official.bean.RoleData;

public abstract class BaseChannelImpl extends BaseChannelAdapter {
    private static final String VERSION = "1.0.0";
    protected static final String TAG = "BaseChannelImpl";
    protected static final String DS_SCAN_METHOD = "scanBusiness";
    protected static final String DS_IS_SHOW_SCAN = "isShowQrCodeScan";
    protected static final String DS_UPDATE_EXT_INFO = "updateExtInfo";

    /*pc端扫码支付标记*/
    protected static final String KEY_IS_FROM_SCAN = "isFromScan";

    /**
     * Wraps the lifecycle from mFTAdapter.lifeCycle(); it stays null until the first init-success
     * event, so lifeCycle() returns null before then.
     */
    private ActivityLifeCycle mLifeCycle;
    private BaseReceiver mFTEventReceiver = new BaseReceiver() {
        @Subscribe(event = 10001)
        private void onFTInitSucc(Activity activity, SDKParams params) {
            LogHelper.i(TAG, "official channel onFTInitSucc");
            try {
                // Only the first successful init builds the wrapper, so a repeated init event
                // keeps the same instance.
                if (mLifeCycle == null) {
                    mLifeCycle = new ActivityLifeCycle(mFTAdapter.lifeCycle());
                }
                LogHelper.i(TAG, "Call Channel init");
                LogHelper.d(TAG, "【init】" + params.toString());
                String screenType = getMetaValue(activity, "cn.dallevan.screenType");

                LogHelper.d(TAG, "screenType:" + screenType);
                // Without a screenType meta-data value, init is reported as failed and channelInit
                // is never called.
                if (StringUtil.isEmpty(screenType)) {
                    channelInitFailed("渠道参数screenType为空");
                    return;
                }
                channelInit(activity, params, screenType);
            } catch (Exception e) {
                e.printStackTrace();
                channelInitFailed("初始化失败，" + e.getMessage());
            }
        }

        @Subscribe(event = 10002)
        private void onFTInitFailed(SDKParams params) {
            // Only resets the state; unlike channelInitFailed, nothing is published here.
            mInitState = InitState.NO_INIT;
        }

        @Subscribe(event = 10004)
        private void onFTPayFailed(SDKParams params) {
            LogHelper.i(TAG, "Channel receive sdk pay failed");
            // A scan-started order reports its failure to the scanBusiness call with code 301 and
            // the reason, which defaults to "pay failed!"; any other order forwards its params as
            // event 20009.
            if (params.get(KEY_IS_FROM_SCAN, false)) {
                Log.w(TAG, "pc scan pay failed, onFTPayFailed create ds order failed!");
                publish(20011, DS_SCAN_METHOD, 301, params.get("reason", "pay failed!"));
            } else {
                publish(20009, params);
            }
        }

        @Subscribe(event = 10003)
        private void onFTCreateOrderSucc(Activity activity, SDKParams params) {
            try {
                LogHelper.i("call channle pay");
                String productName = params.get("payProductName", "");
                // Falls back to 0 when the created order carries no amount.
                float amount = params.get("amount", 0);
                String orderId = params.get("dsOrderId", "");
                String productId = params.get("payProductID", "");
                String productDescribe = params.get("payProductDescribe", "");
                // Stays null when the order has no payCallbackURL.
                String callback = params.get("payCallbackURL", null);
                Product product = new Product();
                product.setOrderID(orderId)
                        .setAmount(amount)
                        .setProductID(productId)
                        .setProductName(productName)
                        .setProductDescribe(productDescribe)
                        .setCallbackURL(callback);
                LogHelper.d(TAG, product.toString());
                channelPay(activity, product, params);
                // The local-pay success stat only means that channelPay returned without throwing;
                // the real payment result comes later through channelPaySuccess or
                // channelPayFailed.
                LogHelper.statSucc(ChannelBizStat.LOCAL_PAY);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.i(TAG, "Channel pay catch");
                LogHelper.statFail(ChannelBizStat.LOCAL_PAY);
            }

        }

        @Subscribe(event = 10401)
        private void onFTRemoteLoginSuccess(SDKParams params) {
            notifyChannelRemoteLoginSuccess(params);
        }

        @Subscribe(event = 10201)
        private void onExit() {
            LogHelper.i(TAG, "call exit success");
            mahatmaExitSuccess();
        }

        @Subscribe(event = 20015)
        private void onPrepareReinit() {
            detach();
        }
    };


    public BaseChannelImpl(ISdk iSdk, IEventPublisher publisher) {
        super(iSdk, publisher);
    }

    @Override
    protected void doInit(Activity activity, SDKParams params) {
        LogHelper.i(TAG, "do init add loading");
        // Replacing null params ensures the splash and delayed-loading flags are always added
        // before the base init runs.
        if (params == null) params = new SDKParams();
        params.put("showSplash", true)
                .put("delayInitLoading", true);
        super.doInit(activity, params);
    }

    /**
     * Performs no checks, so it never throws.
     */
    @Override
    public void checkProtocol() throws IllegalArgumentException {

    }

    @Override
    public void login(Activity activity, SDKParams params) {
        // The local-login stat only shows whether channelLogin threw; the remote result is
        // reported through channelLoginSuccess or channelLoginFailed.
        try {
            LogHelper.i(TAG, "call channel login-");
            channelLogin(activity, params);
            LogHelper.statSucc(ChannelBizStat.LOCAL_LOGIN);
        } catch (Exception e) {
            LogHelper.statFail(ChannelBizStat.LOCAL_LOGIN);
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
        try {
            LogHelper.i(TAG, "Channel call logout");
            channelLogout(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity, SDKParams params) {
        try {
            LogHelper.i(TAG, "Channel call exit");
            channelExit(activity, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void call(String method, Activity activity, SDKParams params) {
        LogHelper.d(TAG, "Channel call call method");
        // Unknown method names are ignored. isShowQrCodeScan is answered directly by publishing
        // event 20010 with the method name, without calling the channel.
        if (DS_SCAN_METHOD.equals(method)) {
            channelScanBusiness(activity);
        } else if (DS_IS_SHOW_SCAN.equals(method)) {
            publish(20010, DS_IS_SHOW_SCAN);
        } else if (DS_UPDATE_EXT_INFO.equals(method)) {
            LogHelper.d(TAG, "go channel receive call DS_UPDATE_EXT_INFO");
            channelUpdateExtInfo(activity, params);
        }
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        return mLifeCycle;
    }

    @Override
    public void setRoleData(Activity activity, SDKParams params) {
        // The base implementation runs first. Any field missing from params becomes an empty
        // string, and zoneId maps to serverID and opportunityType to occasion.
        super.setRoleData(activity, params);
        try {
            LogHelper.d(TAG, "call setRoleData");
            RoleData roleData = new RoleData();
            roleData.setRoleID(params.get("roleId", ""))
                    .setRoleName(params.get("roleName", ""))
                    .setRoleLevel(params.get("roleLevel", ""))
                    .setServerID(params.get("zoneId", ""))
                    .setServerName(params.get("zoneName", ""))
                    .setOccasion(params.get("opportunityType", ""))
                    .setUnionName(params.get("unionName", ""))
                    .setGameMoney(params.get("gameMoney", ""));
            LogHelper.d(TAG, roleData.toString());
            channelSetRoleData(activity, roleData, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses call this when their init completes; it marks the state INITED and publishes
     * 20001.
     */
    protected void channelInitSuccess() {
        mInitState = InitState.INITED;
        LogHelper.i(TAG, "Channel init success");
        publish(20001);
    }

    protected void channelInitFailed(String what) {
        mInitState = InitState.NO_INIT;
        LogHelper.i(TAG, "Channel init failed: " + what);
        publish(20002, what);
    }

    protected void channelLoginSuccess(SDKParams params) {
        LogHelper.statSucc(ChannelBizStat.REMOTE_LOGIN);
        publish(20003, params);
        LogHelper.i(TAG, "channel login success");
    }

    /**
     * Empty hook run on event 10401; subclasses override it to react to a remote login success.
     */
    protected void notifyChannelRemoteLoginSuccess(SDKParams params) {
    }

    protected void channelLoginFailed(String what) {
        LogHelper.i(TAG, "Login failed:" + what);
        publish(20004, what);
        LogHelper.statFail(ChannelBizStat.REMOTE_LOGIN);
    }

    protected void channelPaySuccess(SDKParams params, String what) {
        // For a scan-started order, success is published as 20010 for scanBusiness and no pay stat
        // is recorded. Otherwise the params gain a paySuccMsg and go out as 20008.
        if (params.get(KEY_IS_FROM_SCAN, false)) {
            Log.d(TAG, "pc scan pay success, channelPaySuccess!");
            publish(20010, DS_SCAN_METHOD);
        } else {
            LogHelper.i(TAG, "dallevan call cp pay success:" + what);
            // put returns the params themselves (the same chain is used in doInit), so the
            // caller's object is published with the message added.
            publish(20008, params.put("paySuccMsg", "支付成功"));
            LogHelper.statSucc(ChannelBizStat.REMOTE_PAY);
        }
    }

    protected void channelPayFailed(SDKParams params, String orderID, String what) {
        // This uses the same split as success. Scan failures here carry code 302, which tells a
        // channel-side failure apart from the 301 sent when order creation failed.
        if (params.get(KEY_IS_FROM_SCAN, false)) {
            Log.w(TAG, "pc scan pay failed, channelPayFailed, errlog:" + what);
            publish(20011, DS_SCAN_METHOD, 302, what);
        } else {
            LogHelper.i(TAG, "dallevan call cp dallevan pay failed:" + orderID + "\n错误原因：" + what);
            publish(20009, params.put("payFailedMsg", "支付失败:" + what));
            LogHelper.statFail(ChannelBizStat.REMOTE_PAY);
        }
    }

    protected void channelLogoutSuccess(Activity activity) {
        LogHelper.i(TAG, "Logout success");
        // Wraps the activity in a fresh params object under activityMain, so logout success
        // carries no caller params.
        publish(20005, new SDKParams("activityMain", activity));
    }


    protected void mahatmaExit(Activity activity, SDKParams params) {
        // Adds the activity to the caller's params and publishes 20012. The receiver later calls
        // mahatmaExitSuccess when event 10201 arrives.
        publish(20012, params.put("activityMain", activity));
    }

    protected abstract void mahatmaExitSuccess();


    protected void channelExitSuccess() {
        publish(20006);
    }


    protected void channelExitFailed() {
        publish(20007);
    }

    /**
     * Reads a string from the app's manifest meta-data. It returns "" when the lookup throws
     * NameNotFoundException or the bundle is absent, and null when the key is missing or its value
     * is not a string, since Bundle.getString returns null in those cases.
     */
    protected String getMetaValue(Context context, String metaKey) {
        String metaValue = "";
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                metaValue = applicationInfo.metaData.getString(metaKey);

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue;
    }


    /**
     * Called only with a non-empty screenType; its outcome is expected through channelInitSuccess
     * or channelInitFailed, which set the init state.
     */
    protected abstract void channelInit(Activity activity, SDKParams sdkParams, String screen);

    protected abstract void channelLogin(Activity activity, SDKParams params);

    protected abstract void channelScanBusiness(Activity activity);

    protected abstract void channelUpdateExtInfo(Activity activity, SDKParams params);

    /**
     * The raw params must be handed back to channelPaySuccess or channelPayFailed so that they see
     * the isFromScan flag.
     */
    protected abstract void channelPay(Activity activity, Product product, SDKParams params);

    protected abstract void channelSetRoleData(Activity activity, RoleData roleData, SDKParams params);

    protected abstract void channelExit(Activity activity, SDKParams params);

    protected abstract void channelLogout(Activity activity);

}
