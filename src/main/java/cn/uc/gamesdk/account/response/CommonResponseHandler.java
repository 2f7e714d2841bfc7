/*
 * Runs the shared steps of the login result, and supplies context to the chain from an injected
 * ResponseContext. On success it builds a LoginResponse: empty for account type 720, otherwise
 * parsed from the response JSON and filled from the last login record where ticket or cluster code
 * are missing. It then writes the session fields to PersistedObjs. On failure it lets earlier
 * handlers and the risk-control flow claim the error first, then records the error status and maps
 * known codes to a captcha screen, a toast or silent handling. setResponseContext must be called
 * before any getter, because every getter dereferences mResponseContext.
 */
package cn.uc.gamesdk.account.response;

import android.text.TextUtils;

import cn.uc.gamesdk.account.config.AccountConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.controller.LoginLastErrorStatus;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.riskcontrol.RiskControler;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaInfo;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaVM;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 应用通用的响应器
 * 
 * 
 */
public class CommonResponseHandler extends BaseResponseHandler {

    /**
     * When true, every toast in onFailed is suppressed, while navigation such as the captcha jump
     * still happens.
     */
    private boolean mDisableToastWhenFailed;
    /**
     * Source of all context values for this handler. It stays null until setResponseContext is
     * called.
     */
    private ResponseContext mResponseContext;

    public CommonResponseHandler(ResponseHandler nextHandler) {
        super(nextHandler);
    }

    public void disableToastWhenFailed(boolean disable) {
        mDisableToastWhenFailed = disable;
    }

    public void setResponseContext(ResponseContext ctx) {
        Check.d(ctx != null);
        mResponseContext = ctx;
    }

    @Override
    public INavigator getNavigator() {
        // These overrides do not forward to mPrevHandler, so this handler is where context lookups
        // from later handlers end.
        return mResponseContext.getNavigator();
    }

    @Override
    public STLoginHistory getLastRecord() {
        return mResponseContext.getLastRecord();
    }

    @Override
    public boolean isAutoLogin() {
        return mResponseContext.isAutoLogin();
    }

    @Override
    public long getAutoStartTime() {
        return mResponseContext.getAutoStartTime();
    }

    @Override
    public int getAccountType() {
        return mResponseContext.getAccountType();
    }

    @Override
    public JsonObject getResponseJson() {
        return mResponseContext.getResponseJson();
    }

    @Override
    public LoginParams getLoginParams() {
        return mResponseContext.getLoginParams();
    }

    @Override
    public LoginResponse getLoginResponse() {
        return mResponseContext.getLoginResponse();
    }

    /**
     * Does not call the inherited onSuccess, so earlier handlers are never notified from here.
     * Returning false at the end leaves the event unclaimed, so handlers further along the chain
     * still run.
     */
    @Override
	public boolean onSuccess() {

    	LoginParams params = getLoginParams();
    	UCLog.debug(
    			"gamecenter", 
    			"", 
    			"公共登录响应流程Login Response,"
    			+ (params != null ? params.toString() : ""));
    	
        // Clears the flag that onFailed sets to true, so a success after a failure no longer
        // forces the login screen.
        AccountConfig.instance().forceShowLogin(false);
        
        LoginResponse loginResponse = null;

        // Type 720 skips JSON parsing entirely. The persisted values below are then LoginResponse
        // defaults: empty strings and false. The last-account entry is also reset to an empty
        // string.
        if (getAccountType() == AccountType.OFFLINE) {
            loginResponse = new LoginResponse();
            LoginHistoryLoader.instance().setLastAccount(getAccountType(),
                "");
        } else {
            JsonObject loginResponseJson = getResponseJson();
            // For every other type the JSON is required, and a null value ends the flow with a
            // RuntimeException before anything is persisted.
            Check.d(loginResponseJson != null);
            if (loginResponseJson == null) {
            	throw new RuntimeException("responseJson must not be null!");
            }
            loginResponse = GsonUtil.gsonForServer().fromJson(loginResponseJson,
                LoginResponse.class);

            GameData.instance().setGameName(loginResponse.mGameName);
            //测试游戏状态
            GameData.instance().setGameAlphaTest(loginResponse.isAlpha());
            //游戏是否开放
            GameData.instance().setGameServiceOpened(loginResponse.isServiceOpened());

            /** 缓存处理 */
            // 如果本次请求服务器没有返回serviceTicket
            if (StringUtil.isEmpty(loginResponse.mServiceTicket)) {
                // 使用最后一次登陆成功帐号的serviceTicket
                loginResponse.mServiceTicket = stRecord();
            }
            
            // Same fallback as the ticket. If both the server value and the last record are empty,
            // the field stays empty or becomes null.
            if (StringUtil.isEmpty(loginResponse.mClusterCode)) {
                loginResponse.mClusterCode = stClusterCode();
            }
        }
        // The values are persisted in the order of this block. For type 720, ucid and sid are
        // stored as empty strings.
        PersistedObjs.getInstance().putString("server_ticket", loginResponse.mServiceTicket);
        PersistedObjs.getInstance().putString("cluster_code",
            loginResponse.mClusterCode);
        PersistedObjs.getInstance().putBoolean("login_succ",
            true);
        PersistedObjs.getInstance().putString("ucid",
            loginResponse.mUCID);
        PersistedObjs.getInstance().putString("sid",
            loginResponse.mToken);
        PersistedObjs.getInstance().putBoolean(
            "accout_is_shared_psw",
            loginResponse.mIsSharedPassword);
        PersistedObjs.getInstance().putBoolean(
            "account",
            loginResponse.isNewAccount());
        String phoneNum = getPhoneWithAreaCode(loginResponse);
        UCLog.debug("current phonenum:" + phoneNum);
        // An empty result is stored as "" rather than skipped, so a phone number from a previous
        // account does not survive this login.
        if (!TextUtils.isEmpty(phoneNum)) {
            PersistedObjs.getInstance().putString(
                "persist_key_phone_with_area_code", phoneNum);
        } else {
            PersistedObjs.getInstance()
            .putString(
                "persist_key_phone_with_area_code", "");
        }
        
        return false;
    }

    /**
     * Picks the phone in three steps. First the server's mobile field. Then, if both ticket and
     * cluster code are still empty after onSuccess's fallbacks, the last record's phone. Otherwise
     * it builds the phone from type-specific fields. Types other than 3 and 750 yield null.
     */
    private String getPhoneWithAreaCode(LoginResponse loginResponse) {
        if (!TextUtils.isEmpty(loginResponse.mMobile)) {
            return loginResponse.mMobile;
        }
        String phoneNum = null;
        // For example, type 720 leaves both fields empty, so its phone always comes from the last
        // login record, if there is one.
        boolean usePreviousInfo = (TextUtils.isEmpty(loginResponse.mServiceTicket))
                && (TextUtils.isEmpty(loginResponse.mClusterCode));
        if (usePreviousInfo) {
            STLoginHistory lastRecord = getLastRecord();
            if (lastRecord != null) {
                phoneNum = lastRecord.getPhoneWithAreaCode();
            }
        } else {
            int loginType = getAccountType();
            if (getLoginParams() != null) {
                switch (loginType) {
                // Type 3 joins the area code and account number the user entered in the login
                // parameters.
                case AccountType.PHONE:
                    phoneNum = AccountUtil.spliceAreaCodeAndPhone(
                        getLoginParams().getAreaCode(),
                        getLoginParams().getAccount());
                    break;

                // Type 750 reads the context's lazily parsed LoginResponse, not the local one, and
                // defaults an empty area code to "86" before joining it with mPhone.
                case AccountType.ONE_CLICK:
                    String areaCode = getLoginResponse().mAreaCode;
                    if (StringUtil.isEmpty(areaCode)) {
                        areaCode = "86";
                    }
                    phoneNum = AccountUtil.spliceAreaCodeAndPhone(areaCode,
                            getLoginResponse().mPhone);
                    break;
                default:
                    break;
                }
            }

        }
        UCLog.debug("Account", "getPhoneWithAreaCode", "phoneNum=" + phoneNum);
        return phoneNum;
    }

    /**
     * Returning true claims the failure, so handlers further along the chain are not notified. The
     * inherited logic runs first, so an earlier handler that claims the error bypasses risk
     * control, error status and toasts.
     */
    @Override
    public boolean onFailed(int err, String cause) {
        if (super.onFailed(err, cause)) {
            return true;
        }
        /** 尝试执行风控登陆流程 */
        if (gotoRiskCenter(err, cause)) {
            // 71402 records a failure taken over by risk control. The 71401 below records every
            // other failure that reaches the code switch.
            LoginLastErrorStatus.updateLastErrStatus(
                71402, String
                    .valueOf(err), cause);
            return true;
        }
        LoginLastErrorStatus.updateLastErrStatus(
            71401, String.valueOf(err),
            cause);
        // Set before the switch, so every failure that reaches it, including the silent -11 case,
        // forces the login screen next time.
        AccountConfig.instance().forceShowLogin(true);
        switch (err) {
            // Ends the failure quietly, with no toast, and claims it so later handlers do nothing.
            case -11:
                UCLog.debug("Account", "", "放弃自动登录,准备进入手动登录.");
                return true;
            // Goes straight to the captcha screen without a toast. This needs non-null login
            // params.
            case 13:
                gotoCaptcha(getLoginParams().getAccount());
                return true;
            // Unlike 13, this shows a toast before reopening the captcha screen. When the server
            // sends no cause, the built-in message is used.
            case 12: {
                if (!mDisableToastWhenFailed) {
                    AppContextHelper.toast(StringUtil.ensureNotEmpty(cause,
                        "验证码输入错误，请重新输入"));
                }
                gotoCaptcha(getLoginParams().getAccount());
                return true;
            }
            // The cases that break, rather than return, only toast and then fall to return false,
            // so later handlers still see the failure.
            case 10:
                if (!mDisableToastWhenFailed) {
                    AppContextHelper.toast(StringUtil.ensureNotEmpty(cause,
                        "请求参数错误"));
                }
                break;

            case 133:
                /**
                 * 这个分支不应该到达
                 */
                Check.d(false);
                break;

            case 101:
            case 102:
                if (!mDisableToastWhenFailed) {
                    AppContextHelper.toast(StringUtil.ensureNotEmpty(cause,
                        "账号或密码错误，请重新输入"));
                }
                break;
            case 134:
                if (!mDisableToastWhenFailed) {
                    AppContextHelper.toast(StringUtil.ensureNotEmpty(cause,
                        "验证失败，请重新输入密码！"));
                }
                break;
            default:
                if (!mDisableToastWhenFailed) {
                    AppContextHelper.toast(StringUtil.ensureNotEmpty(cause,
                        "请求失败！"));
                }
                break;
        }

        return false;
    }

    /**
     * Builds the user id for risk control. It uses the server's ucid when the response JSON parses
     * to a non-empty one, otherwise the account from the login params. Whether the flow is taken
     * over is left entirely to RiskControler.handleRisk.
     */
    private boolean gotoRiskCenter(int err, String retmsg) {
        LoginParams loginParams = getLoginParams();
        JsonObject resposeJson = getResponseJson();
        Check.d(loginParams != null);
        String uid = null;
        if (resposeJson != null) {
            LoginResponse response = GsonUtil.gsonForServer().fromJson(
                resposeJson, LoginResponse.class);
            if (!TextUtils.isEmpty(response.mUCID)) {
                uid = response.mUCID;
            }
        }
        if (TextUtils.isEmpty(uid)) {
            uid = loginParams.getAccount();
        }

        Params params = Params.obtain();
        params.put(ParamKey.RISK_CODE, err);
        params.put(ParamKey.RISK_MSG, retmsg);
        params.put(ParamKey.RESP_DATA_JSON, resposeJson);
        params.put(ParamKey.ACCOUNT_LOCKED, uid);
        if (RiskControler.handleRisk(params, getNavigator())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the captcha screen for the given account. Captcha id and image are added only when
     * response JSON exists, so without it the screen gets just the account type and user.
     */
    private void gotoCaptcha(String user) {
        UCLog.debug("", "", "公共登录响应流程,跳转图片验证码:" + user);

        JsonObject resposeJson = getResponseJson();
        CaptchaInfo data = null;
        if (resposeJson != null) {
            data = GsonUtil.gsonForServer().fromJson(resposeJson,
                CaptchaInfo.class);
        }

        Params params = Params.obtain();
        params.put(ParamKey.LOGIN_ACCOUNT_TYPE, getAccountType())
                .put(ParamKey.CAPTCHA_ACCOUNT, user);
        if (data != null) {
            params.put(ParamKey.CAPTCHA_ID, data.captchaId);
            params.put(ParamKey.CAPTCHA_IMAGE, data.captchaImage);
        }

        // The params are recycled only after goForward returns, so the navigator receives them
        // while they are still filled.
        getNavigator().goForward(CaptchaVM.class, params);
        params.recycle();
    }

}
