/*
 * Drives a login screen's third-party and guest login buttons. Each button is first gated on the
 * terms checkbox. The Alipay path fetches a signed auth string from the server and passes it to
 * the SDK's AuthTask, while the Taobao path asks TBLogin directly. Either way, the resulting auth
 * code is stored, wrapped in login params and sent through execLogin from BaseLoginVM. Server
 * replies come back through the onLoginResponse, onHttpLoginSucc and onHttpLoginFailed hooks,
 * where two error codes divert the user to a phone-binding screen or a guest-binding dialog. When
 * the captcha or phone-binding screen pops back, onEntering replays the stored auth code for the
 * account type in mCurrentLoginAccountType, adding the captcha or the binding flag.
 */
package cn.uc.gamesdk.account.brand.lingxi;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.dallevan.account.base.ThirdPartyUserInfo;
import cn.dallevan.account.base.callback.LoginCallback;
import cn.dallevan.account.tb.TBLogin;
import cn.uc.gamesdk.account.alipay.AuthResult;
import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.AlipayAuthLoginParams;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.Bind3rdPhoneVM;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.TaobaoAuthLoginParams;
import cn.uc.gamesdk.account.brand.lingxi.other.OtherLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.controller.LoginLastErrorStatus;
import cn.uc.gamesdk.account.guest.BindGuestAccountChecker;
import cn.uc.gamesdk.account.guest.GuestIDProvider;
import cn.uc.gamesdk.account.guest.GuestLoginConfirmVM;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaVM;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.permission.PermissionUtils;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.PermissionHelper;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * Abstract, so it only runs through subclasses. The auth codes, the binding choice and the
 * intercept flag kept here are shared between the button handlers, the server hooks and the
 * back-navigation handler.
 */
public abstract class LingxiLoginVM extends BaseLoginVM {

    private static final String TAG = "lingxi#LingxiLoginVM";

    /**
     * Failure code that onHttpLoginFailed answers by opening Bind3rdPhoneVM and setting the
     * intercept flag.
     */
    public static final int CODE_THIRDPART_NEED_AUTH = 14;
    /**
     * Failure code that onHttpLoginFailed answers by running BindGuestAccountChecker and setting
     * the intercept flag.
     */
    public static final int CODE_GUEST_HAS_ACCOUNT = 199;

    /**
     * mLoginResultState is reset to DEFAULT on every onEntering and set to SUCCESS only in
     * onHttpLoginSucc, so it tells whether a login succeeded since this screen was last entered.
     */
    protected static final int LOGIN_RESULT_STATE_DEFAULT = 0;
    protected static final int LOGIN_RESULT_STATE_SUCCESS = 1;

    private static final String PROP_ALIPAY_AUTH_SIGN = "propAlipayAuthSign";
    private static final String RESPONSE_KEY_GUEST_STATUS = "guestStatus";//登陆返回的游客状态 key
    private static final int RESP_GUEST_NOT_BIND_ACCOUNT = 1;//对应服务端游客状态 游客未绑定第三方账号的状态
    private static final int RESP_GUEST_NOT_EXISTS_OR_ALREADY_BIND = 2;//对应服务端游客状态 游客不存在，游客已绑定账号

    /**
     * Starts GONE, and while it is GONE the three login buttons ignore mTermsCheckedStatus
     * entirely; the terms gate works only once something makes this VISIBLE.
     */
    @VMProp(name = "termsCheckVisibility")
    protected final ViewProperty.Visibility mTermsCheckVisibility = new ViewProperty.Visibility(View.GONE);
    /**
     * Loaded by alipayLogin through a high-priority SDKServerData request; its value is consumed
     * by the bound onAlipayAuthSignResponse.
     */
    @VMProp(name = PROP_ALIPAY_AUTH_SIGN)
    private Property<Response> mAlipayAuthSignResp = new Property<>(new SDKServerData(Priority.HIGH));
    protected int mLoginResultState = LOGIN_RESULT_STATE_DEFAULT;
    /**
     * Set from the AuthTask result in launchAlipay and never cleared, so captcha and phone-binding
     * retries resend the same auth code without opening the Alipay flow again.
     */
    private AuthResult mAuthResult;
    /**
     * Taobao counterpart of mAuthResult: filled in TBLogin's success callback and reused by every
     * retry.
     */
    private String tbAuthCode;

    // 用户是否授权绑定第三方手机
    private boolean mNeedBindThirdPartMobile = false;

    // 登陆失败后需执行绑定时，绑定成功前是否需要拦截后续操作
    private boolean mIsHttpLoginFailIntercept = false;

    private BindGuestAccountChecker mBindGuestAccountChecker = new BindGuestAccountChecker();//绑定弹框检查者
    protected boolean mTermsCheckedStatus = false;//条款是否已勾选同意的状态
    /**
     * Exposed to the view under PROP_SWITCH_ACCOUNT; built in the constructor with this VM passed
     * in.
     */
    @VMProp(name = "PROP_SWITCH_ACCOUNT")
    protected OtherLoginVM otherLoginVM;

    /**
     * Prefs flag that limits the storage-permission prompt to one time: after the first answer,
     * later calls only read the current grant state.
     */
    private static final String PREFS_STORAGE_PERMISSION_CHECKED = "lx_guest_storage_permission_checked";
    private static final int PERMISSION_SCENE_ID_GUEST_LOGIN = 103;


    public LingxiLoginVM(INavigator navigator) {
        super(navigator);
        // otherLoginVM is created only after super has run, and it receives this instance.
        otherLoginVM = new OtherLoginVM(this);
    }

    /**
     * 跳转到游客登录确认界面
     */
    private void gotoGuestLoginConfirmVM() {
        getNavigator().goForward(GuestLoginConfirmVM.class, null);
    }

    /**
     * Runs grantRunnable or deniedRunnable depending on WRITE_EXTERNAL_STORAGE, and either
     * runnable may be null. On the first call it asks the user through PermissionHelper under
     * scene 103, then records that it asked, whatever the answer. On later calls it only reads the
     * current state, so a user who denied once is not prompted again here.
     */
    private void checkStoragePermissionOnlyOneTime(Runnable grantRunnable, Runnable deniedRunnable) {
        // 用户没有检查过权限
        if (!Prefs.get(PREFS_STORAGE_PERMISSION_CHECKED, false)) {
            UCLog.debug(TAG + " checkStoragePermissionOnlyOneTime，" +
                    "user has not checked permission, now request permission");
            PermissionHelper.operateWithPermissions(PERMISSION_SCENE_ID_GUEST_LOGIN,
                    new PermissionHelper.PermissionCheckResult() {
                        @Override
                        public void onAllPermissionGranted() {
                            if (grantRunnable != null) {
                                grantRunnable.run();
                            }
                            // The flag is written after the runnable, so if grantRunnable throws,
                            // the flag stays false and the next call prompts again.
                            Prefs.put(PREFS_STORAGE_PERMISSION_CHECKED, true);
                        }

                        @Override
                        public void onPermissionDenied() {
                            if (deniedRunnable != null) {
                                deniedRunnable.run();
                            }
                            Prefs.put(PREFS_STORAGE_PERMISSION_CHECKED, true);
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            UCLog.debug(TAG + " checkStoragePermissionOnlyOneTime，" +
                    "user has checked permission, now directly return");
            if (PermissionUtils.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantRunnable != null) {
                    grantRunnable.run();
                }
            } else {
                if (deniedRunnable != null) {
                    deniedRunnable.run();
                }
            }
        }
    }

    /**
     * 游客登陆。
     */
    public void guestLogin() {
        UCLog.debug(TAG + "点击灵犀游客登录");
        // The terms gate applies only while the checkbox row is shown. The same check is repeated
        // in alipayLogin and taobaoLogin.
        if (mTermsCheckVisibility.get() == View.VISIBLE && !mTermsCheckedStatus) {
            AppContextHelper.toast("请阅读并同意条款");
            return;
        }

        // No request is sent here; the guest flow continues in GuestLoginConfirmVM.
        gotoGuestLoginConfirmVM();
    }

    /**
     * 支付宝授权登录
     */
    public void alipayLogin() {
        UCLog.debug(TAG + "点击支付宝登录");

        if (mTermsCheckVisibility.get() == View.VISIBLE && !mTermsCheckedStatus) {
            AppContextHelper.toast("请阅读并同意条款");
            return;
        }

        // The spinner is shown only when load returns true, and onAlipayAuthSignResponse hides it
        // again on every outcome. AuthLoginInfoRequestParam always carries the same fixed
        // thirdPartyName.
        if (load(mAlipayAuthSignResp, SDKServerData.createParam(
                "account.getThirdPartyFastLoginAuthInfo",
                new AuthLoginInfoRequestParam()))) {
            mLoadingVisibility.set(View.VISIBLE); // 支付宝登录唤醒前出现loading
        }
    }

    /**
     * 淘宝授权登录
     */
    public void taobaoLogin() {
        UCLog.debug(TAG + "点击淘宝登录");

        if (mTermsCheckVisibility.get() == View.VISIBLE && !mTermsCheckedStatus) {
            AppContextHelper.toast("请阅读并同意条款");
            return;
        }

        // Unlike the Alipay path, no server call comes before the SDK call, so the spinner is
        // shown unconditionally; in this class only TBLogin's failure callback hides it.
        mLoadingVisibility.set(View.VISIBLE);
        launchTaobao();
    }



    @Override
    protected void onLoginResponse(Response response) {
        // super runs first, so base handling never depends on the reporting below. The statistic
        // is sent only for Alipay or Taobao attempts, which are told apart by the runtime class of
        // mRequestParams.
        super.onLoginResponse(response);
        if (response == null) {
            return;
        }

        boolean loginResponseSuccess = Response.success(response);
        StatInfo statInfo = null;
        if (mRequestParams instanceof AlipayAuthLoginParams) {
            statInfo = StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_QUICK_LOGIN_REULT);
        } else if (mRequestParams instanceof TaobaoAuthLoginParams) {
            statInfo = StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_QUICK_LOGIN_REULT);
        }
        // Login attempts built with any other params class end here with no report.
        if (statInfo == null) {
            return;
        }
        if (loginResponseSuccess) {
            statInfo.setBizResult(true);
        } else {
            statInfo.setBizResult(false);
            // The server message and code are joined; for example, message "busy" with code 5
            // becomes "busy, code:5".
            String msg = response.msg() + ", code:" + response.code();
            statInfo.put("msg", msg);
        }
        statInfo.send();
    }


    /**
     * True after onHttpLoginFailed received CODE_THIRDPART_NEED_AUTH or CODE_GUEST_HAS_ACCOUNT,
     * and false after any other failure code. onHttpLoginSucc does not clear it, so it keeps the
     * value set by the last failure.
     */
    protected boolean isHttpLoginFailedIntercept() {
        return mIsHttpLoginFailIntercept;
    }

    @Override
    protected void onHttpLoginSucc(JsonObject response) {
        // Also reached from the guest-binding success callback, so it finishes both a direct login
        // and one completed by binding. A guestStatus field, when present, updates GuestIDProvider
        // before the state is marked SUCCESS.
        super.onHttpLoginSucc(response);
        if (response.has(RESPONSE_KEY_GUEST_STATUS)) {
            // getAsInt assumes the guestStatus value is numeric.
            int guestStatus = response.get(RESPONSE_KEY_GUEST_STATUS).getAsInt();
            updateWithGuestStatus(guestStatus);
        }
        mLoginResultState = LOGIN_RESULT_STATE_SUCCESS;
    }

    private void updateWithGuestStatus(int guestStatus) {
        // Values other than 1 and 2 match no case and leave GuestIDProvider unchanged.
        switch (guestStatus) {
            case RESP_GUEST_NOT_BIND_ACCOUNT: {//游客未绑定第三方账号的状态
                GuestIDProvider.Instance.updateGuestLoginedState();
                break;
            }
            case RESP_GUEST_NOT_EXISTS_OR_ALREADY_BIND: {//游客不存在，游客已绑定账号
                GuestIDProvider.Instance.updateGuestNotExistState();
                break;
            }
        }
    }

    @Override
    protected void onHttpLoginFailed(int errorCode, String errorMsg, JsonObject errorData) {
        super.onHttpLoginFailed(errorCode, errorMsg, errorData);
        UCLog.debug(TAG + " onHttpLoginFailed, code:" + errorCode + ", msg:" + errorMsg);

        // Every failure assigns mIsHttpLoginFailIntercept, so a value left by an earlier binding
        // failure does not carry over to a later ordinary failure.
        switch (errorCode) {

            case CODE_THIRDPART_NEED_AUTH: // 第三方登录需授权绑定手机
                mIsHttpLoginFailIntercept = true; // 证明需要在绑定手机成功后才进行登录后操作
                // errorData goes to Bind3rdPhoneVM, and the user's choice comes back later through
                // onEntering with backward set to true.
                show3rdBindPhoneDialog(errorData);
                break;

            case CODE_GUEST_HAS_ACCOUNT:
                mIsHttpLoginFailIntercept = true;// 证明需要在绑定游客成功后才进行登录后操作
                // The nickname from the account response handler is passed to the checker along
                // with errorData and the current account type.
                String authNickName = getAccountResponseHandler().getAccountNickName();
                showBindGuestAccountDialog(errorData, authNickName);
                break;

            default:
                mIsHttpLoginFailIntercept = false;
                break;
        }
    }

    /**
     * Runs each time this screen becomes current. A return from CaptchaVM or Bind3rdPhoneVM
     * resumes the interrupted login, while any other entry only resets the result state.
     */
    @Override
    public void onEntering(final boolean backward, Class nextVM, Params params) {
        super.onEntering(backward, nextVM, params);

        // 重置登录结果状态为默认（本次登录未进行）
        mLoginResultState = LOGIN_RESULT_STATE_DEFAULT;

        if (backward) {// prev
            if(nextVM == CaptchaVM.class) {
                UCLog.debug(TAG + " 用户填写完图形验证码返回");

                // Keys 5094 and 5109 are read as the captcha value and token. If either is null or
                // empty, no login is retried.
                String captchaValue = Params.get(params, ParamKey.CAPTCHA_CODE, null);
                String captchaToken = Params.get(params, ParamKey.CAPTCHA_ID, null);
                if (StringUtil.isEmpty(captchaValue) || StringUtil.isEmpty(captchaToken)){
                    return;
                }

                onConfirmCaptcha(captchaToken, captchaValue);

            } else if (nextVM == Bind3rdPhoneVM.class) {
                UCLog.debug(TAG + " 用户授权绑定第三方手机结果返回");

                if (params != null) {
                    // Key 102 holds the user's choice from Bind3rdPhoneVM, and a null params
                    // counts as declining. The choice is kept so a later captcha retry can send it
                    // as well.
                    mNeedBindThirdPartMobile = (Boolean) params.get(Bind3rdPhoneVM.KEY_USER_AUTH_RESULT);
                } else {
                    mNeedBindThirdPartMobile = false;
                }

                if (mNeedBindThirdPartMobile) {
                    UCLog.debug(TAG + " 用户授权绑定第三方手机并继续登录");
                    // The account type stored by the failed attempt picks which saved code is
                    // replayed: 504 uses the Alipay code and 704 the Taobao code. The replay sends
                    // no captcha but sets the bind-mobile authority flag.
                    if (mCurrentLoginAccountType == AccountType.ALIPAY_AUTH) {
                        loginWithAliPayAuthCode(null, null, true); // 用户勾选了该选项的流程
                    } else if(mCurrentLoginAccountType == AccountType.TAOBAO_AUTH) {
                        loginWithTaobaoAuthCode(null, null, true); // 用户勾选了该选项的流程
                    }
                } else {
                    UCLog.warn(TAG + " 用户取消了授权绑定第三方手机，所以不做任何处理");
                }
            }
        }
    }

    @Override
    public void onLeaving(boolean finish, final Params params) {
        // Only a leave that removes the page, by going back or by destroying, can publish the exit
        // event; a forward move just calls super.
        if (finish) {// next
            beforeDestroyed(params);
        }

        super.onLeaving(finish, params);
    }

    /**
     * Publishes event 114 only when this is the last VM on the navigator stack, unless params
     * carry key 5105 as true. For example, a stack size of 1 with no 5105 key publishes the event,
     * while a stack size of 2 publishes nothing.
     */
    protected void beforeDestroyed(Params params) {
        if (Params.get(params, ParamKey.BACK_BY_DESTROY, Boolean.FALSE)) {
            // 已标记退出，无需再发退出事件
            return;
        }
        if (getNavigator().getVMStackSize() > 1) {
            return;
        }

        // 发送退出事件
        publish(SDKEvent.ACCOUNT_LOGIN_FAILED, params);
    }


    /**
     * 确认 图形验证码验证完毕
     *
     * @param token
     * @param value
     */
    private void onConfirmCaptcha(String token, String value) {
        // The captcha is first stored on the params of the failed request. The login is then
        // rebuilt from the saved auth code with the same captcha and the remembered binding
        // choice. Both the params class and the account type must match, otherwise nothing is
        // sent.
        mRequestParams.setCaptcha(token, value);
        // 执行登陆
        if (mRequestParams instanceof AlipayAuthLoginParams) {
            if (mCurrentLoginAccountType == AccountType.ALIPAY_AUTH) {
                loginWithAliPayAuthCode(token, value, mNeedBindThirdPartMobile);
            }
        } else if(mRequestParams instanceof TaobaoAuthLoginParams) {
            if (mCurrentLoginAccountType == AccountType.TAOBAO_AUTH) {
                loginWithTaobaoAuthCode(token, value, mNeedBindThirdPartMobile);
            }
        }
    }



    /**
     * 显示绑定游客账号的提示框
     *
     * @param errorData
     * @param authNickName
     */
    private void showBindGuestAccountDialog(JsonObject errorData, String authNickName) {
        UCLog.debug(TAG + "showBindGuestAccountDialog, accountNickName:" + authNickName);
        // Cancelling only logs, so mIsHttpLoginFailIntercept stays true after the user dismisses
        // the dialog.
        mBindGuestAccountChecker.checkGuestAccountBind(getNavigator(), errorData, mCurrentLoginAccountType, authNickName, new BindGuestAccountChecker.IBindGuestAccountResultListener() {
            @Override
            public void onBindGuestAccountCancel() {
                UCLog.debug(TAG + "onBindGuestAccountCancel");
            }

            @Override
            public void onBindGuestAccountSuccess(boolean hasGuideBindingUser, JsonObject response) {
                UCLog.debug(TAG + "onBindGuestAccountSuccess");
                // 1, 通知继续处理登录成功
                notifyHttpLoginSucc(response);

                // 2, 更新游客状态
                if (hasGuideBindingUser) {
                    // The nickname is read again after onHttpLoginSucc has processed the binding
                    // response, and it is stored together with the account type as the guest's
                    // bound account.
                    String displayNickName = getAccountResponseHandler().getAccountNickName();
                    GuestIDProvider.Instance.updateGuestBindState(getAccountType(), displayNickName);
                    UCLog.debug(TAG + "onBindGuestAccountSuccess bind guest success, "
                            + "accountType:" + getAccountType() + ", accountNickName:" + displayNickName);
                }
            }

            private void notifyHttpLoginSucc(JsonObject response) {
                // 绑定完成后，需要发送http登录成功的事件、以及后续的处理流程
                long cost = System.currentTimeMillis() - mLoadingStart;
                // Cost runs from mLoadingStart until binding succeeds, so it includes the time the
                // dialog was open.
                AccountWaLog.statHttpLoginCost(cost, true);
                AccountWaLog.statHttpLoginRequestSuccess();

                // Qualified so the outer VM's override runs, which updates the guest status and
                // marks the result SUCCESS.
                LingxiLoginVM.this.onHttpLoginSucc(response);
            }
        });
    }


    /**
     * 显示第三方绑定手机号码的弹框
     *
     * @param errorData
     */
    private void show3rdBindPhoneDialog(JsonObject errorData) {
        // Key 101 carries the server's errorData and key 104 the current account type, both sent
        // to Bind3rdPhoneVM.
        Params params = Params.obtain().put(Bind3rdPhoneVM.KEY_BIND_THIRD_PARTY_DATA, errorData);
        params.put(Bind3rdPhoneVM.KEY_ACCOUNT_TYPE, mCurrentLoginAccountType);
        getNavigator().goForward(Bind3rdPhoneVM.class, params, false);
    }



    // ======================== 支付宝授权登录实现：
    @VMBindTo(PROP_ALIPAY_AUTH_SIGN)
    private void onAlipayAuthSignResponse(Property<Response> property) {
        // The spinner is hidden on every outcome. Each failure shows a toast, sends the same
        // statistic id that onLoginResponse uses, and records its own last-error code: 71004 for
        // an unsuccessful response and 71005 for an unparsable body.
        mLoadingVisibility.set(View.GONE);
        if (property == null || property.get() == null) {
            return;
        }
        if (!property.get().success()) {
            AppContextHelper.toast("登录请求失败.");
            String authSignRespMsg = property.get().msg();
            int authSignRespCode = property.get().code();

            //SDK统计：拉起支付宝授权登陆签名请求HTTP结果
            String authSignRespErrInfo = "code:" + authSignRespCode + "msg:" + authSignRespMsg;
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_QUICK_LOGIN_REULT)
                    .put("msg", authSignRespErrInfo)
                    .setBizResult(false).send();

            LoginLastErrorStatus.updateLastErrStatus(71004, String.valueOf(authSignRespCode), authSignRespMsg);

            return;
        }
        // The body is parsed into AuthSignResponse, whose authInfo string is passed unchanged to
        // the Alipay SDK.
        AuthSignResponse signResponse = property.get().get(AuthSignResponse.class);
        if (signResponse == null) {
            AppContextHelper.toast("登录请求失败.");

            String signResponseErrorMsg = "authInfo is null";
            //SDK统计：拉起支付宝授权登陆签名请求HTTP结果
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_QUICK_LOGIN_REULT)
                    .put("msg", signResponseErrorMsg)
                    .setBizResult(false).send();

            LoginLastErrorStatus.updateLastErrStatus(71005, "支付宝登录请求失败");
            return;
        }
        UCLog.debug(TAG, "", "Alipay auth sign:" + signResponse.authInfo);
        launchAlipay(signResponse.authInfo);
    }

    private void launchAlipay(String queryInfo) {
        // authV2 returns the finished authorization as a map, which AuthResult wraps before the
        // HTTP login is attempted.
        final Activity activity = PluginContextWrapper.toActivity(getContext());
        try {
            AuthTask authTask = new AuthTask(activity);
            Map<String, String> result = authTask.authV2(queryInfo, true);
            UCLog.debug(TAG, "", "Alipay auth return:" + result);

            mAuthResult = new AuthResult(result, true);
            loginWithAliPayAuthCode();
        } catch (Throwable e) {
            e.printStackTrace();
            UCLog.warn(TAG, "", "授权失败:" + e.getMessage());

            String failReason = "launchAlipay throwable:" + e.getMessage();
            AccountWaLog.statHttpLoginRequestFailed(String.valueOf(71006), failReason);

            String errMsg = "code:" + 71006 + ", msg:" + failReason;
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_QUICK_LOGIN_REULT)
                    .put("msg", errMsg)
                    .setBizResult(false).send();
            AppContextHelper.toast("支付宝授权失败");

            LoginLastErrorStatus.updateLastErrStatus(71006, e.getMessage());
        }
    }

    private void loginWithAliPayAuthCode() {
        loginWithAliPayAuthCode(null, null, false);
    }

    /**
     * Builds AlipayAuthLoginParams from the stored mAuthResult and runs execLogin with account
     * type 504. It is called with nulls and false after a fresh authorization, with the captcha
     * after CaptchaVM, and with true after the user agrees in Bind3rdPhoneVM. A missing result
     * records 71007, and any non-matching status records 71008.
     */
    void loginWithAliPayAuthCode(String captchaToken, String captchaValue, boolean hasBindMobileAuthority) {
        AuthResult authResult = mAuthResult;
        if (authResult == null) {
            UCLog.debug(TAG, "", "授权失败:authResult 为空");
            AppContextHelper.toast("支付宝授权失败");
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_AUTH_PAGE_LAUNCH_RESULT)
                    .setBizResult(false).send();

            String errMsg = "alipay authResult is null";
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_QUICK_LOGIN_REULT)
                    .put("msg", errMsg)
                    .setBizResult(false).send();

            LoginLastErrorStatus.updateLastErrStatus(71007, "支付宝未授权");
            return;
        }

        // 客户端自发起支付宝授权，返回带有 authCode
        // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
        if (TextUtils.equals(authResult.getResultStatus(), "9000")
                && TextUtils.equals(authResult.getResultCode(), "200")) {
            UCLog.debug(TAG, "", "Alipay auth code:" + authResult.getAuthCode());
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_AUTH_PAGE_LAUNCH_RESULT)
                    .setBizResult(true).send();

            mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;

            // > 支付宝快捷登陆接口
            AlipayAuthLoginParams alipayAuthLoginParams = new AlipayAuthLoginParams(authResult.getAuthCode(), 2);
            alipayAuthLoginParams.setCaptcha(captchaToken, captchaValue);
            // Set only when the user agreed in Bind3rdPhoneVM, passed in directly or through
            // mNeedBindThirdPartMobile.
            if (hasBindMobileAuthority) {
                alipayAuthLoginParams.setHasBindMobileAuthority();
            }
            execLogin(AccountType.ALIPAY_AUTH, alipayAuthLoginParams);
        } else {
            UCLog.debug(TAG, "", "授权失败:" + String.format("authCode:%s",
                    authResult.getAuthCode()));
            AppContextHelper.toast("支付宝授权失败");
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_AUTH_PAGE_LAUNCH_RESULT)
                    .setBizResult(false).send();

            String resultCode = authResult.getResultCode();
            String errMsg = "alipay auth failed, code:" + resultCode;
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_QUICK_LOGIN_REULT)
                    .put("msg", errMsg)
                    .setBizResult(false).send();

            LoginLastErrorStatus.updateLastErrStatus(71008, resultCode, "支付宝授权失败");
        }
    }
    
    
    // ======================== 淘宝授权登录实现：
    private void launchTaobao() {
        // Results arrive through callbacks. Success stores the code and goes on to the HTTP login,
        // while failure hides the spinner and records last error 71101 with the SDK's own code.
        final Activity activity = PluginContextWrapper.toActivity(getContext());
        TBLogin.instance().login(activity, new LoginCallback() {
            @Override
            public void onLoginSucc(ThirdPartyUserInfo userInfo) {
                StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_AUTH_PAGE_LAUNCH_RESULT)
                        .setBizResult(true).send();

                // Stored before the login call so captcha and phone-binding retries can replay it.
                tbAuthCode = userInfo.authCode;
                loginWithTaobaoAuthCode();
            }

            @Override
            public void OnLoginFail(int errorCode, String errorMessage) {
                mLoadingVisibility.set(View.GONE);
                AppContextHelper.toast("淘宝登录失败");
                StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_AUTH_PAGE_LAUNCH_RESULT)
                        .put("msg", "taobao auth failed, code: " + errorCode + ", msg: " + errorMessage)
                        .setBizResult(false).send();

                String errMsg = "taobao auth failed, code: " + errorCode + ", msg: " + errorMessage;
                StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_QUICK_LOGIN_REULT)
                        .put("msg", errMsg)
                        .setBizResult(false).send();

                LoginLastErrorStatus.updateLastErrStatus(71101, String.valueOf(errorCode), errorMessage);
            }
        });
    }

    private void loginWithTaobaoAuthCode() {
        loginWithTaobaoAuthCode(null, null, false);
    }

    /**
     * Taobao counterpart of loginWithAliPayAuthCode, using account type 704. A null or empty
     * stored code stops with a toast and a statistic, but unlike the Alipay path it records no
     * last error.
     */
    void loginWithTaobaoAuthCode(String captchaToken, String captchaValue, boolean hasBindMobileAuthority) {
        String authCode = tbAuthCode;
        UCLog.debug(TAG, "loginWithTaobaoAuthCode", "login with taobao authcode: " + authCode);

        if (authCode == null || authCode.length() <= 0) {
            AppContextHelper.toast("淘宝授权失败");
            StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_QUICK_LOGIN_REULT)
                    .put("msg", "taobao auth failed, no authCode")
                    .setBizResult(false).send();
            return;
        }

        mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;

        TaobaoAuthLoginParams taobaoAuthLoginParam = new TaobaoAuthLoginParams(authCode, 2);
        taobaoAuthLoginParam.setCaptcha(captchaToken, captchaValue);
        if (hasBindMobileAuthority) {
            taobaoAuthLoginParam.setHasBindMobileAuthority();
        }
        execLogin(AccountType.TAOBAO_AUTH, taobaoAuthLoginParam);
    }



    /**
     * Gson model of the sign response body; only authInfo is read.
     */
    private static class AuthSignResponse {
        @Expose
        @SerializedName("authInfo")
        private String authInfo;
    }

    /**
     * Request body for account.getThirdPartyFastLoginAuthInfo. Its single field is fixed at
     * construction, so every request names the same third party.
     */
    private static class AuthLoginInfoRequestParam {
        @Expose
        @SerializedName("thirdPartyName")
        private String thirdPartyName = "zfb";
    }
}
