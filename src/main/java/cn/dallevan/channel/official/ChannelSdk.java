/*
 * Adapts the framework's channel lifecycle (init, login, pay, role reporting, logout, exit and QR
 * scanning) onto UCGameSdk calls, and turns the SDK's later events back into channel callbacks.
 * channelInit reads the game ID and orientation from manifest meta-data, registers one
 * GameSDKReceiver and then starts SDK init. Because the receiver is created there, login depends
 * on init having run; login also points the receiver at the current activity. Most SDK calls are
 * posted through UIHandler, so their outcomes arrive as receiver events rather than return values.
 * Payment state is shared through mProduct, mParams and orderSrc: channelPay stores the order, and
 * the receiver or the mock-pay listener later reads it to report the result.
 */
package cn.dallevan.channel.official;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.dallevan.channel.official.bean.Product;
import cn.dallevan.channel.official.bean.RoleData;
import cn.dallevan.channel.official.impl.BaseChannelImpl;
import cn.dallevan.channel.official.impl.OfficialSdkConstants;
import cn.dallevan.channel.official.login.CheckLoginEx;
import cn.dallevan.channel.official.mock.EjoyMockPay;
import cn.dallevan.channel.official.pay.PayScanParser;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@KeepMe
public class ChannelSdk extends BaseChannelImpl {

    /**
     * Log tag for most log calls here; the two scan-success logs use the class's simple name
     * instead.
     */
    protected static final String TAG = "lingxi";
    /**
     * Created in channelInit and dereferenced by channelLogin, so login needs init to have run
     * first.
     */
    private GameSDKReceiver receiver;
    /**
     * Order and params of the latest channelPay, read by the receiver and mock-pay callbacks to
     * report results; a newer payment replaces what an older callback reports against.
     */
    private Product mProduct;
    private SDKParams mParams;
    /**
     * Set to ORDER_SRC_PC only by a successful order scan and cleared by channelPay; pay() reads
     * it to decide what goes into clientOrderEx.
     */
    private String orderSrc = "";// 订单来源
    private static final String ORDER_SRC_PC = "pc";// 扫码渠道

    public static final String GW_METHOD_SCAN = "scanQrCode";// 扫码网关方法
    public static final String GW_METHOD_UPDATE_REQ_BODY_EXT = "updateRequestExtInfo";

    /**
     * Values for the "env" init parameter; the code only compares ENV_PRODUCT and ENV_DEV, and any
     * other non-empty env is passed through as httpEnv.
     */
    private static final String ENV_PRODUCT = "product";
    private static final String ENV_DEV = "dev";
    private static final String ENV_PRE_PRODUCT = "pre_product";// 灰度测试环境
    private static final String ENV_TEST = "test";

    /**
     * Manifest meta-data flag; only the exact string "true" enables the mock-pay path in
     * checkChannelPay.
     */
    private static final String META_KEY_ENABLE_MOCK_PAY = "ENABLE_MOCK_PAY";// 是否开启模拟支付，mock-支付

    public ChannelSdk(ISdk iSdk, IEventPublisher iEventPublisher) {
        super(iSdk, iEventPublisher);
        LogHelper.d("实例化：lingxi");
    }

    /**
     * Starts a QR scan through the SDK's generic execute action; the result arrives later as
     * receiver event 30002 or 30001, while a missing activity or an uninitialized SDK is reported
     * at once as 20011 with status 901.
     */
    @Override
    protected void channelScanBusiness(Activity activity) {
        try {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("action", GW_METHOD_SCAN);
            UCGameSdk.defaultSdk().execute(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            publish(20011, "scanBusiness", OfficialSdkConstants.ErrCode.CALL_CHANNEL_SCAN_FAILED, e.getMessage());
        } catch (AliNotInitException e) {
            e.printStackTrace();
            publish(20011, "scanBusiness", OfficialSdkConstants.ErrCode.CALL_CHANNEL_SCAN_FAILED, e.getMessage());
        }
    }

    /**
     * Copies every entry of channelParams on top of the action key; a null channelParams sends the
     * action alone. Any exception, including a cast failure on a non-String key, is published as
     * 20011 with status 902.
     */
    @Override
    protected void channelUpdateExtInfo(Activity activity, SDKParams channelParams) {
        try {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("action", GW_METHOD_UPDATE_REQ_BODY_EXT);
            if (channelParams != null) {
                for (Iterator iterator = channelParams.iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    sdkParams.put(key, value);
                    LogHelper.d("channelUpdateExtInfo key:" + key + ", val:" + value);
                }
            }
            UCGameSdk.defaultSdk().execute(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            publish(20011, "updateRequestExtInfo", OfficialSdkConstants.ErrCode.CALL_UPDATE_EXT_INFO_FAILED, e.getMessage());
        }
    }

    /**
     * Order matters: initConfig must set Constants.Config.GAMEID before ucSdkInit reads it. A
     * missing or non-numeric cn.dallevan.gameId makes Integer.valueOf throw, which the catch below
     * turns into an init failure. An empty screenType fails init before any receiver is
     * registered.
     */
    @Override
    protected void channelInit(Activity activity, SDKParams sdkParams, String screenType) {
        try {
            // 初始化参数
            initConfig(activity);
            // 检查横竖屏
            if (StringUtil.isEmpty(screenType)) {
                LogHelper.i(TAG, "Channel init failed: " + "渠道参数screenType为空");
                channelInitFailed("渠道参数screenType为空");
                return;
            }

            /**************** 其他的注册流程 *******************/
            if (receiver != null) {
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            }
            receiver = new GameSDKReceiver(activity);
            // Registered before init starts so that the init success and failure events reach it;
            // onInitFailed unregisters it again.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
            ucNetworkAndInitUCGameSDK(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            channelInitFailed("初始化异常, " + e.getMessage());
        }
    }

    //初始化参数
    private void initConfig(Activity activity) {
        //GAMEID
        Constants.Config.GAMEID = Integer.valueOf(getMetaString(activity, Constants.Key.GAMEID));
        LogHelper.d(TAG, "initCofig gameId:" + Constants.Config.GAMEID);
    }

    /**
     * With no network it sets NO_INIT and publishes 20002 instead of calling channelInitFailed;
     * nothing here retries, so init has to be called again once connected.
     */
    public void ucNetworkAndInitUCGameSDK(Activity activity, SDKParams sdkParams) {

        if (!NetworkUtil.isNetworkAvailable()) {
            mInitState = InitState.NO_INIT;
            LogHelper.i(TAG, "Channel init failed: " + "网络未连接");
            publish(20002, "网络未连接");
        } else {
            ucSdkInit(activity, sdkParams);
        }
    }

    private void ucSdkInit(final Activity activity, SDKParams params) {
        // Orientation comes from the cn.dallevan.screenType meta-data via getScreen, not from the
        // screenType argument of channelInit.
        GameParamInfo sdkInitInfo = new GameParamInfo();
        sdkInitInfo.setGameId(Constants.Config.GAMEID);
        sdkInitInfo.setOrientation(getScreen(activity));
        LogHelper.d(TAG, "GameParamInfo >>:\n" + sdkInitInfo.toBundleObject().toString());
        //当sdkInitInfo信息设置了,则可以执行以下操作

        final SDKParams sdkParams = new SDKParams();
        //必传参数
        sdkParams.put("gameParams", sdkInitInfo);
        // An explicit env wins over the build type. For example env "test" gives debugMode =
        // DEBUGMODE and httpEnv "test"; env "product" gives debugMode = RELEASE with no httpEnv;
        // an empty env falls back to BuildConfig.BUILD_TYPE, where only "dev" also sets httpEnv.
        String env = params.get("env", null);
        if (TextUtils.isEmpty(env)) {
            LogHelper.d(TAG, "ds env is empty, now begin check with buildconfig");
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                sdkParams.put("debugMode", Constants.Config.DEBUGMODE);
            } else if (ENV_DEV.equals(BuildConfig.BUILD_TYPE)) {
                sdkParams.put("debugMode", Constants.Config.DEBUGMODE);
                sdkParams.put("httpEnv", ENV_DEV);
            } else {
                sdkParams.put("debugMode", Constants.Config.RELEASE);
            }
        } else {
            LogHelper.d(TAG, "ds env not empty, now use it:" + env);
            if (!ENV_PRODUCT.equals(env)) {
                LogHelper.d(TAG, "ds env not empty, enable debug:" + env);
                sdkParams.put("debugMode", Constants.Config.DEBUGMODE);
                sdkParams.put("httpEnv", env);
            } else {
                LogHelper.d(TAG, "ds env not empty, and is release:" + env);
                sdkParams.put("debugMode", Constants.Config.RELEASE);
            }
        }

        String pullupInfo = null;
        try {
            // Reads a public static pullupInfo field by reflection, so no compile-time reference
            // to cn.dallevan.FTStart is needed; if the class or field is missing, the exception is
            // only logged and pullup_info is left out.
            Class<?> cls = Class.forName("cn.dallevan.FTStart");
            Field field = cls.getField("pullupInfo");
            // Field.get ignores its argument for a static field; a non-static field would throw
            // here and end up in the catch.
            pullupInfo = (String) field.get(cls);
            LogHelper.d(TAG, "pullupInfo:" + pullupInfo);
        } catch (Exception e) {
            LogHelper.w(TAG, e.getMessage());
        }
        if (!StringUtil.isEmpty(pullupInfo)) {
            sdkParams.put("pullup_info", pullupInfo);
        }

        // Epoch milliseconds taken before the posted init runs.
        sdkParams.put("callGWSdkBeginTime", System.currentTimeMillis());

        //新增productCode字段，在初始化时传给sdk
        String productCode = params.get("productCode", null);
        sdkParams.put("productCode", productCode);
        LogHelper.d(TAG, "update lingxi with productcode:" + productCode);

        // Init is posted, so this method returns before the SDK starts and the outcome comes back
        // only as receiver events 1 or 2; an AliLackActivityException inside is just printed.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().initSdk(activity, sdkParams, false);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //查询横竖屏
    private UCOrientation getScreen(Activity activity) {
        // Only the exact value "L" selects landscape; any other value, including null when the
        // meta-data is missing, gives portrait.
        String screenType = getMetaString(activity, Constants.Key.SCREEN);
        if ("L".equals(screenType)) {
            return UCOrientation.LANDSCAPE;
        } else {
            return UCOrientation.PORTRAIT;
        }
    }

    //获取Manifest中对应的值
    private String getMetaString(Activity activity, String key) {
        // Any failure (no meta-data bundle, an absent key whose value is null, a lookup error) is
        // caught and yields null, so callers must cope with null. Values are stringified and
        // trimmed, so an integer meta-data entry comes back as its decimal text.
        try {
            PackageManager manager = activity.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            return bundle.get(key).toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SDK登录接口
     */

    @Override
    protected void channelLogin(final Activity activity, SDKParams channelParams) {
        // Later login and logout events use this activity.
        receiver.updateActivity(activity);
        try {
            final SDKParams params = channelParams;
            // Params are copied into the SDK's own SDKParams inside the posted runnable; SDK
            // exceptions there are reported as a login failure, and the outer catch covers
            // failures while posting.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SDKParams sdkParams = new SDKParams();
                        for (Iterator iterator = params.iterator(); iterator.hasNext(); ) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            sdkParams.put((String) entry.getKey(), entry.getValue());
                        }
                        UCGameSdk.defaultSdk().login(activity, sdkParams);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                        channelLoginFailed("登录异常");
                    } catch (AliNotInitException alie) {
                        alie.printStackTrace();
                        channelLoginFailed("登录异常");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            channelLoginFailed("登录异常");
        }
    }

    /**
     * 支付接口
     */
    @Override
    public void pay(Activity activity, SDKParams channelParams) {
        // Adds a JSON string under clientOrderEx before handing off to the base class. isGwSdk is
        // always "true", orderSrc is added when set, and scan orders also nest pcRoleInfo,
        // defaulting to an empty object; a scan order gives
        // {"isGwSdk":"true","orderSrc":"pc","pcRoleInfo":{...}}.
        try {
            JSONObject clientOrderEx = new JSONObject();
            clientOrderEx.put(Constants.Key.ISGWSDK, "true");
            if (!TextUtils.isEmpty(orderSrc)) {
                clientOrderEx.put(Constants.Key.ORDERSRC, orderSrc);
            }
            if (ORDER_SRC_PC.equals(orderSrc)) {//如果是扫码支付
                JSONObject pcRoleInfo = (JSONObject) channelParams.get("pcRoleInfo", new JSONObject());
                clientOrderEx.put("pcRoleInfo", pcRoleInfo);
            }
            LogHelper.d(TAG, clientOrderEx.toString());
            channelParams.put("clientOrderEx", clientOrderEx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            super.pay(activity, channelParams);
        }
    }

    /**
     * Copies the string pay fields into an Object-valued map and then into the SDK params; the pay
     * call is posted, its result arrives as receiver event 7 or 8, and SDK exceptions are
     * reported as a pay failure.
     */
    private void callChannelPay(final Activity activity, Map<String, String> payInfo){
        final SDKParams sdkParams = new SDKParams();
        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.putAll(payInfo);
        sdkParams.putAll(objectMap);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().pay(activity, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    channelPayFailed(mParams, mProduct.getOrderID(), "支付异常");
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                    channelPayFailed(mParams, mProduct.getOrderID(), "支付异常");
                }
            }
        });
    }

    // mock-支付
    private void checkChannelPay(Activity activity, Map<String, String> payInfo) {
        // Mock pay runs only when ENABLE_MOCK_PAY is "true" or the remote login marked a test
        // account, and EjoyMockPay.isSupport() also returns true; every other case falls back to
        // callChannelPay. Mock results are reported against mProduct and mParams from channelPay.
        String enableConfig = getMetaString(activity, META_KEY_ENABLE_MOCK_PAY);
        LogHelper.d(TAG, "checkChannelPay enableConfig:" + enableConfig);
        if ("true".equals(enableConfig) || isTestAccount()) {
            boolean isSupport = EjoyMockPay.isSupport();
            if (isSupport) {
                LogHelper.d(TAG, "mock pay url not null, use mock pay!");
                EjoyMockPay.openPay(payInfo, new EjoyMockPay.OnPayResultListener() {
                    @Override
                    public void onSuccess() {
                        LogHelper.d(TAG, "支付成功");
                        channelPaySuccess(mParams, mProduct.getOrderID());
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        String msg = "支付失败:" + errMsg;
                        LogHelper.i(TAG, msg);
                        channelPayFailed(mParams, mProduct.getOrderID(), msg);
                    }

                    @Override
                    public void onCancelled() {
                        LogHelper.i(TAG, "支付取消");
                        channelPayFailed(mParams, mProduct.getOrderID(), "支付取消");
                    }
                });
            } else {
                    LogHelper.w(TAG, "mock pay url is empty, use release pay!");
                    callChannelPay(activity, payInfo);
            }
        }else{
            LogHelper.w(TAG, "mock pay disable, use release pay!");
            callChannelPay(activity, payInfo);
        }
    }



    @Override
    protected void channelPay(final Activity activity, final Product product, final SDKParams channelParams) {
        // Kept in fields because the asynchronous result callbacks receive no order of their own.
        mProduct = product;
        mParams = channelParams;
        // Clears the scan marker set by onScanSuccess, so a pay() call after this one leaves
        // orderSrc and pcRoleInfo out of clientOrderEx.
        orderSrc = "";
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAppLabel returns "Unknown" when the lookup fails, so this check rejects
                    // only an empty label.
                    String appname = getAppLabel(activity);
                    LogHelper.d(TAG,"channelPay appname:" +appname);
                    if (StringUtil.isEmpty(appname)){
                        channelPayFailed(channelParams, product.getOrderID(), "支付参数错误：appname为空");
                        return;
                    }

                    Map<String, String> payInfo = new HashMap<>();
                    payInfo.put("app_name", appname);
                    // The amount is divided by 100 as a float and then stringified; for example
                    // 650 becomes "6.5" and 100 becomes "1.0".
                    payInfo.put("order_amount", product.getAmount() / 100f + "");
                    payInfo.put("product_name", product.getProductName());
                    payInfo.put("cp_order_id", product.getOrderID());

                    checkChannelPay(activity, payInfo);
                } catch (Throwable e) {

                    // Throwable is caught, so any failure while building payInfo or choosing the
                    // pay path becomes a pay failure instead of escaping the posted runnable.
                    e.printStackTrace();
                    LogHelper.i(TAG, "Channel pay catch");
                    channelPayFailed(channelParams, product.getOrderID(), "支付异常");
                }
            }
        });
    }

    public String getAppLabel(Context context) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            // A NameNotFoundException is swallowed, leaving ai null and the label "Unknown".
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
    }

    /**
     * 登出接口
     */
    @Override
    protected void channelLogout(final Activity activity) {
        // Posted; success arrives as event 13, which clears remoteLoginDataEx, and failure as
        // event 14, which is only logged.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().logout(activity, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交角色数据接口
     */
    @Override
    protected void channelSetRoleData(Activity activity, RoleData roleData, SDKParams channelParams) {
        if (roleData.getOccasion().equals("createRole") ||
                roleData.getOccasion().equals("enterGame")) {//创建角色，进入游戏
        } else if (roleData.getOccasion().equals("updates")) {//角色升级
        }

        // Role data is submitted only when channelParams is present; any exception, including a
        // NumberFormatException from submit, is printed and not reported.
        if (channelParams != null) {
            try {
                submit(channelParams, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void submit(SDKParams channelParams, final Activity activity) {
        try {
            String roleId = channelParams.get("roleId", "");//请传入游戏中角色的uid
            String roleName = channelParams.get("roleName", "");//请确保为 utf8
            String roleLevel = channelParams.get("roleLevel", ""); // 角色等级(请确保为number)
            String roleCTime = channelParams.get("roleCreateTime", "");//请传入创建角色的 Unix 时间戳。
            String zoneId = channelParams.get("zoneId", "");
            String zoneName = channelParams.get("zoneName", "");

            final SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", roleId);
            sdkParams.put("roleName", roleName);
            // roleLevel and roleCreateTime must be numeric strings: "35" becomes 35L, while the
            // empty default makes Long.valueOf throw NumberFormatException, which submit does not
            // catch.
            sdkParams.put("roleLevel", Long.valueOf(roleLevel));
            // The SDK key is roleCTime, while the value is read from roleCreateTime.
            sdkParams.put("roleCTime", Long.valueOf(roleCTime));
            sdkParams.put("zoneId", zoneId);
            sdkParams.put("zoneName", zoneName);
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void channelExit(final Activity activity, SDKParams channelParams) {
        // Called directly rather than posted; SDK errors report exit failure at once, and
        // otherwise the outcome arrives as event 15 (exit) or 16 (canceled).
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            channelExitFailed();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            channelExitFailed();
        }
    }


    /**
     * SDK事件回调
     */
    public class GameSDKReceiver extends SDKEventReceiver {
        /**
         * Activity handed to login success and logout success; updateActivity replaces it on each
         * channelLogin.
         */
        private Activity activity;

        //这里的context为创建SDKEventReceiver的activity
        public GameSDKReceiver(Activity context) {
            this.activity = context;
        }

        void updateActivity(Activity act) {
            this.activity = act;
        }

        @Subscribe(event = UCGameSdk.EVENT_INIT_SUCC)
        private void onInitSucc() {
            channelInitSuccess();
        }

        @Subscribe(event = UCGameSdk.EVENT_INIT_FAILED)
        private void onInitFailed(String reason) {
            LogHelper.d(TAG, "receive official sdk ON_INIT_FAILED:" + reason);
            // Unregisters this receiver before reporting failure; channelInit registers a fresh
            // one on the next attempt.
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            channelInitFailed(reason);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String token) {
            // The raw token is not passed on; notifyFTLoginSucc wraps it in CheckLoginEx JSON.
            notifyFTLoginSucc(activity, token);
        }

        @Subscribe(event = 5)
        private void onLoginFail(String reason) {
            channelLoginFailed(reason);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Dropping the remote login data makes isTestAccount return false until the next
            // notifyChannelRemoteLoginSuccess.
            remoteLoginDataEx = null;
            channelLogoutSuccess(activity);
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            LogHelper.d(TAG, "logout failed!");
        }

        @Subscribe(event = 15)
        private void onExit(String desc) {
            channelExitSuccess();//前置退出对接新渠道
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            channelExitFailed();//前置退出对接新渠道
        }

        // 通知创建订单成功
        @Subscribe(event = 7)
        private void onCreateOrderSucc(String orderInfo) {
            // Order creation is reported as payment success against the order stored by
            // channelPay; a result that comes before any channelPay has no order and is dropped.
            if (mProduct == null) return;
            LogHelper.d(TAG,"支付成功");
            channelPaySuccess(mParams, mProduct.getOrderID());
        }

        // 订单被取消事件，如果用户点击了返回键或者主动取消订单，则触发该事件
        @Subscribe(event = 8)
        private void onPayUserExit(String reason) {
            LogHelper.i(TAG,"支付取消:" + reason);
            if (mProduct == null) return;
            channelPayFailed(mParams, mProduct.getOrderID(), "支付取消:" + reason);
        }

        @Subscribe(event = OfficialSdkConstants.Event.SDK_EVENT_SCAN_SUCCESS)
        private void onScanSuccess(String type, SDKParams p) {
            // "auth" publishes 20010. "order" marks orderSrc as pc, builds pay params from the
            // scanned data and re-enters pay(), so a scan order takes the same path as a game
            // order. Any other type publishes 20011/303, and any throwable publishes 20011/304.
            try {
                if ("auth".equals(type)) {
                    LogHelper.d(ChannelSdk.class.getSimpleName(), "扫码成功!");
                    publish(20010, "scanBusiness");
                } else if ("order".equals(type)) {
                    // 扫码支付成功
                    orderSrc = ORDER_SRC_PC;
                    String data = p.get("data", null);
                    LogHelper.d(ChannelSdk.class.getSimpleName(), "扫码支付成功" + data);
                    SDKParams params = PayScanParser.parsePayScanDetail(data);
                    params.put("isFromScan", true);
                    // 组装pc端的角色详情
                    JSONObject pcRoleInfo = PayScanParser.parseRoleJsonStr(data);
                    params.put("pcRoleInfo", pcRoleInfo);
                    // pay() reads the orderSrc set above to add orderSrc "pc" and the pcRoleInfo
                    // parsed from the same data.
                    pay(activity, params);

                } else {
                    LogHelper.w(TAG, "扫码失败，类型不正确!");
                    publish(20011, "scanBusiness", 303, "扫码失败，类型不正确!");
                }

            } catch (Throwable e) {
                LogHelper.w(TAG, "扫码失败，" + e.getMessage() + e.getMessage());
                publish(20011, "scanBusiness", 304, e.getMessage());
            }
        }

        @Subscribe(event = OfficialSdkConstants.Event.SDK_EVENT_SCAN_FAILED)
        private void onScanFailed(String type, int statusCode, String message) {
            // All three branches publish the SDK's statusCode and message unchanged under 20011;
            // only the log text differs.
            if ("auth".equals(type)) {
                LogHelper.d(TAG, "扫码登录失败!" + statusCode + message);
                publish(20011, "scanBusiness", statusCode, message);
            } else if ("order".equals(type)) {
                LogHelper.d(TAG, "扫码支付失败!" + statusCode + message);
                publish(20011, "scanBusiness", statusCode, message);
            } else {
                LogHelper.w(TAG, "扫码类型失败!" + statusCode + message);
                publish(20011, "scanBusiness", statusCode, message);
            }
        }
    }

    private void notifyFTLoginSucc(Activity activity, String token) {
        // The login result holds the activity under activityMain and the channel token, serialized
        // by Gson as a CheckLoginEx JSON string, under objCheckLoginEx.
        SDKParams params = new SDKParams("activityMain", activity);
        CheckLoginEx checkLoginEx = new CheckLoginEx();
        checkLoginEx.mChannelToken = token;
        params.put("objCheckLoginEx", GsonUtil.gson().toJson(checkLoginEx, CheckLoginEx.class));
        channelLoginSuccess(params);
    }


    @Override
    protected void mahatmaExitSuccess() {

    }

    /**
     * Parsed from the remote login's ex JSON; read by isTestAccount and cleared on logout success.
     */
    JSONObject remoteLoginDataEx;

    @Override
    protected void notifyChannelRemoteLoginSuccess(SDKParams p) {
        LogHelper.i(TAG, "notifyChannelRemoteLoginSuccess");
        // Base handling runs first; an empty ex or unparseable JSON leaves the previous
        // remoteLoginDataEx in place, and parse errors are only logged.
        super.notifyChannelRemoteLoginSuccess(p);
        if (p != null) {
            String exJson = p.get("ex", "");
            if (!TextUtils.isEmpty(exJson)) {
                try {
                    remoteLoginDataEx = new JSONObject(exJson);
                } catch (Throwable e) {
                    LogHelper.w(TAG, "notifyChannelRemoteLoginSuccess e=" + e.getMessage());
                }
            }
        }

    }

    /**
     * True only when tagList holds the string "2": ["1","2"] gives true, but a numeric [2] gives
     * false because equals compares against a String. Missing data gives false.
     */
    private boolean isTestAccount() {
        if (remoteLoginDataEx != null) {
            JSONArray array = remoteLoginDataEx.optJSONArray("tagList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    if ("2".equals(array.opt(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
