/*
 * Wraps the member SDK's OAuth flow as a process-wide singleton behind the ThirdPartyLoginBase
 * contract. The first login call runs init, which configures the SDK's kernel context,
 * environment, app key index and app key, and then starts the SDK. The SDK's init callback records
 * the outcome in initStatus and, on success, goes straight on to doLogin. Later calls skip init
 * once the status is INITED. doLogin asks the OauthService for an authorization code and turns the
 * result map into a ThirdPartyUserInfo for the caller.
 */
package cn.dallevan.account.tb;

import android.app.Activity;

import cn.dallevan.account.base.ThirdPartyLoginBase;
import cn.dallevan.account.base.ThirdPartyUserInfo;
import cn.dallevan.account.base.callback.LoginCallback;
import cn.dallevan.account.base.callback.LogoutCallback;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.core.context.KernelContext;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.securityguard.SecurityGuardWrapper;
import com.alibaba.analytics.core.ClientVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * 淘宝登陆封装类
 */
public class TBLogin extends ThirdPartyLoginBase {

    /**
     * Shared by every login call on the singleton; it moves NO_INIT → INITING → INITED, and
     * returns to NO_INIT on init failure so a later login retries init.
     */
    private INIT_STATUS initStatus = INIT_STATUS.NO_INIT;

    private TBLogin() {
    }

    private static final TBLogin sInstance = new TBLogin();

    public static TBLogin instance() {
        return sInstance;
    }

    /**
     * Synchronized so two callers cannot run the SDK setup at the same moment; the status is set
     * to INITING before the null check, and the failure callback resets it.
     */
    private synchronized void init(final Activity activity, InitResultCallback initResultCallback) {
        initStatus = INIT_STATUS.INITING;
        if (activity == null) {
            initResultCallback.onFailure(-1, "参数错误，activity为空");
            return;
        }
        // The SDK reads its context from this static field, so the application context has to be
        // set before AliMemberSDK.init runs.
        KernelContext.applicationContext = activity.getApplication();
        AliMemberSDK.setEnvironment(Environment.ONLINE);
        ConfigManager.setAppKeyIndex(0);
        try {
            // Reading the app key from the security guard can throw when its setup or the signing
            // does not match; the catch reports that as error -2 instead of letting it escape.
            SecurityGuardWrapper sgWrapper = new SecurityGuardWrapper();
            String appKey = sgWrapper.getAppKey();
            ClientVariables.getInstance().setAppKey(appKey);
            AliMemberSDK.init(activity, "taobao", initResultCallback);
        } catch (Exception e) {
            initResultCallback.onFailure(-2, "初始化失败，检查无线保镖、签名等参数是否正确");
        }

    }

    @Override
    public void login(final Activity activity, final LoginCallback callback) {
        // Only NO_INIT starts init; the anonymous callback captures activity and callback so that
        // the login continues once the SDK reports success.
        if (initStatus == INIT_STATUS.NO_INIT) {
            init(activity, new InitResultCallback() {
                @Override
                public void onSuccess() {
                    initStatus = INIT_STATUS.INITED;
                    doLogin(activity, callback);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Resetting to NO_INIT means the next login call runs the whole init sequence
                    // again.
                    initStatus = INIT_STATUS.NO_INIT;
                    callback.OnLoginFail(errorCode, errorMessage);
                }
            });
        } else if (initStatus == INIT_STATUS.INITED) {
            doLogin(activity, callback);
        }
    }

    @Override
    public void logout(LogoutCallback callback) {

    }

    /**
     * A null callback skips the OAuth request entirely, because its result would have nowhere to
     * go.
     */
    private void doLogin(Activity activity, final LoginCallback callback) {
        if (callback != null) {
            OauthService oauthService = AliMemberSDK.getService(OauthService.class);
            Map<String, String> extParams = new HashMap<>();
            // Options passed to the OAuth call: no automatic login, session wanted, and only an
            // authorization code returned.
            extParams.put("needAutoLogin", "0");
            extParams.put("needSession", "1");
            extParams.put("onlyAuthCode", "1");
            oauthService.oauth(activity, "taobao", extParams, new OauthCallback() {
                @Override
                public void onSuccess(String code, Map map) {
                    // The SDK's success map is read under the keys "openID" and "authCode";
                    // whatever those keys hold is copied into the user info.
                    String openId = (String) map.get("openID");
                    String authCode = (String) map.get("authCode");
                    ThirdPartyUserInfo userInfo = new ThirdPartyUserInfo();
                    userInfo.openId = openId;
                    userInfo.authCode = authCode;
                    callback.onLoginSucc(userInfo);
                }

                @Override
                public void onFail(String code, int errorCode, String message) {
                    callback.OnLoginFail(errorCode, code);
                }
            });
        }
    }

    /**
     * Lifecycle of the shared SDK setup, as tracked by initStatus.
     */
    private enum INIT_STATUS {
        NO_INIT,
        INITING,
        INITED
    }
}
