/*
 * Drives the account registration screen: it binds password, captcha and visibility properties to
 * RegisterView, then on a register action validates and encrypts the password and sends it as an
 * account.register request through the inherited load call and mRemoteLoginResponse. Results
 * arrive in onLoginResponse. On success it builds a chain of response handlers from the returned
 * ucid and ticket; on failure it routes by error code to captcha display, a single security-key
 * retry or a toast. Captcha images are fetched separately through mRemoteGetCaptcha and decoded
 * from Base64. mCaptchaInfo is the shared state that decides whether the next request must carry a
 * captcha.
 */
package cn.uc.gamesdk.account.register;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import cn.uc.gamesdk.account.baseVM.AccountLoadingVM;
import cn.uc.gamesdk.account.config.AccountFeedbackConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.gameservice.GameServiceChecker;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.onekey.OneKeyLoginBizVM;
import cn.uc.gamesdk.account.onekey.OneKeyLoginConditionCheck;
import cn.uc.gamesdk.account.phone.PhoneLoginVM;
import cn.uc.gamesdk.account.response.CommonResponseHandler;
import cn.uc.gamesdk.account.response.LoginResponse;
import cn.uc.gamesdk.account.response.ResponseContext;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.response.ResultNotifyHandler;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaInfo;
import cn.uc.gamesdk.account.ucid.UCIDLoginParams;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.security.SecurityCtrl;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.ByteArrayInputStream;

/**
 * <pre>
 *  注册页面Model层
 * </pre>
 */
@VMView(view = RegisterView.class)
public class RegisterVM extends AccountLoadingVM {

    /**
     * Key under which the result of getType() is attached to each statistics event.
     */
    public static final String BIZ_REGISTER_TYPE = "regType";

    public static final String ACTION_ONE_KEY_LOGIN_CLICK = "actionOneKeyLoginClick";

    public static final String ACTION_REGISTER_CLICK = "actionRegisterClick";

    public static final String ACTION_SHOW_LICENCE = "actionShowLicence";

    public static final String ACTION_BACK_BTN_CLICK = "backBtnClick";

    public static final String ACTION_HELP_CLICK = "actionHelpClick";

    public static final String ACTION_REFRESH_CAPTCHA = "refreshCaptcha";

    public static final String ACTION_PSW_INPUT_DONE_KEY = "actionPswInputDoneKey";

    public static final String PROP_ONEKEY_VISIBILITY = "onekeyBtnVIsibility";

    public static final String PROP_PSW_INPUT_TEXT = "pswInputText";

    public static final String PROP_CAPTCHA_TEXT = "captchaText";

    public static final String PROOP_CAPTCHA_LAYOUT_VISIVILITY = "captchaLayoutVisiblity";

    public static final String PROP_CAPTCHA_BG = "captchaBg";

    public static final String PROP_PASSWORD_INPUT_FOCUS = "passwordInputFocus";

    public static final String PROP_REMOTE_REFRESH_CHAPTCHA = "remoteRefreshCaptcha";

    public static final String PROP_REMOTE_NEED_CHAPTCHA = "remoteNeedCaptcha";

    public static final String PROP_REGIDTER_LAYOUT_VISIBILITY = "registerLayoutVisibility";

    /* VM属性 */

    @VMProp(name = PROP_ONEKEY_VISIBILITY)
    protected ViewProperty.Visibility mOnkeyBtnVisibility = new ViewProperty.Visibility(View.GONE);

    @VMProp(name = PROP_PSW_INPUT_TEXT)
    protected ViewProperty.TwoWayText mPswText = new ViewProperty.TwoWayText();

    @VMProp(name = PROP_CAPTCHA_TEXT)
    protected ViewProperty.TwoWayText mCaptchaText = new ViewProperty.TwoWayText();

    @VMProp(name = PROOP_CAPTCHA_LAYOUT_VISIVILITY)
    protected ViewProperty.Visibility mCaptchaLayoutVisivility = new ViewProperty.Visibility(View.GONE);

    @VMProp(name = PROP_CAPTCHA_BG)
    protected ViewProperty.BackgroundDrawable captchaBg = new ViewProperty.BackgroundDrawable();

    @VMProp(name = PROP_REGIDTER_LAYOUT_VISIBILITY)
    protected ViewProperty.Visibility registerViewVisibility = new ViewProperty.Visibility();

    @VMProp(name = PROP_PASSWORD_INPUT_FOCUS)
    protected ViewProperty.Focus mPasswordInputFocus = new ViewProperty.Focus((Boolean) null);

    /**
     * Bound to the captcha request; its results are delivered to onCaptchaLoaded.
     */
    @VMProp(name = PROP_REMOTE_REFRESH_CHAPTCHA)
    protected Property<Response> mRemoteGetCaptcha = new Property<Response>(new SDKServerData(Priority.HIGH));

    /* 私有数据 */

    String mRegisterAccount;

    /**
     * Set only on a successful response, from the encrypted password, and paired with
     * mRegisterAccount, which holds the returned ucid.
     */
    String mRegisterPsw;

    private final int mAccountType;

    /**
     * Null until the server sends a captcha or one is fetched. Once set, onRegisterClick requires
     * a valid captcha entry and attaches the captcha id to the request.
     */
    private CaptchaInfo mCaptchaInfo;

    private AccountFeedbackConfig mFeedbackConfig;

    /**
     * Reset to 1 before each user-started request, so at most one automatic resend follows an
     * error 133.
     */
    int mRegisterRetryCount;
    /**
     * Set in customView from OneKeyLoginConditionCheck; it chooses the type string sent with every
     * statistics event.
     */
    boolean isShowOneKeyLogin;

    // 是否属于 从其它VM跳转过来
    boolean isFromOtherVM ;

    /**
     * Starts with the register layout visible and the one-key button and captcha layout hidden.
     * The feedback config is read once here for the help action.
     */
    public RegisterVM(INavigator navigator) {
        super(navigator);
        mAccountType = AccountType.UC;
        isShowOneKeyLogin = false;
        isFromOtherVM = false;
        mFeedbackConfig = SystemConfig.instance().get(AccountFeedbackConfig.class);

        registerViewVisibility.set(View.VISIBLE);
    }

    /**
     * 注册按钮点击事件
     */
    @VMAction(name = ACTION_REGISTER_CLICK, type = 1)
    protected void onRegisterClick() {

        // 隐藏密码弹窗
        mPasswordInputFocus.set(false);

        // 检查网络
        if (!NetWorkUtil.isNetworkAvailable()) {
            AppContextHelper.toast("没有网络!");
            return;
        }

        // 检查密码输入
        String pswContent = mPswText.get() == null ? null : mPswText.get().toString();
        // An invalid or null password stops the flow here; nothing else happens in this method.
        if (!AccountUtil.checkUCNewPasswordValid(pswContent))
            return;

        // 开始注册流程
        AccountWaLog.statLoginEnter(getType());

        // 加密
        String securityPsw;
        try {
            // An encryption failure aborts after Check.d(false). The entry stat has already been
            // sent, but no request goes out and the loading indicator stays hidden.
            securityPsw = SecurityCtrl.encryptPassword(1, pswContent);
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(false);
            return;
        }

        // 请求本地网络处理器
        HTTPRegisterParams params = new HTTPRegisterParams(securityPsw);

        // 如果有captcha
        if (mCaptchaInfo != null) {
            // The captcha is checked only after one has been issued. An empty captcha id sends the
            // request without captcha fields, even when the text passed validation.
            String captcha = mCaptchaText.get() == null ? null : (String) mCaptchaText.get();
            if (!AccountUtil.checkRegisterCaptchaValid(captcha))
                return;
            String captchaId = mCaptchaInfo.captchaId;
            if (StringUtil.isNotEmpty(captchaId)) {
                params.setCaptcha(captchaId, captcha);
            }
        }

        // 完成参数
        mRequestParams = params;

        // 请求注册
        mRegisterRetryCount = 1;
        // The loading indicator is shown only when load accepts the request.
        if (load(mRemoteLoginResponse, SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams))) {
            mLoadingVisibility.set(View.VISIBLE);
        }
    }

    /**
     * 相关协议点击事件
     */
    @VMAction(name = ACTION_SHOW_LICENCE, type = 1)
    protected void onShowLicenseClick() {
        // 打开协议界面
        PluginInvoker.openH5("agreement", null);
    }

    @VMAction(name = ACTION_BACK_BTN_CLICK, type = 1)
    protected void onBackBtnClick() {
        // The stat is sent after navigation, so it fires whether or not the back press was
        // intercepted.
        performGoBack();
        StatInfo.obtain().setBizId(20150003L).put(BIZ_REGISTER_TYPE, getType()).send();
    }

    @Override
    public boolean performGoBack() {

        if (interceptPerformGoBack())
            return true;

        return super.performGoBack();
    }

    /**
     * 拦截返回。
     * 
     * @return 是否已拦截
     */
    public boolean interceptPerformGoBack() {

        // When this VM is the only one on the stack, going back would leave the flow. The phone
        // login screen is opened instead, and the back press counts as handled.
        if (getNavigator().getVMStackSize() <= 1) {

            // 返回登陆页面
            getNavigator().goForward(PhoneLoginVM.class, null, true);
            return true;
        }

        return false;
    }

    @VMAction(name = ACTION_ONE_KEY_LOGIN_CLICK, type = 1)
    protected void onOneKeyLoginClick() {
        getNavigator().goForward(OneKeyLoginBizVM.class, null, true);

        StatInfo.obtain().setBizId(10900703L).send();
    }

    /**
     * The keyboard done key on the password field runs the same checks and request as the register
     * button.
     */
    @VMAction(name = ACTION_PSW_INPUT_DONE_KEY, type = 13)
    protected void onPswDonePressed() {
        // 执行注册动作
        onRegisterClick();
    }

    @VMAction(name = ACTION_REFRESH_CAPTCHA, type = 1)
    protected void onRefreshCaptcha() {
        // 获取验证码
        if (load(mRemoteGetCaptcha, SDKServerData.createParam("auth.captcha.getCommonCaptcha", new Object()))) {
            // The request takes an empty object as its parameters, and its result arrives in
            // onCaptchaLoaded.
            mLoadingVisibility.set(View.VISIBLE);
        }
    }

    @VMBindTo(PROP_REMOTE_REFRESH_CHAPTCHA)
    private void onCaptchaLoaded(Response response) {
        // A null response returns before the loading indicator is hidden.
        if (response == null) {
            return;
        }
        mLoadingVisibility.set(View.GONE);
        if (Response.success(response)) {
            // A new captcha replaces the old one, so its id is what the next register request
            // carries. If parsing yields null, setCaptchaDrawable shows an error toast.
            mCaptchaInfo = response.get(CaptchaInfo.class);
            setCaptchaDrawable(mCaptchaInfo);
        } else {
            AppContextHelper.toast(response.msg());
        }
        StatInfo.obtain().setBizId(20110004L).setBizResponse(response).put(BIZ_REGISTER_TYPE, getType()).send();
    }

    private String getType() {
        // Before customView runs, isShowOneKeyLogin is false, so early stats report register.
        return isShowOneKeyLogin? "registerOneKey":"register";
    }

    @VMAction(name = ACTION_HELP_CLICK, type = 1)
    protected void onHelpClick() {
        // Opens the register-specific feedback page, falling back to the shared page when that URL
        // is empty.
        PluginInvoker.openH5("displayWebPage",
                !TextUtils.isEmpty(mFeedbackConfig.getUCRegister()) ? mFeedbackConfig.getUCRegister()
                        : mFeedbackConfig.getShared(), null);
        
        StatInfo.obtain().setBizId(20160003L).put(BIZ_REGISTER_TYPE, getType()).send();
    }

    @Override
    protected void onLoginResponse(Response response) {
        // The superclass handles the response first; the null check comes after it.
        super.onLoginResponse(response);
        if (response == null)
            return;

        boolean isSuccess = Response.success(response);
        // mLoadingStart is inherited, so the cost measures time since the most recent load,
        // including an automatic resend.
        long cost = System.currentTimeMillis() - mLoadingStart;
        AccountWaLog.statHttpLoginCost(cost, isSuccess);
        // This local copy shadows the inherited field and casts it to the register type, so a
        // response for any other params type would fail the cast.
        final HTTPRegisterParams mRequestParams = (HTTPRegisterParams) this.mRequestParams; // 为了方便阅读

        if (isSuccess) { // 成功
            AccountWaLog.statHttpLoginRequestSuccess();

            mRegisterPsw = mRequestParams.mPassword; // 保存注册时的加密密码
            // get("ucid") has no null guard, so a success response without that field throws here.
            mRegisterAccount = response.getDataJson().get("ucid").getAsString();

            // Starts the handler chain built from the response data; buildResponseHandler sets its
            // order.
            buildResponseHandler(response.getDataJson()).onSuccess();

        } else { // 失败
            AccountWaLog.statHttpLoginRequestFailed(response.code());

            // 注册失败
            onRegisterFail(response);
        }

        // Recorded for both outcomes, including a 133 failure that has just scheduled a resend.
        statRegisterResult(response);
    }

    protected void onRegisterFail(Response response) {

        // 清空验证码输入
        mCaptchaText.set("");

        // 1.刷新captcha图片
        // 2.输入框清空
        if (response.code() == 12 || response.code() == 13) {

            AppContextHelper.toast(response.msg()); // 验证码错误，请重新输入！

            // The first captcha error reveals the captcha layout. The response data is then parsed
            // as the new captcha, and if it holds none, a fresh captcha is requested.
            if (mCaptchaInfo == null) {
                mCaptchaLayoutVisivility.set(View.VISIBLE);
            }
            mCaptchaInfo = GsonUtil.gsonForServer().fromJson(response.getDataJson(), CaptchaInfo.class);

            if (mCaptchaInfo == null) {
                onRefreshCaptcha();
            } else {
                setCaptchaDrawable(mCaptchaInfo);
            }

            return;

        } else if (response.code() == 133) { // 安全验证失败，请联系客服（错误码：133）
            // Example: a first 133 with a count of 1 and a successful key update drops the count
            // to 0 and resends the same params; a second 133 finds the count at 0 and shows the
            // toast. A failed key update also goes straight to the toast.
            if (mRegisterRetryCount > 0 && SecurityCtrl.updateSecurityKey(BundleApp.getInstance().getPackageSimpleName())) {
                mRegisterRetryCount--;

                if (load(mRemoteLoginResponse, SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams))) {
                    mLoadingVisibility.set(View.VISIBLE);
                }
                return;
            }

            // 弹出提示
            AppContextHelper.toast(StringUtil.ensureNotEmpty(response.msg(), "网络没有响应，请稍后再试"));
            return;
        } else if (response.code() == 177
                || response.code() == 191) { // 设备异常||设备登录错误过多
            // These device errors return without refreshing the captcha.
            AppContextHelper.toast(StringUtil.ensureNotEmpty(response.msg(), "触发安全策略，禁止操作！"));
            return;
        } else {
            AppContextHelper.toast(StringUtil.ensureNotEmpty(response.msg(), "请求失败！"));
        }

        // For any other error, an existing captcha is replaced with a fresh one; if there is none,
        // nothing more happens.
        if (mCaptchaInfo == null) {
            return;
        }

        // 刷新验证码
        onRefreshCaptcha();
    }

    @Override
    public void onEntering(boolean back, Class from, Params params) {
        super.onEntering(back, from, params);

        // A non-null from marks entry from another VM.
        isFromOtherVM = from != null;

        String type = getType();
        AccountWaLog.statManualLoginShow(type);
        StatInfo.obtain().setBizId(20100002L).put(BIZ_REGISTER_TYPE, type).send();
    }

    /**
     * Sends message 114 and a cancel stat only when extraInfo has no true flag under key 5105 and
     * this VM is the last on the stack. Params.get supplies false when the key is absent.
     */
    protected void beforeDestroyed(Params extraInfo) {
        // 在跳转到主vm时，传入的extraInfo包含不要发送取消通知的key
        if (!Params.get(extraInfo, ParamKey.BACK_BY_DESTROY, Boolean.valueOf(false)).booleanValue() // 不要发送取消通知
                && getNavigator().getVMStackSize() <= 1) { // 只有在登陆界面回退才需要发送通知
            publish(SDKEvent.ACCOUNT_LOGIN_FAILED, extraInfo);
            AccountWaLog.statLoginCancel("取消登录");
        }
    }

    @Override
    public void onLeaving(boolean finish, Params extraInfo) {

        if (finish) {
            // The cancel check runs only when the page is removed, by going back or by destroying
            // the navigator, and it runs before the superclass's onLeaving.
            beforeDestroyed(extraInfo);
        }

        super.onLeaving(finish, extraInfo);
    }

    @Override
    protected void customView() {
        // This also fixes the result of getType for all later stats.
        isShowOneKeyLogin = OneKeyLoginConditionCheck.instance().canOneKeyLogin();
        mOnkeyBtnVisibility.set(isShowOneKeyLogin ? View.VISIBLE : View.GONE);
    }

    private void setCaptchaDrawable(CaptchaInfo captchaInfo) {
        // A null captcha, from a failed parse or from empty data, shows a toast and leaves the
        // current image in place.
        if (captchaInfo == null) {
            AppContextHelper.toast("获取验证码错误");
            return;
        }

        mCaptchaLayoutVisivility.set(View.VISIBLE);
        captchaBg.set(decodeCaptcha(captchaInfo.captchaImage));
    }

    private Drawable decodeCaptcha(String captcha) {
        if (StringUtil.isEmpty(captcha)) {
            return null;
        }

        Drawable captchaDrawable = null;

        try {
            // The Base64 text is decoded into bytes and read as a bitmap. A decode error is
            // printed and null is returned, which clears the background.
            captchaDrawable = new BitmapDrawable(AppContextHelper.resources(), new ByteArrayInputStream(Base64.decode(captcha)));
        } catch (Base64DecoderException e) {
            e.printStackTrace();
        }

        return captchaDrawable;
    }

    private void statRegisterResult(Response response) {

        // 统计注册结果
        StatInfo.obtain().setBizId(20140004L).setBizResponse(response).put(BIZ_REGISTER_TYPE, getType()).send();
    }

    private LoginParams buildDummyLoginParams(JsonObject registerData) {
        // 用注册返回的UCID和票据构造一个占位的LoginParams
        LoginResponse loginResponse = GsonUtil.gsonForServer().fromJson(registerData, LoginResponse.class);

        // The ticket and cluster code are joined with a bar; for example, ticket T1 and cluster C2
        // give T1|C2. The new account then reaches the handler chain as UCID login params.
        return new UCIDLoginParams(loginResponse.mUCID, loginResponse.mServiceTicket + "|" + loginResponse.mClusterCode);
    }

    protected ResponseContext buildResponseContext(JsonObject registerData) {
        // The context carries the navigator, no parent handler, the raw register data and the
        // placeholder params.
        ResponseContext responseContext = new ResponseContext(AccountType.UC, getNavigator(), // Navigator
                null, // 上一级ResponseHandler
                registerData,buildDummyLoginParams(registerData)); // 登录返回数据载入

        return responseContext;
    }

    protected ResponseHandler buildResponseHandler(JsonObject loginData) {

        // Innermost handler; disableToastWhenFailed(false) leaves failure toasts on.
        CommonResponseHandler nextHandler = new CommonResponseHandler(null);

        nextHandler.disableToastWhenFailed(false);

        // 关联ResponseContext
        nextHandler.setResponseContext(buildResponseContext(loginData));

        // The chain runs from the outside in: ResultNotifyHandler wraps GameServiceChecker, which
        // wraps this handler, which passes on to CommonResponseHandler holding the context.
        ResponseHandler customHandler = new RegisterResponseHandler(nextHandler);

        // 检查游戏服务器同步
        GameServiceChecker checker = new GameServiceChecker(customHandler);

        // 最外层：通知处理结果
        return new ResultNotifyHandler(checker);
    }

}
