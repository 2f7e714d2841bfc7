/*
 * Decides whether phone-number one-click login is available and prepares a shared
 * PhoneNumberAuthHelper for it. preload runs isOneClickOpen first and, only if that passes, calls
 * init. isOneClickOpen needs both the one_click_auth_info string resource and a one-click item in
 * the server LXLoginConfig. init then builds the helper once, checks the environment into
 * mSupport, and starts the login-page acceleration. Every field is static, so all callers share
 * one helper and one support flag.
 */
package cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClick;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.gamesdk.account.brand.lingxi.configs.LXLoginConfig;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.text.StringUtil;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class OneClickHelper {
    /**
     * Timeout value passed to accelerateLoginPage.
     */
    private static final int ACCELERATE_TIMEOUT = 5000;

    /**
     * 是否支持一键登录功能
     */
    private static boolean mSupport;

    /**
     * Caches only a positive result; a false answer is recomputed on every call, so a config that
     * arrives later can still turn the feature on.
     */
    private static boolean isOneClickOpen;

    private static PhoneNumberAuthHelper mAliyunAuthHelper;

    /**
     * Any Throwable from init is caught and printed, so a failing auth SDK cannot break the
     * caller.
     */
    public static void preload() {
        if (isOneClickOpen()) {
            try {
                init();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private static void init() {
        // The helper is built at most once; a second call after a successful init does nothing.
        if (mAliyunAuthHelper != null) {
            return;
        }

        Context context = BundleApp.getInstance().getContext();

        // 阿里云一键登录注册
        // 先短路，没有authSDKInfo直接返回
        String oneClickAuthInfo = getOneClickAuthInfo();
        // Without auth info, no helper is created, getPhoneNumberAuthHelper stays null, and
        // isSupport stays false.
        if (TextUtils.isEmpty(oneClickAuthInfo)) {
            UCLog.debug("authSDKInfo is empty!!!");
            return;
        }

        // The optional bool resource oneClickLogOpen turns SDK logging on; when it is missing, the
        // id is 0 and logging stays off.
        int logId = context.getResources().getIdentifier("oneClickLogOpen", "bool",
            context.getPackageName());
        boolean isLogOpen = false;
        if (logId != 0) {
            isLogOpen = context.getResources().getBoolean(logId);
        }

        // The token callbacks registered here are empty, so token results from this listener are
        // ignored.
        mAliyunAuthHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {

            }

            @Override
            public void onTokenFailed(String s) {

            }
        });
        mAliyunAuthHelper.setLoggerEnable(isLogOpen);
        mAliyunAuthHelper.setAuthSDKInfo(oneClickAuthInfo);

        // isSupport reports this result; acceleration runs only when it is true.
        mSupport = mAliyunAuthHelper.checkEnvAvailable();
        mAliyunAuthHelper.checkEnvAvailable(2);

        UCLog.debug("mSupport: " + mSupport);
        if (mSupport) {
            //预取号
            UCLog.debug("尝试预取号");
            mAliyunAuthHelper.accelerateLoginPage(ACCELERATE_TIMEOUT, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String vendor) {
                    UCLog.debug("预取号成功: " + vendor);
                }

                @Override
                public void onTokenFailed(String vendor, String result) {
                    UCLog.debug("预取号失败");
                }
            });
        }
    }

    public static PhoneNumberAuthHelper getPhoneNumberAuthHelper() {
        return mAliyunAuthHelper;
    }

    /**
     * 检查一键登录功能是否开启
     */
    public static boolean isOneClickOpen() {
        // This method does not cache a false result.
        if (isOneClickOpen) {
            return true;
        }

        LXLoginConfig lxLoginConfig;

        // 检查客户端参数是否配置
        boolean isClientParamsSet = StringUtil.isNotEmpty(getOneClickAuthInfo());

        // 检查服务器开关
        boolean isServerOpen = false;
        // The server switch is on only when some config item has type LOGIN_TYPE_ONE_CLICK. The
        // default LXLoginConfig holds only guest and, when installed, Alipay, so without server
        // config this stays false.
        lxLoginConfig = SafeSystemConfig.get(LXLoginConfig.class);
        if (lxLoginConfig != null && lxLoginConfig.items != null) {
            for (LXLoginConfig.LXLoginConfigItem item : lxLoginConfig.items) {
                if (item.type == LXLoginConfig.LOGIN_TYPE_ONE_CLICK) {
                    isServerOpen = true;
                    break;
                }
            }
        }

        UCLog.debug("isClientParamsSet: " + isClientParamsSet + ", isServerOpen: " + isServerOpen);
        isOneClickOpen = isClientParamsSet && isServerOpen;

        return isOneClickOpen;
    }

    /**
     * 获取阿里云一键登录账号密钥
     */
    private static String getOneClickAuthInfo() {
        Context context = BundleApp.getInstance().getContext().getApplicationContext();
        String oneClickAuthInfo = "";

        // Reads the one_click_auth_info string from the host package. It returns an empty string
        // when the resource is absent (id 0).
        int resId = context.getResources().getIdentifier("one_click_auth_info", "string",
                context.getPackageName());
        if (resId > 0) {
            oneClickAuthInfo = context.getResources().getString(resId);
        }
        return oneClickAuthInfo;
    }

    /**
     * False until init has run with auth info and checkEnvAvailable has returned true.
     */
    public static boolean isSupport() {
        return mSupport;
    }
}
