/*
 * Runs a one-click phone-number login page on top of a gateway auth helper, reachable directly or
 * from the other-login entry. Entering the VM checks the phone-state permission, obtains the
 * helper, styles its authorization dialog and requests a token while a timer waits for the page to
 * appear. The token listener is told when the page shows, when a token arrives and when a step
 * fails, and it either hands the token to the inherited server login or quits. Shared flags record
 * whether the page is shown, whether the user pressed login and whether a different login type is
 * running. Every exit funnels through quitLogin, which also records the last error code.
 */
package cn.uc.gamesdk.account.brand.lingxi.bind3rd;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.brand.lingxi.LingxiLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.LingxiPhoneLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClick.OneClickHelper;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClick.OneClickLoginParams;
import cn.uc.gamesdk.account.brand.lingxi.configs.LXLoginConfig;
import cn.uc.gamesdk.account.brand.lingxi.other.OtherLoginView;
import cn.uc.gamesdk.account.config.RemoteH5PageConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.controller.LoginLastErrorStatus;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.utils.PermissionHelper;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

@VMView(view = LxLoadingIndicatorView.class)
public class OneClickAuthVM extends LingxiLoginVM {

    /**
     * Replaced with a fresh instance on every launch and null until the first one; onLeaving
     * checks for null before closing the page.
     */
    private PhoneNumberAuthHelper mAliyunAuthHelper;
    /** Whether the Aliyun authorization page has been shown */
    private boolean isAliyunPageLaunched = false;
    /** Whether the user pressed the login button with the protocol checked */
    private boolean isAliyunAuthing = false;
    /** Whether a third-party login started from this page is running */
    private boolean isThirdAuthing = false;
    /** Whether this page was opened from the other-login entry */
    private boolean openFromOtherLogin = false;

    private static final String TAG = "lingxi#AliNumberAuthVM";
    /**
     * Non-null only while waiting for the authorization page to appear; every path that stops it
     * also nulls it.
     */
    private CountDownTimer mLaunchAuthTimer;
    /**
     * Timeout passed to getLoginToken, in milliseconds
     */
    private static final int GET_TOKEN_TIMEOUT = 3 * 1000;

    /**
     * Time of the last "please accept the protocol" toast
     */
    private long lastLoginBtnToastTime = 0;
    /**
     * Minimum interval between two "please accept the protocol" toasts
     */
    private final long LOGIN_BTN_FAIL_TOAST_INTERVAL = 2000;

    /** Permission Scene ID */
    public static final int PERMISSION_SCENE_ID_ALIYUN_LOGIN = 104;

    public OneClickAuthVM(INavigator navigator) {
        super(navigator);
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory history) {
        // Accepts only history entries whose account type equals 750, the same value
        // getAccountType returns.
        return history != null && history.mAccountType == AccountType.ONE_CLICK;
    }

    @Override
    public void onEntering(boolean enterByBack, Class from, Params params) {
        super.onEntering(enterByBack, from, params);
        // The view property is bound only on a fresh entry, so returning by back does not bind it
        // a second time.
        if (!enterByBack) {
            bindViewProperty(getNavigableView(), "loadingIndicatorVisibility");
        }

        if (params != null) {
            openFromOtherLogin = params.get(ParamKey.ONE_CLICK_OPEN_FROM_OTHER_LOGIN, false);
        }

        // Do not relaunch while a third-party login is running or the user is already logged in
        if (!isThirdAuthing && mLoginResultState != 1) {
            UCLog.debug("lingxi#AliNumberAuthVM\u4e00\u952e\u767b\u5f55 VM enterByBack: " + enterByBack);
            // Loading stays visible until the permission check answers; the grant callback hides
            // it and launchAliyunLogin shows it again.
            mLoadingVisibility.set(View.VISIBLE);
            launch();
        } else {
            UCLog.debug("ThirdAuth is logining!");
        }
    }

    private void launch() {
        // launchAliyunLogin runs only after READ_PHONE_STATE is granted; a denial quits with code
        // 71202 instead of trying.
        PermissionHelper.operateWithPermissions(PERMISSION_SCENE_ID_ALIYUN_LOGIN, new PermissionHelper.PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                mLoadingVisibility.set(View.GONE);
                // Any Throwable from setting up the helper or its UI becomes a quit with code
                // 71203, so the page never stays on a spinner after a setup crash.
                try {
                    launchAliyunLogin();
                } catch (Throwable e) {
                    e.printStackTrace();
                    toast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
                    quitLoginWithMsg(false, 71203, e.getMessage());
                }
            }

            @Override
            public void onPermissionDenied() {
                UCLog.debug("lingxi#AliNumberAuthVM\u4e00\u952e\u767b\u5f55\u7f3a\u5c11\u6743\u9650\uff01");
                StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_FAIL).setBizResult(1).send();
                toast("\u672a\u5f00\u542f\u8bfb\u53d6\u8bbe\u5907\u4fe1\u606f\u6743\u9650\uff0c\u8bf7\u5f00\u542f\u6743\u9650\u518d\u8bd5");
                quitLoginWithMsg(false, 71202, "no permission");
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    private void startLaunchAuthTimer() {
        // The timer runs 500 ms longer than the token timeout, 3000 + 500 = 3500 ms, and only
        // onFinish matters; if code 600001 arrives first, the listener cancels it.
        mLaunchAuthTimer = new CountDownTimer(GET_TOKEN_TIMEOUT + 500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                UCLog.debug("lingxi#AliNumberAuthVM\u62c9\u8d77\u963f\u91cc\u4e91\u4e00\u952e\u767b\u5f55\u9875\u9762\u8d85\u65f6\uff01\uff01\uff01");
                toast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
                // Cleared before quitting, so later null checks in the listener and onLeaving
                // treat the timer as already finished.
                mLaunchAuthTimer = null;
                quitLoginWithMsg(false, 71204, "\u4e00\u952e\u767b\u5f55\u9875\u9762\u8d85\u65f6");
            }
        };

        mLaunchAuthTimer.start();
    }

    private void launchAliyunLogin() {
        // A null helper ends the launch at once with code 71205; the listener, timer and token
        // request are set up only for a real helper.
        mAliyunAuthHelper = OneClickHelper.getPhoneNumberAuthHelper();
        if (mAliyunAuthHelper == null) {
            UCLog.error("\u963f\u91cc\u4e91\u4e00\u952e\u767b\u5f55\u521d\u59cb\u5316\u5f02\u5e38");
            toast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
            StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_FAIL).setBizResult(2).send();
            quitLoginWithMsg(false, 71205, "\u963f\u91cc\u4e91\u4e00\u952e\u767b\u5f55\u521d\u59cb\u5316\u5f02\u5e38");
            return;
        }
        // The listener must be registered before login() calls getLoginToken, or the page-shown,
        // token and failure results would not reach this VM.
        mAliyunAuthHelper.setAuthListener(mTokenListener);
        mLoadingVisibility.set(View.VISIBLE);
        // Give up if the authorization page does not show up in time
        startLaunchAuthTimer();
        // The timer is started before login, so its 3500 ms also covers the time spent configuring
        // the dialog.
        login(getContext());
    }

    /**
     * Dispatches on the "code" field of each result; codes other than the three checked here are
     * ignored, and a result that is not valid JSON is only logged.
     */
    private TokenResultListener mTokenListener = new TokenResultListener() {

        @Override
        public void onTokenSuccess(String s) {
            UCLog.debug("\u53d6\u53f7\u6210\u529f");
            try {
                JSONObject jsonObject = new JSONObject(s);
                String resultCode = jsonObject.getString("code");
                Log.d("conio", ">> check login state,code:" + resultCode);
                // Code 600024 is only logged and changes no state.
                if (TextUtils.equals(resultCode, "600024")) {
                    UCLog.debug("\u7ec8\u7aef\u81ea\u68c0\u6210\u529f:\n" + s);
                } else if (TextUtils.equals(resultCode, "600001")) {
                    UCLog.debug("lingxi#AliNumberAuthVM\u5524\u8d77\u6388\u6743\u9875\u6210\u529f:\n" + s);
                    mLoadingVisibility.set(View.GONE);
                    isAliyunPageLaunched = true;
                    if (mLaunchAuthTimer != null) {
                        mLaunchAuthTimer.cancel();
                        mLaunchAuthTimer = null;
                    }
                    if (openFromOtherLogin) {
                        StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_LOGIN_CLICK).setBizResult(1).send();
                    }
                    Log.d("conio", ">> check login state,need quit aliyun login page:" + mLoginResultState);
                    // Already logged in meanwhile: close the authorization page
                    if (mLoginResultState == 1) {
                        Log.d("conio", "its login state,need quit aliyun login page");
                        mAliyunAuthHelper.quitLoginPage();
                        quitLogin(true);
                    }
                } else if (TextUtils.equals(resultCode, "600000")) {
                    UCLog.debug("\u83b7\u53d6token\u6210\u529f");
                    String token = jsonObject.getString("token");
                    UCLog.debug("\u4e00\u952e\u767b\u5f55 onSuccess");
                    OneClickLoginParams params = new OneClickLoginParams(token);
                    execLogin(getAccountType(), params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onTokenFailed(String s) {
            UCLog.debug("\u53d6\u53f7\u5931\u8d25: " + s);
            // The helper's own spinner is hidden first, whichever failure branch follows.
            mAliyunAuthHelper.hideLoginLoading();
            JsonObject jsonObject = GsonUtil.toJsonObject(s);
            if (jsonObject != null) {
                // The failure code is read as an int and sent as the statistic result, then picks
                // a branch; for example 600002 quits with that same code after a toast.
                int code = jsonObject.get("code").getAsInt();
                StatInfo.obtain()
                        .setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_FAIL).setBizResult(code).send();

                // Codes 600007, 600004-group, 600005/600021 and 600002 always quit, while 600008
                // quits only if the page was not yet shown; in every branch the raw code is
                // recorded as the last error.
                switch (code) {
                    case 600007:
                        toast("\u672a\u68c0\u6d4b\u5230SIM\u5361\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                        quitLoginWithMsg(false, code, "\u672a\u68c0\u6d4b\u5230SIM\u5361");
                        break;
                    case 600008:
                        // Only leave when the authorization page is not shown yet
                        if (!isAliyunPageLaunched) {
                            quitLoginWithMsg(false, code, "\u8702\u7a9d\u7f51\u7edc\u672a\u5f00\u542f");
                        }
                        toast("\u672a\u542f\u52a8\u79fb\u52a8\u7f51\u7edc\uff0c\u8bf7\u5f00\u542f\u540e\u91cd\u8bd5");
                        break;
                    case 600004:
                    case 600009:
                    case 600010:
                    case 600013:
                    case 600014:
                    case 600017:
                        toast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
                        UCLog.debug("\u4e00\u952e\u767b\u5f55\u5f02\u5e38\u9519\u8bef\uff0c\u76f4\u63a5\u9000\u51fa");
                        quitLoginWithMsg(false, code, "\u4e00\u952e\u767b\u5f55\u5f02\u5e38");
                        break;
                    case 600005:
                    case 600021:
                        toast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
                        quitLoginWithMsg(false, code, "\u4e00\u952e\u767b\u5f55\u5931\u8d25");
                        break;
                    case 600002:
                        toast("\u62c9\u8d77\u6388\u6743\u9875\u5931\u8d25\uff0c\u8bf7\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
                        quitLoginWithMsg(false, code, "\u62c9\u8d77\u6388\u6743\u9875\u5931\u8d25");
                        break;
                    // Unknown codes quit only before the page is shown; once it is shown they only
                    // record the error, and show a toast too when the user had pressed login.
                    default:
                        if (!isAliyunPageLaunched) {
                            quitLoginWithMsg(false, code, "\u4e00\u952e\u767b\u5f55\u5f02\u5e38");
                            toast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
                        } else {
                            if (!isAliyunAuthing) {
                                LoginLastErrorStatus.updateLastErrStatus(code, "\u4e00\u952e\u767b\u5f55\u5f02\u5e38");
                            } else {
                                toast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u6362\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f");
                                LoginLastErrorStatus.updateLastErrStatus(code, "\u4e00\u952e\u767b\u5f55\u5f02\u5e38");
                            }
                        }
                }
                // A failure after the user pressed login is reported as two statistics, and the
                // flag is reset so a later failure is not counted again.
                if (isAliyunAuthing) {
                    StatInfo.obtain()
                            .setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_LOGIN_RESULT).setBizResult(0).send();
                    StatInfo.obtain()
                            .setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_LOGIN_RESULT).setBizResult(2).send();
                    isAliyunAuthing = false;
                }
            }
        }
    };

    @Override
    protected void onHttpLoginSucc(JsonObject retData) {
        super.onHttpLoginSucc(retData);
        // Only results of this page's own account type change one-click state; results of other
        // login types are left to the parent class.
        if(mCurrentLoginAccountType == getAccountType()) {
            // Remember that the user has accepted the protocol once
            Prefs.put("cn.uc.gamesdk.oneClick.privacy.checkState", true);
            isAliyunAuthing = false;

            StatInfo.obtain()
                    .setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_LOGIN_RESULT).setBizResult(1).send();
        }
    }

    @Override
    protected void onHttpLoginFailed(int code, String msg, JsonObject retData) {
        super.onHttpLoginFailed(code, msg, retData);
        // Failures of this page's own type only reset the loading and button state, so the user
        // can retry on the open dialog.
        if(mCurrentLoginAccountType == getAccountType()) {
            mLoadingVisibility.set(View.GONE);
            mAliyunAuthHelper.hideLoginLoading();
            isAliyunAuthing = false;

            StatInfo.obtain()
                    .setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_LOGIN_RESULT).setBizResult(0).send();
        } else if (!isAliyunPageLaunched) {
            if (!isHttpLoginFailedIntercept()) {
                UCLog.debug("onHttpLoginFailed isAliyunPageLaunched false, and http login failed not intercept");
                launch();
            }
        }
    }

    @Override
    public void onLeaving(boolean back, Params params) {
        // Leaving always closes the helper's page and stops a pending timer, so neither a dialog
        // nor a timeout outlives this VM.
        if (mAliyunAuthHelper != null) {
            mAliyunAuthHelper.quitLoginPage();
            isAliyunPageLaunched = false;
        }
        if (mLaunchAuthTimer != null) {
            mLaunchAuthTimer.cancel();
            mLaunchAuthTimer = null;
        }
        // beforeDestroyed runs only when leaving by back.
        if (back) {
            beforeDestroyed(params);
        }
        super.onLeaving(back, params);
    }

    @Override
    protected void execLogin(int accountType, LoginParams loginParams) {
        super.execLogin(accountType, loginParams);
        // The parent starts the login first; any account type other than 750 then marks a
        // third-party login as running, which blocks relaunch in onEntering.
        if (accountType != getAccountType()) {
            UCLog.debug("execLogin, thirdAuth start!");
            isThirdAuthing = true;
        }
    }

    @Override
    protected void onLoginResponse(Response response) {
        super.onLoginResponse(response);
        if (response != null) {
            UCLog.debug("onLoginResponse: " + response.toString());
            UCLog.debug("onLoginResponse, result" + response.success() + ", msg:" + response.msg());
            // Only responses for another account type clear the third-party flag; null responses
            // leave it set.
            if (mCurrentLoginAccountType != getAccountType()) {
                UCLog.debug("onLoginResponse, thirdAuth finish!");
                isThirdAuthing = false;
            }
        }
    }

    @Override
    protected void beforeDestroyed(Params params) {
        // Publishes event 114 with the params only when params key 5105 is not true and this VM is
        // the last one on the navigator stack.
        boolean backByDestroy = Params.get(params, ParamKey.BACK_BY_DESTROY, false);
        if (!backByDestroy && getNavigator().getVMStackSize() <= 1) {
            publish(SDKEvent.ACCOUNT_LOGIN_FAILED, params);
        }
    }

    private void toast(String message) {
        toast(message, false);
    }

    private void toast(String message, boolean forceToast) {
        // Without openFromOtherLogin these messages are dropped unless forced; the protocol
        // reminder in the click listener calls AppContextHelper directly and is never dropped.
        if (openFromOtherLogin || forceToast) {
            AppContextHelper.toast(message);
        }
    }

    private boolean isSupport() {
        return OneClickHelper.isSupport();
    }

    public void getLoginToken(Context context) {
        // Requires mAliyunAuthHelper to be set, as launchAliyunLogin does; the helper gets the
        // 3000 ms timeout.
        mAliyunAuthHelper.getLoginToken(context, GET_TOKEN_TIMEOUT);
    }

    public void login(Context context) {
        // Both flags are reset before the dialog is rebuilt, so state from an earlier launch
        // cannot decide how new failures are handled.
        isAliyunPageLaunched = false;
        isAliyunAuthing = false;
        configLoginView(context);
        getLoginToken(context);
    }

    private void quitLoginWithMsg(boolean isSuccess, int code, String msg) {
        // Navigation happens first and the error code is recorded afterwards, so every quit path
        // leaves a last-error status.
        quitLogin(isSuccess);
        LoginLastErrorStatus.updateLastErrStatus(code, msg);
    }

    private void quitLogin(boolean isSuccess) {
        // The entry statistic is sent with result 0 only when the page was opened from other-login
        // and the dialog never appeared.
        if (openFromOtherLogin && !isAliyunPageLaunched) {
            StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_LOGIN_CLICK).setBizResult(0).send();
        }

        mLoadingVisibility.set(View.GONE);
        // On success it returns to the base and then goes back; on failure with more than one VM
        // it just goes back, and as the only VM it moves forward to LingxiPhoneLoginVM.
        if (getNavigator().getVMStackSize() > 1 || isSuccess) {
            if (isSuccess)
                getNavigator().backToBase(null);
            getNavigator().goBack(null);
        } else {
            getNavigator().goForward(LingxiPhoneLoginVM.class, null, true);
        }
    }

    private boolean getPrivacyState(LXLoginConfig.OneClickConfig oneClickConfig) {
        // Once accepted, the protocol stays checked
        if (Prefs.get("cn.uc.gamesdk.oneClick.privacy.checkState", false)) {
            return true;
        }

        // Without the stored flag, the remote config decides, and a null one-click config starts
        // with the box unchecked.
        return oneClickConfig != null && oneClickConfig.oneClickProtocolChecked;
    }

    private int getColorInt(Context context, int colorId) {
        // API 23 and above use the theme-aware getColor overload with a null theme, and older
        // levels use the deprecated single-argument one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getResources().getColor(colorId, null)
                : context.getResources().getColor(colorId);
    }

    private int dpToSp(Context context, float dpVal) {
        // Converts a dp size into a font size for the helper's text fields, rounded to nearest:
        // with density 3.0 and scaledDensity 3.3, 9 dp gives 9 * 3.0 / 3.3 + 0.5 = 8.68, so 8.
        return (int) (dpVal * context.getApplicationContext().getResources().getDisplayMetrics().density / context.getApplicationContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A missing or malformed string yields an empty object, so the callers' optBoolean falls back
     * to its default rather than throwing.
     */
    private JSONObject toJson(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void configLoginView(Context context) {
        // Views registered by an earlier launch are removed first, so calling login again does not
        // add the header and other-login views twice.
        mAliyunAuthHelper.removeAuthRegisterXmlConfig();
        mAliyunAuthHelper.removeAuthRegisterViewConfig();

        LXLoginConfig lxLoginConfig = SafeSystemConfig.get(LXLoginConfig.class);
        AuthUIConfig.Builder uiConfigBuilder = new AuthUIConfig.Builder();

        // Sizes and offsets given to the builder are plain numbers in the helper's own units,
        // unlike the header views, which are converted with dip2Px.
        uiConfigBuilder.setDialogWidth(305)
                .setDialogHeight(217);

        uiConfigBuilder.setPageBackgroundPath("lx_one_click_dialog_background");

        uiConfigBuilder.setNavHidden(false);
        uiConfigBuilder.setNavReturnHidden(true);
        uiConfigBuilder.setNavText("");

        // Custom header with logo and close button
        RelativeLayout header = new RelativeLayout(context);
        // The header is a custom view added to the dialog: a centred logo plus a close button at
        // the right edge.
        header.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));

        ImageView lxLogo = new ImageView(context);
        lxLogo.setImageResource(R.drawable.lx_aligame_logo_with_name_black);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ResolutionUtil.dip2Px(100),
                ResolutionUtil.dip2Px(30)
        );
        // The value -1 is RelativeLayout.TRUE, turning the rule on.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        params.topMargin = ResolutionUtil.dip2Px(15);
        header.addView(lxLogo, params);

        ImageView backImage = new ImageView(context);
        backImage.setPadding(
                ResolutionUtil.dip2Px(15),
                0,
                ResolutionUtil.dip2Px(15),
                0);
        backImage.setImageResource(R.drawable.lx_account_nav_btn_close);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ResolutionUtil.dip2Px(43),
                ResolutionUtil.dip2Px(43));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        header.addView(backImage, backParams);

        // Closing the dialog counts as success in quitLogin, so it returns to the base page
        // instead of opening the phone-login page.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAliyunAuthHelper.quitLoginPage();
                quitLogin(true);
            }
        });
        AuthRegisterViewConfig headerConfig = new AuthRegisterViewConfig.Builder()
                .setView(header)
                .setRootViewId(1)
                .build();

        mAliyunAuthHelper.addAuthRegistViewConfig("header", headerConfig);

        uiConfigBuilder.setCheckboxHidden(false);
        uiConfigBuilder.setAppPrivacyColor(getColorInt(context, R.color.lx_text_3rd), getColorInt(context, R.color.lx_text_lx_light));
        uiConfigBuilder.setPrivacyOffsetY_B(60);
        uiConfigBuilder.setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL);

        uiConfigBuilder.setSloganHidden(true);

        uiConfigBuilder.setPrivacyTextSize(dpToSp(context, 9));

        uiConfigBuilder.setCheckBoxHeight(22);
        uiConfigBuilder.setCheckBoxWidth(22);

        uiConfigBuilder.setCheckedImgPath("lx_one_click_checkbox_choose");
        uiConfigBuilder.setUncheckedImgPath("lx_one_click_checkbox_chooseno");

        RemoteH5PageConfig h5 = SafeSystemConfig.get(RemoteH5PageConfig.class);
        // Both protocol links come from the remote H5 page config and appear after the prefix text
        // set below.
        uiConfigBuilder.setAppPrivacyOne("\u7528\u6237\u534f\u8bae", h5.getmUserTermsServiceUrl());
        uiConfigBuilder.setAppPrivacyTwo("\u9690\u79c1\u653f\u7b56", h5.getmUserPrivacyPolicyUrl());
        uiConfigBuilder.setPrivacyBefore("\u4e00\u952e\u767b\u5f55\u65f6\u540c\u610f");
        // Login button
        uiConfigBuilder.setLogBtnWidth(255);
        uiConfigBuilder.setLogBtnHeight(31);
        // The button label comes from the remote one-click config rather than from resources.
        uiConfigBuilder.setLogBtnText(lxLoginConfig.oneClickConfig.oneClickButtonText);
        uiConfigBuilder.setLogBtnBackgroundPath("lx_button_one_click_shape");
        uiConfigBuilder.setLogBtnTextColor(getColorInt(context, R.color.lx_login_main_btn));
        uiConfigBuilder.setLogBtnTextSize(dpToSp(context, 15));
        uiConfigBuilder.setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL);
        uiConfigBuilder.setLogBtnOffsetY_B(93);
        uiConfigBuilder.setProtocolGravity(Gravity.LEFT);
        uiConfigBuilder.setLogBtnToastHidden(true);

        // Only click code 700002 is handled; the JSON payload says whether the protocol box was
        // checked at the moment of the click.
        mAliyunAuthHelper.setUIClickListener(new AuthUIControlClickListener() {

            @Override
            public void onClick(String code, Context context, String jsonObj) {
                UCLog.debug("\u4e00\u952e\u767b\u5f55\u70b9\u51fb\u4e8b\u4ef6\uff1a" + code + " , json: " + jsonObj);

                switch (code) {
                    // Login button clicked
                    case "700002":
                        StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_LOGIN_CLICK).send();
                        // A checked box marks the user as authing, which later selects the failure
                        // toast and the two statistics sent in onTokenFailed.
                        if (toJson(jsonObj).optBoolean("isChecked", false)) {
                            isAliyunAuthing = true;
                        } else {
                            // Protocol not accepted: remind the user, throttled
                            StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_USER_PRIVACY_UNCHECKED).send();
                            long currentTime = System.currentTimeMillis();
                            // Reminders are throttled to one per 2000 ms: clicks at 0, 1500 and
                            // 2100 ms toast at 0 and 2100, since 1500 is not over the interval.
                            if (currentTime - lastLoginBtnToastTime > LOGIN_BTN_FAIL_TOAST_INTERVAL) {
                                AppContextHelper.toast("\u4e00\u952e\u767b\u5f55\u529f\u80fd\u9700\u9605\u8bfb\u5e76\u540c\u610f\u76f8\u5173\u534f\u8bae");
                                lastLoginBtnToastTime = currentTime;
                            }
                        }
                        break;
                }
            }
        });

        uiConfigBuilder.setNumberColor(getColorInt(context, R.color.lx_login_account));
        uiConfigBuilder.setNumberSize(dpToSp(context, 24));
        uiConfigBuilder.setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL);
        uiConfigBuilder.setNumFieldOffsetY_B(137);

        // The other-login row is built as a normal view, placed in the dialog and bound to
        // otherLoginVM, so its buttons drive the inherited login flow.
        OtherLoginView otherLoginView = new OtherLoginView(context);
        otherLoginView.updateLoginConfig(3);
        RelativeLayout.LayoutParams otherLoginParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherLoginParams.topMargin = ResolutionUtil.dip2Px(101);
        otherLoginParams.leftMargin = ResolutionUtil.dip2Px(15);
        otherLoginParams.rightMargin = ResolutionUtil.dip2Px(15);
        otherLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        otherLoginView.setLayoutParams(otherLoginParams);
        AuthRegisterViewConfig slogan_below_nav = new AuthRegisterViewConfig
                .Builder()
                .setView(otherLoginView)
                .setRootViewId(0)
                .build();
        mAliyunAuthHelper.addAuthRegistViewConfig("other_login", slogan_below_nav);
        otherLoginVM.bind(otherLoginView);
        // The initial checkbox state is applied last, and create() hands the finished UI config to
        // the helper before getLoginToken opens the page.
        uiConfigBuilder.setPrivacyState(getPrivacyState(lxLoginConfig.oneClickConfig));
        mAliyunAuthHelper.setAuthUIConfig(uiConfigBuilder.create());
    }

    @Override
    protected int getAccountType() {
        // Account type 750 separates this page's own logins from third-party ones in execLogin,
        // onLoginResponse and both server-login callbacks.
        return AccountType.ONE_CLICK;
    }
}
