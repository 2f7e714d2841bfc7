/*
 * Runs the phone-number and SMS-code login screen on top of ManualLoginVM. One action asks the
 * server for a code and another submits the number with that code, or with a saved history record,
 * to execExecLogin's base-class flow. The code request goes through load into mSMSCodeResponse,
 * and its bound handler either starts a 60-second resend countdown or sends the failure to risk
 * control, a captcha page or a toast. Coming back from CaptchaVM resends whichever request
 * mRequestParams holds, now with the captcha attached. customView packs two flags into mViewType,
 * and every statistics method picks its event id from whatever value mViewType holds at the time.
 */
package cn.uc.gamesdk.account.phone;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.baseVM.ManualLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.onekey.OneKeyLoginBizVM;
import cn.uc.gamesdk.account.onekey.OneKeyLoginConditionCheck;
import cn.uc.gamesdk.account.register.RegisterVM;
import cn.uc.gamesdk.account.riskcontrol.RiskControler;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaInfo;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaVM;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.account.view.HistoryItemView;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * Links this VM to PhoneLoginView; the annotations below tie fields and methods to the view by the
 * string values of their names, so changing a constant's value changes which view element it binds
 * to.
 */
@VMView(view = PhoneLoginView.class)
public class PhoneLoginVM extends ManualLoginVM {
    public static final String PROP_SMS_CODE_BTN_ENABLE = "smsCodeBtnEnable";
    public static final String PROP_SMS_CODE_BTN_TEXT = "smsCodeBtnText";
    public static final String PROP_SMS_CODE_RESPONSE = "smsCodeRespnose";
    /**
     * vm属性，发送短信验证码按钮是否可用。
     */
    @VMProp(name = PROP_SMS_CODE_BTN_ENABLE)
    private final ViewProperty.Enable mSMSCodeBtnEnable = new ViewProperty.Enable(Boolean.TRUE);
    /**
     * vm属性，发送短信验证码按钮文字
     */
    @VMProp(name = PROP_SMS_CODE_BTN_TEXT)
    private final ViewProperty.Text mSMSCodeText = new ViewProperty.Text();
    private final static String TAG = "PhoneLoginVM";
    /**
     * vm行为名，点击快速注册按钮事件
     */
    public static final String ACTION_QUICK_REGISTER_CLICK = "actoinQuickRegClick";
    public static final String PROP_QUICK_REGISTER_VISIBILITY = "quickRegVisibility"; // 是否展示快速注册按钮
    public static final String PROP_ONE_KEY_VISIBILITY = "oneKeyVisibility"; // 是否展示一键登录入口

    @VMProp(name = PROP_QUICK_REGISTER_VISIBILITY)
    protected  ViewProperty.Visibility mRegisterVisiility = new ViewProperty.Visibility(View.GONE);
    /**
     * vm属性, 显示一键登录入口的可视性
     */
    @VMProp(name = PROP_ONE_KEY_VISIBILITY)
    private final ViewProperty.Visibility mOnekeyVisibility = new ViewProperty.Visibility(View.GONE);
    /**
     * 手机登录，获取短信验证码结果
     */
    @VMProp(name = PROP_SMS_CODE_RESPONSE)
    private final Property<Response> mSMSCodeResponse = new Property<Response>(new SDKServerData(Priority.HIGH));

    /**
     * 手机登录，普通登录
     */
    private final int VIEW_TYPE_PHONE = 1;
    /**
     * 手机登录，有一键登录入口
     */
    private final int VIEW_TYPE_PHONE_ONEKEY = 3;
    /**
     * 手机登录，普通登录，未展示快速注册
     */
    private final int VIEW_TYPE_PHONE_WITHOUT_REGISTER = 0;
    /**
     * 手机登录，有一键登录入口，未展示快速注册
     */
    private final int VIEW_TYPE_PHONE_ONEKEY_WITHOUT_REGISTER = 2;
    /**
     * 当前页面类型：低位是1表示展示快速注册，高位是1表示展示一键登录
     */
    private int mViewType = VIEW_TYPE_PHONE;

    /**
     * 已经请求短信验证码的手机号码
     */
    private String mPhoneNumber;

    /**
     * 页面参数带入的账号id，用于登录统计
     */
    private String mFoundAccountId;

    /**
     * 构造器
     *
     * @param navigator
     */
    public PhoneLoginVM(INavigator navigator) {
        super(navigator);
        // Starts the button with the same get-code string that the countdown puts back when it
        // reaches zero.
        mSMSCodeText.set(navigator.getAttachedContext().getResources().
                getString(R.string.lx_phont_get_code));
    }

    @Override
    protected String toPresentName(STLoginHistory record) {
        // History entries are listed by number without area code, the same text updateItemView
        // shows.
        return record.getPhoneWithoutAreaCode();
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory record) {
        // Accepts only non-null records whose mAccountType is 3, the same value getAccountType
        // returns for this screen.
        return null != record && record.mAccountType == AccountType.PHONE;
    }

    @Override
    protected void loadAllRecords() {
        // Loads the history list once and caches it in mAllRecords; later calls reuse that list
        // and do not reload it.
        if (null == mAllRecords) {
            mAllRecords = LoginHistoryLoader.instance().allHistories(getAccountType());
        }
    }

    /**
     * VM行为名，手机登录，点击登录
     */
    @VMAction(name = "actionMainBtnClick", type = 1)
    protected void onLoginClick() {
        // Takes focus off the code field before any check runs, so it is cleared even when
        // validation fails below.
        mSecondInputFocus.set(Boolean.FALSE);
        if (!NetWorkUtil.isNetworkAvailable()) {
            AppContextHelper.toast("没有网络!");
            return;
        }

        String account = mFirstInputText.getCurrentAccount();
        // An invalid number returns here with no toast of this method's own.
        if (!AccountUtil.checkPhoneNumber(account)) {
            return;
        }

        String smsCode = mSecondInputText.get().toString();
        if (StringUtil.isEmpty(smsCode)) {
            AppContextHelper.toast("请输入短信验证码!");
            return;
        }

        // Login is refused until the terms checkbox value mCheckBoxLicenseValue is true.
        if (!mCheckBoxLicenseValue) {
            AppContextHelper.toast("请勾选同意下方《服务条款》再进入游戏");
            return;
        }

        // The enter event is logged only after every input check has passed.
        statWaLoginEnter();

        LoginParams loginParams;
        // "****" is the text onSecondInputMasked writes over a hidden saved credential. With a
        // history record selected, that text means the record's own login params are used, so
        // "****" is never sent as an SMS code. Any other text, for example "482913", builds
        // SMSDownLoginParams from the typed number and code.
        if (mCurrentRecord != null && "****".equals(mSecondInputText.get().toString())) {
            loginParams = mCurrentRecord.generateLoginParams();
            mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
        } else {
            loginParams = new SMSDownLoginParams(account, smsCode);
            mLoginMode = LoginMode.MANUAL_LOGIN_MANUAL_INPUT_PSW;
        }
        // The mode picked above is copied onto the params before execLogin, so the two stay in
        // step.
        loginParams.setLoginMode(mLoginMode);
        execLogin(getAccountType(), loginParams);
    }

    /**
     * VM行为名，当点击发送短信验证码按钮时，得到该行为的响应。
     */
    @VMAction(name = "forgotPsd", type = 1)
    protected void onGetSmsCodeClick() {
        if (!NetWorkUtil.isNetworkAvailable()) {
            AppContextHelper.toast("没有网络!");
            return;
        }

        String account = mFirstInputText.getCurrentAccount();
        if (!AccountUtil.checkPhoneNumber(account)) {
            return;
        }

        // Disables the send button and clears any old code in one batched set. The button comes
        // back when the request fails or when the countdown ends.
        Property.set(mSMSCodeBtnEnable, Boolean.FALSE).set(mSecondInputText, "").done();

        // Keeps the number the code was requested for; the risk and captcha steps use this value
        // even if the input changes later.
        mPhoneNumber = account;

        // Stored in mRequestParams so onConfirmCaptcha can resend this same request with a captcha
        // attached.
        mRequestParams = new GetSMSCodeParams(account);
        // The loading indicator is shown only when load reports that the request was started;
        // onSMSCodeResponse hides it again.
        if (load(mSMSCodeResponse, SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams))) {
            mLoadingVisibility.set(View.VISIBLE);
        }
    }

    @Override
    protected void onLoginResponse(Response response) {
        // Runs the base class's login handling first; the phone-login statistic is then sent only
        // for a non-null response.
        super.onLoginResponse(response);
        if (null == response) {
            return;
        }
        statPhoneLogin(response);
    }
    /**
     * VM行为名，当请求短信验证码操作得到服务器响应结果时。
     */
    @VMBindTo(PROP_SMS_CODE_RESPONSE)
    protected void onSMSCodeResponse(final Response response) {
        if (null == response) {
            return;
        }
        // Hides the loading indicator for success and failure alike, before the statistic is sent
        // and the branches below run.
        mLoadingVisibility.set(View.GONE);

        statGetSmsCode(response);

        if (Response.success(response)) {
            UCLog.debug("", "", "登录,获取SMS code成功", BundleApp.getInstance().getPackageSimpleName());
            onAcquireSMSCodeSuccess();
        } else {
            UCLog.debug("", "",
                    "登录,获取SMS code失败:" + response.code() + ", " + response.msg(), BundleApp.getInstance().getPackageSimpleName());
            // Failure handling is posted to UIHandler, not run inline as the success path is.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAccquireSMSCodeFailed(response);
                }
            });
        }

    }
    /**
     * 处理风控逻辑,正常直接返回false 风控相关进入风控模块
     */
    private boolean gotoRiskCenter(int code, String msg, JsonObject dataJson) {
        String account = mPhoneNumber;
        Params params = Params.obtain();
        // Packs the error code, message, data and account under the keys RiskControler.handleRisk
        // reads.
        params.put(ParamKey.RISK_CODE, code);
        params.put(ParamKey.RISK_MSG, msg);
        params.put(ParamKey.RESP_DATA_JSON, dataJson);
        params.put(ParamKey.ACCOUNT_LOCKED, account);
        // True means the risk layer took over the failure, and the caller must stop its own error
        // handling.
        if (RiskControler.handleRisk(params, getNavigator())) {
            return true;
        }
        return false;
    }

    private void onAcquireSMSCodeSuccess() {
        AppContextHelper.toast("验证码短信已发送，请注意查收");
        mSecondInputFocus.set(Boolean.TRUE);
        // The countdown keeps the button disabled, which was already set in onGetSmsCodeClick, and
        // shows the seconds left.
        startSMSCodeWidgetCountDown();
    }

    private void onAccquireSMSCodeFailed(Response response) {
        // Re-enables the button before any branch, so every failure path, including risk handling,
        // leaves a retry possible.
        mSMSCodeBtnEnable.set(Boolean.TRUE);
        final JsonObject dataJson = response.getDataJson();
        // 跳转风控逻辑代码
        if (gotoRiskCenter(response.code(), response.msg(), dataJson))
            return;
        // Codes -5 and 99 and codes 20 to 24 only show a toast, using the server message when it
        // is non-empty. Codes 12 and 13 open the captcha page, and any other code falls back to
        // the network toast.
        switch (response.code()) {
            case -5:
            case 99:
                // 手机登录，获取smscode，接口返回网络错误，直接提示
                AppContextHelper.toast(StringUtil.ensureNotEmpty(response.msg(), "网络没有响应，请稍后再试"));
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                AppContextHelper.toast(StringUtil.ensureNotEmpty(response.msg(), "请求短信验证码过于频繁，请稍后再试"));
                break;
            case 12:
            case 13:
                CaptchaInfo captchaInfo = response.get(CaptchaInfo.class);
                // Passes the account type and the requested number; the captcha image and id are
                // added only when the response carries a CaptchaInfo.
                Params params = Params.obtain(ParamKey.LOGIN_ACCOUNT_TYPE, Integer.valueOf(getAccountType()))
                        .put(ParamKey.CAPTCHA_ACCOUNT, mPhoneNumber);
                if (captchaInfo != null) {
                    params.put(ParamKey.CAPTCHA_IMAGE, captchaInfo.captchaImage)
                            .put(ParamKey.CAPTCHA_ID, captchaInfo.captchaId);
                }
                getNavigator().goForward(CaptchaVM.class, params);
                // params is recycled right after goForward returns, so anything goForward needs
                // from it must be read before then.
                params.recycle();
                break;
            default:
                AppContextHelper.toast(StringUtil.ensureNotEmpty(response.msg(), "网络没有响应，请稍后再试"));
                break;
        }
    }

    /**
     * 密码输入区域被屏蔽时回调，将内容显示为****。
     */
    @Override
    protected void onSecondInputMasked() {
        // Writes "****" only when the field does not already hold it, which avoids a redundant
        // property update.
        if (!"****".equals(mSecondInputText.get())) mSecondInputText.set("****");
    }

    @VMAction(name = ACTION_QUICK_REGISTER_CLICK, type = 1)
    protected void onQuickRegister() {
        getNavigator().goForward(getRegisterVM(), null);
        statClickRegister();
    }

    /**
     * Hook for the page opened by quick register; it returns RegisterVM here.
     */
    protected Class<? extends INavigable> getRegisterVM() {
        return RegisterVM.class;
    }

    @VMAction(name = "actionSecondBtnClick", type = 1)
    protected void onOneKeyLoginClick() {
        getNavigator().goForward(OneKeyLoginBizVM.class, null);
        // The event id follows the view type: 2 (one-key shown, register hidden) gives 11800403,
        // and any other value gives 10300403.
        int eventID = (mViewType == VIEW_TYPE_PHONE_ONEKEY_WITHOUT_REGISTER) ? 11800403 : 10300403;
        StatInfo.obtain().setBizId(eventID).send();
    }

    @VMAction(name = "secondInputDoneKey", type = 13)
    protected void onPsdKeyboardDonePressed() {
        /* 编辑框按“完成”按钮，就相当于点“登录”按钮 */
        onLoginClick();
    }

    /**
     * vm行为名，手机账号输入框，字符内容变化处理
     */
    @VMAction(name = "actionAccountInputChanged", type = 14)
    protected void onFirstInputChange(Editable editable) {
        // 回调父类的方法
        onAccountInputTextChanged(editable);
        // Editing the number drops the account id passed in through page params, so the login
        // statistic no longer tags that id.
        mFoundAccountId = null;
    }

    /**
     * 更新InputView
     *
     * @param item
     * @param record
     */
    @Override
    protected void updateItemView(HistoryItemView item, STLoginHistory record) {
        // Check.d flags a null argument, and the explicit throw then stops the method in every
        // case.
        Check.d(null != item && null != record);
        if (null == item || null == record) {
            throw new IllegalArgumentException("参数itemView及record均不能为null");
        }


        // An empty game name is shown as "无".
        String nickName = StringUtil.isEmpty(record.mGameName) ? "无" : record.mGameName;
        item.updateContent(record.getPhoneWithoutAreaCode(), "最近登录:" + nickName);
        // The dot marks the row whose full number, area code included, matches the selected
        // record; it is false when no record is selected.
        item.setDotViewVisible(mCurrentRecord != null && StringUtil.equals(mCurrentRecord.getPhoneWithAreaCode(), record.getPhoneWithAreaCode()));
    }

    /**
     * 风控返回，输入验证码完成
     *
     * @param captchaId
     * @param captchaCode
     */
    private void onConfirmCaptcha(String captchaId, String captchaCode) {
        // The captcha is attached to the stored request, and the request's class decides what is
        // resent. A code request goes back into mSMSCodeResponse, and a login goes into
        // mRemoteLoginResponse, so the matching handler receives the reply.
        mRequestParams.setCaptcha(captchaId, captchaCode);
        if (mRequestParams instanceof GetSMSCodeParams) {
            // 提交验证码，再次发送获取验证码请求
            if (load(mSMSCodeResponse, SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams))) {
                mLoadingVisibility.set(View.VISIBLE);
            }
        } else if (mRequestParams instanceof SMSDownLoginParams) {
            // 风控返回，提交验证码，再次提交登录
            if (load(mRemoteLoginResponse, SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams))) {
                mLoadingVisibility.set(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEntering(boolean backward, Class previous, Params params) {
        super.onEntering(backward, previous, params);
        // Statistics are sent unless the caller's params set the no-stat flag to true; a null
        // params object means they are sent.
        boolean noStat = false;
        if (null != params) {
            String account = params.get(ParamKey.LOGIN_NAME, "");
            if (StringUtil.isNotEmpty(account)) {
                // A prefilled account also clears the code field, so a code typed for an earlier
                // number is not kept.
                mFirstInputText.set(account);
                mSecondInputText.set("");
            }
            String foundAccountId = params.get(ParamKey.FOUND_ACCOUNT_ID, "");
            if (StringUtil.isNotEmpty(foundAccountId)) {
                mFoundAccountId = foundAccountId;
            }
            noStat = params.get(ParamKey.REGISTER_RESULT, Boolean.FALSE).booleanValue();
        }

        if (!noStat) {
            statPhoneLoginShow();
            statWaLoginShow();
        }

        // The page-return cases below apply only when coming back from another page.
        if (backward) {
            if (previous == CaptchaVM.class) {
                String captchaCode = Params.get(params, ParamKey.CAPTCHA_CODE, null);
                String captchaId = Params.get(params, ParamKey.CAPTCHA_ID, null);
                // A missing captcha code or id, for example when the user backed out of CaptchaVM,
                // stops here and resends nothing.
                if (StringUtil.isEmpty(captchaCode) || StringUtil.isEmpty(captchaId)) {
                    return;
                }
                onConfirmCaptcha(captchaId, captchaCode);
            } else if (previous == OneKeyLoginBizVM.class) {
                // 从一键登录销毁的时候回来
                mOnekeyVisibility.set(View.GONE);
            }
        }
    }

    @Override
    protected void customView() {
        // 是否展示一键登录
        boolean oneKey = OneKeyLoginConditionCheck.instance().canOneKeyLogin();
        // The one-key entry is shown only when OneKeyLoginConditionCheck allows it.
        mOnekeyVisibility.set(oneKey ? View.VISIBLE : View.GONE);


        // 是否展示快速注册
        int count = LoginHistoryLoader.instance().historyCount(AccountType.UC);
        // 配置中心最大帐号数，默认99
        int maxUcAccountNum = SystemConfig.instance().get("maxUcAccountNum", Integer.valueOf(99)).intValue();
        // Quick register is shown while the history count is below the configured limit, which
        // defaults to 99. For example, 99 saved accounts against the default limit hides it, and
        // the statistic reports result 1.
        boolean showQuickreg = count < maxUcAccountNum;
        int result = showQuickreg ? 0 : 1; // 达到上限是1未达到是0

        StatInfo.obtain().setBizId(10000901L)
                .setBizResult(result).send();
        mRegisterVisiility.set(showQuickreg ? View.VISIBLE : View.GONE);

        // Bit 1 is the one-key flag and bit 0 the register flag. For example, one-key on with
        // register shown gives 2|1 = 3, VIEW_TYPE_PHONE_ONEKEY; both off gives 0.
        mViewType = (oneKey ? 2 : 0) | (showQuickreg ? 1 : 0); // 高位是1表示一键登录; 低位是1表示展示快速注册
    }

    @Override
    protected void statAccountSwitchItemClick(int accountType) {
        // 仅统计accountType为0的情况，与当前页面类型组合得到事件id
        int typeBase = -1;
        // Only account type 0 sets typeBase, and every other type returns before anything is reported.
        switch (accountType) {
            case AccountType.UC:
                typeBase = 0;
                break;
        }
        int viewType = mViewType;
        if (typeBase == -1) return;
        int eventID = -1; // 组合值不在范围内时为-1，不上报
        // With typeBase = 0 the switch value equals mViewType, so one of cases 0 to 3 is taken. For
        // example, a view type of 1 reports 10200403.
        switch (typeBase | viewType) {
            case 0:
                eventID = 11700403;
                break;
            case 1:
                eventID = 10200403;
                break;
            case 2:
                eventID = 11800503;
                break;
            case 3:
                eventID = 10300503;
                break;
            case 4:
                eventID = 11700503;
                break;
            case 5:
                eventID = 10200503;
                break;
            case 6:
                eventID = 11800603;
                break;
            case 7:
                eventID = 10300603;
                break;
            case 8:
                eventID = 11700703;
                break;
            case 9:
                eventID = 10200703;
                break;
            case 10:
                eventID = 11800803;
                break;
            case 11:
                eventID = 10300803;
                break;
            case 12:
                eventID = 11700603;
                break;
            case 13:
                eventID = 10200603;
                break;
            case 14:
                eventID = 11800703;
                break;
            case 15:
                eventID = 10300703;
                break;
        }
        if (eventID != -1) StatInfo.obtain().setBizId(eventID).send();
    }

    /**
     * 重新获取短信验证码的倒计时秒数
     */
    int getSmsCountDown = 60;

    /**
     * 60秒倒计时逻辑
     */
    private void startSMSCodeWidgetCountDown() {
        // Resets the counter to 60 on each start, without touching any runnable already posted.
        getSmsCountDown = 60;
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick runs one second after the last, so the first label reads 59 and the
                // last reads 0. After about 60 seconds the button is re-enabled with its original
                // text, and no further tick is posted.
                getSmsCountDown--;
                mSMSCodeBtnEnable.set(false);
                Resources resources = getContext().getResources();
                String resendCode = resources.getString(R.string.lx_phone_resend_sms_code);
                mSMSCodeText.set(resendCode + "(" + getSmsCountDown + ")");
                if (getSmsCountDown != 0) {
                    UIHandler.postDelayed(this, 1000);
                } else {
                    mSMSCodeBtnEnable.set(true);
                    mSMSCodeText.set(resources.getString(R.string.lx_phont_get_code));
                }

            }
        }, 1000);
    }

    //////////////////////
    //wa日志统计

    private void statWaLoginShow() {
        // Wa events are skipped when mViewType is outside the four known values, because the type
        // string is then empty.
        String loginType = getLoginTypeForWaStat();
        if (!StringUtil.isEmpty(loginType)) {
            AccountWaLog.statManualLoginShow(loginType);
        }
    }

    private void statWaLoginEnter() {
        String loginType = getLoginTypeForWaStat();
        if (!StringUtil.isEmpty(loginType)) {
            AccountWaLog.statLoginEnter(loginType);
        }
    }

    /**
     * 获取登录类型，用于wa日志统计
     */
    private String getLoginTypeForWaStat() {
        // Maps each of the four view-type values to its wa login-type name; any other value leaves
        // the result empty.
        String type = "";
        switch (mViewType) {
            case VIEW_TYPE_PHONE:
                type = "phoneSmsDown";
                break;
            case VIEW_TYPE_PHONE_ONEKEY:
                type = "phoneSmsDownOneKey";
                break;
            case VIEW_TYPE_PHONE_WITHOUT_REGISTER:
                type = "phoneSmsDownWithoutRegister";
                break;
            case VIEW_TYPE_PHONE_ONEKEY_WITHOUT_REGISTER:
                type = "phoneSmsDownOneKeyWithoutRegister";
                break;
        }
        return type;
    }

    ////////////////////
    // 数据统计
    private void statPhoneLoginShow() {
        // Each view type has its own page-show event; -1 means no event is sent.
        int eventId = -1;
        switch (mViewType) {
            case VIEW_TYPE_PHONE:
                eventId = 10200102;
                break;
            case VIEW_TYPE_PHONE_ONEKEY:
                eventId = 10300102;
                break;
            case VIEW_TYPE_PHONE_WITHOUT_REGISTER:
                eventId = 11700102;
                break;
            case VIEW_TYPE_PHONE_ONEKEY_WITHOUT_REGISTER:
                eventId = 11800102;
                break;
        }
        if (eventId != -1) StatInfo.obtain().setBizId(eventId).send();
    }

    private void statGetSmsCode(Response response) {
        // The event id follows the view type, and the server response is attached to the
        // statistic.
        int eventId = -1;
        switch (mViewType) {
            case VIEW_TYPE_PHONE:
                eventId = 10200204;
                break;
            case VIEW_TYPE_PHONE_ONEKEY:
                eventId = 10300204;
                break;
            case VIEW_TYPE_PHONE_WITHOUT_REGISTER:
                eventId = 11700204;
                break;
            case VIEW_TYPE_PHONE_ONEKEY_WITHOUT_REGISTER:
                eventId = 11800204;
                break;
        }
        if (eventId != -1) StatInfo.obtain().setBizId(eventId).setBizResponse(response).send();
    }

    private void statPhoneLogin(Response response) {

        // The login event also carries mFoundAccountId when the screen was opened with one and the
        // number has not been edited since.
        int eventId = -1;
        switch (mViewType) {
            case VIEW_TYPE_PHONE:
                eventId = 10200304;
                break;
            case VIEW_TYPE_PHONE_ONEKEY:
                eventId = 10300304;
                break;
            case VIEW_TYPE_PHONE_WITHOUT_REGISTER:
                eventId = 11700304;
                break;
            case VIEW_TYPE_PHONE_ONEKEY_WITHOUT_REGISTER:
                eventId = 11800304;
                break;
        }
        if (eventId != -1) {
            StatInfo statInfo = StatInfo.obtain().setBizId(eventId).setBizResponse(response);
            if (StringUtil.isNotEmpty(mFoundAccountId)) {
                statInfo.put("bizFoundAccId", mFoundAccountId);
            }
            statInfo.send();
        }
    }

    private void statClickRegister() {
        // Only view types 1 and 3, the two in which quick register is shown, report a register
        // click.
        int eventId = -1;
        switch (mViewType) {
            case VIEW_TYPE_PHONE:
                eventId = 10200803;
                break;
            case VIEW_TYPE_PHONE_ONEKEY:
                eventId = 10300903;
                break;
        }

        if (eventId != -1) StatInfo.obtain().setBizId(eventId).send();
    }

    @Override
    protected String getHelpUrl() {
        // Prefers the SMS-login help address from mFeedbackConfig and falls back to the base
        // class's address when that is empty.
        if(!TextUtils.isEmpty(mFeedbackConfig.getSmsDown())){
            return mFeedbackConfig.getSmsDown();
        }
        return super.getHelpUrl();
    }

    @Override
    protected int getHelpStatClickId() {
        // Each view type has its own help-click event id; any other value falls back to the base
        // class's id.
        switch(mViewType){
            case VIEW_TYPE_PHONE_WITHOUT_REGISTER:
                return 11700803;
            case VIEW_TYPE_PHONE:
                return 10200903;
            case VIEW_TYPE_PHONE_ONEKEY_WITHOUT_REGISTER:
                return 11800903;
            case VIEW_TYPE_PHONE_ONEKEY:
                return 10301003;
        }
        return super.getHelpStatClickId();
    }

    @Override
    protected int getAccountType() {
        // 3 is also the only record type isAcceptableHistoryType accepts, and the type
        // loadAllRecords passes to the history loader.
        return AccountType.PHONE;
    }
}
