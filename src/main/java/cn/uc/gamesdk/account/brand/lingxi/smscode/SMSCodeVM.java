/*
 * Drives the SMS verification-code screen that SMSCodeChecker opens. On first entry it reads the
 * mobile, area code, result listener and operation type from the Params, and sends the code
 * ("auth.captcha.sendSmsCodeForLogin"). A sent code starts a 60-second countdown before the resend
 * button comes back; a refused request goes to risk control, the captcha page or a toast, like the
 * phone login page, and a captcha entered there resends the same request. When the code boxes are
 * full (global event 500003) the code goes to the listener's doAfterSMSCodeRequest, whose result
 * closes this screen on success or clears the boxes for another try on failure (the login chain
 * already toasts the reason). Back and close publish 500001 and 500002 for the checker. For a login
 * the password entrance opens PwdLoginVM with the same number.
 */
package cn.uc.gamesdk.account.brand.lingxi.smscode;

import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.baseVM.AccountLoadingVM;
import cn.uc.gamesdk.account.brand.lingxi.pwdlogin.PwdLoginVM;
import cn.uc.gamesdk.account.config.RemoteH5PageConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.phone.GetSMSCodeParams;
import cn.uc.gamesdk.account.riskcontrol.RiskControler;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaInfo;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaVM;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.account.view.AccountSensitiveHandler;
import cn.uc.gamesdk.account.view.verifycode.VerifyCodeView;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

@VMView(view = SMSCodeView.class)
public class SMSCodeVM extends AccountLoadingVM {
    private static final String TAG = "lingxi#sms#SMSCodeVM";
    private static final int COUNT_DOWN_SECONDS = 60;

    public enum OperateType {
        SMS_CODE_OPERATE_TYPE_LOGIN,
        SMS_CODE_OPERATE_TYPE_GUEST_BIND
    }

    public static final String PROP_SMS_CODE_RESPONSE = "smsCodeResponse";

    @VMProp(name = PROP_SMS_CODE_RESPONSE)
    protected Property<Response> mSMSCodeResponse = new Property<Response>(new SDKServerData(Priority.HIGH));
    @VMProp(name = "smsCodeTitleText")
    protected ViewProperty.Text mTitleText = new ViewProperty.Text();
    @VMProp(name = "smsCodeTips")
    protected ViewProperty.Text mTipsText = new ViewProperty.Text();
    @VMProp(name = "smsCodeBtnText")
    protected ViewProperty.Text mResendText = new ViewProperty.Text();
    @VMProp(name = "smsCodeBtnEnable")
    protected ViewProperty.Enable mResendEnable = new ViewProperty.Enable(Boolean.FALSE);
    @VMProp(name = "smsCodeBtnVisibility")
    protected ViewProperty.Visibility mResendVisibility = new ViewProperty.Visibility(View.VISIBLE);
    @VMProp(name = "smsCodeBtnCountDownText")
    protected ViewProperty.Text mCountDownText = new ViewProperty.Text();
    @VMProp(name = "smsCodeBtnCountDownVisibility")
    protected ViewProperty.Visibility mCountDownVisibility = new ViewProperty.Visibility(View.GONE);
    @VMProp(name = "smsCodePwdLoginEntranceVisibility")
    protected ViewProperty.Visibility mPwdLoginVisibility = new ViewProperty.Visibility(View.GONE);
    @VMProp(name = "editInputText")
    protected ViewProperty.TwoWayText mCodeText = new ViewProperty.TwoWayText();
    @VMProp(name = "editInputFocus")
    protected ViewProperty.Focus mCodeFocus = new ViewProperty.Focus((Boolean) null);
    @VMProp(name = "PROP_VERIFY_CODE_EDIT_ENABLE")
    protected ViewProperty.Enable mCodeEnable = new ViewProperty.Enable(Boolean.TRUE);
    @VMProp(name = "termsCheckVisibility")
    protected ViewProperty.Visibility mTermsCheckVisibility = new ViewProperty.Visibility(View.GONE);

    private boolean mTermsChecked = false;
    private String mMobile;
    private String mAreaCode;
    private SMSCodeChecker.ISMSCodeResultListener mResultListener;
    private int mSecondsLeft;

    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft > 0) {
                mCountDownText.set(mSecondsLeft + "秒后可重新发送");
                UIHandler.postDelayed(this, 1000);
            } else {
                Property.set(mCountDownVisibility, View.GONE).set(mResendVisibility, View.VISIBLE)
                        .set(mResendEnable, Boolean.TRUE).done();
            }
        }
    };

    public SMSCodeVM(INavigator navigator) {
        super(navigator);
    }

    @Override
    public void onEntering(boolean back, Class from, Params params) {
        super.onEntering(back, from, params);
        if (!back) {
            mMobile = params.get(SMSCodeChecker.KEY_MOBILE_NUM);
            mAreaCode = params.get(SMSCodeChecker.KEY_AREA_CODE);
            mResultListener = params.get(SMSCodeChecker.KEY_AFTER_SMS_CODE_REQUEST);
            boolean login = params.get(SMSCodeChecker.KEY_SMS_CODE_OPERATE_TYPE) != OperateType.SMS_CODE_OPERATE_TYPE_GUEST_BIND;
            mTitleText.set(login ? "输入验证码" : "绑定手机号");
            mPwdLoginVisibility.set(login ? View.VISIBLE : View.GONE);
            mResendText.set(getContext().getString(R.string.lx_phone_resend_sms_code));
            mTermsCheckVisibility.set(SafeSystemConfig.get("showNewPrivacy", 0) == 1 ? View.VISIBLE : View.GONE);
            requestSMSCode();
        } else if (from == CaptchaVM.class) {
            String captcha = Params.get(params, ParamKey.CAPTCHA_CODE, null);
            String captchaId = Params.get(params, ParamKey.CAPTCHA_ID, null);
            // Backing out of the captcha page leaves them empty, and nothing is resent.
            if (StringUtil.isEmpty(captcha) || StringUtil.isEmpty(captchaId)) {
                return;
            }
            mRequestParams.setCaptcha(captchaId, captcha);
            sendRequest();
        }
    }

    private void requestSMSCode() {
        if (!NetWorkUtil.isNetworkAvailable()) {
            AppContextHelper.toast("没有网络!");
            mResendEnable.set(Boolean.TRUE);
            return;
        }
        mResendEnable.set(Boolean.FALSE);
        mRequestParams = new GetSMSCodeParams(mMobile, mAreaCode);
        sendRequest();
    }

    private void sendRequest() {
        if (load(mSMSCodeResponse, SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams))) {
            mLoadingVisibility.set(View.VISIBLE);
        }
    }

    @VMBindTo(PROP_SMS_CODE_RESPONSE)
    protected void onSMSCodeResponse(final Response response) {
        if (response == null) {
            return;
        }
        mLoadingVisibility.set(View.GONE);
        if (Response.success(response)) {
            AppContextHelper.toast("验证码短信已发送，请注意查收");
            mTipsText.set("验证码已发送至 +" + mAreaCode + " " + AccountSensitiveHandler.getDisplay(mMobile));
            mCodeFocus.set(Boolean.TRUE);
            startCountDown();
            mResultListener.onSMSCodeRequestResultSuccess();
        } else {
            UCLog.debug(TAG, "", "获取SMS code失败:" + response.code() + ", " + response.msg());
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestSMSCodeFailed(response);
                }
            });
        }
    }

    private void startCountDown() {
        mSecondsLeft = COUNT_DOWN_SECONDS;
        Property.set(mResendVisibility, View.GONE).set(mCountDownVisibility, View.VISIBLE)
                .set(mCountDownText, mSecondsLeft + "秒后可重新发送").done();
        UIHandler.removeCallbacks(mCountDown);
        UIHandler.postDelayed(mCountDown, 1000);
    }

    private void onRequestSMSCodeFailed(Response response) {
        mResendEnable.set(Boolean.TRUE);
        Params risk = Params.obtain(ParamKey.RISK_CODE, response.code()).put(ParamKey.RISK_MSG, response.msg())
                .put(ParamKey.RESP_DATA_JSON, response.getDataJson()).put(ParamKey.ACCOUNT_LOCKED, mMobile);
        if (RiskControler.handleRisk(risk, getNavigator())) {
            return;
        }
        switch (response.code()) {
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
                Params params = Params.obtain(ParamKey.LOGIN_ACCOUNT_TYPE, Integer.valueOf(AccountType.PHONE)).put(ParamKey.CAPTCHA_ACCOUNT, mMobile);
                if (captchaInfo != null) {
                    params.put(ParamKey.CAPTCHA_IMAGE, captchaInfo.captchaImage).put(ParamKey.CAPTCHA_ID, captchaInfo.captchaId);
                }
                getNavigator().goForward(CaptchaVM.class, params);
                params.recycle();
                break;
            default:
                AppContextHelper.toast(StringUtil.ensureNotEmpty(response.msg(), "网络没有响应，请稍后再试"));
                break;
        }
    }

    @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_INPUT_COMPLETE)
    void onInputComplete(Object code) {
        if (!(code instanceof String)) {
            return;
        }
        if (mTermsCheckVisibility.get() == View.VISIBLE && !mTermsChecked) {
            AppContextHelper.toast("请阅读并同意相关协议和政策条款");
            return;
        }
        submitCode((String) code);
    }

    private void submitCode(String code) {
        Property.set(mCodeEnable, Boolean.FALSE).set(mLoadingVisibility, View.VISIBLE).done();
        mResultListener.doAfterSMSCodeRequest(mMobile, code, new SMSCodeChecker.IRequestResultListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                mLoadingVisibility.set(View.GONE);
                getNavigator().goBack(null);
            }

            @Override
            public void onFailed(int code, String message) {
                UCLog.debug(TAG, "", "验证码校验失败:" + code + ", " + message);
                Property.set(mLoadingVisibility, View.GONE).set(mCodeEnable, Boolean.TRUE)
                        .set(mCodeText, "").set(mCodeFocus, Boolean.TRUE).done();
            }
        });
    }

    @VMAction(name = "termsCheckedChangeListener", type = 9)
    protected void onTermsCheckedChange(View view, boolean checked) {
        mTermsChecked = checked;
        // A code typed in before the box was ticked is sent now.
        CharSequence code = mCodeText.get();
        if (checked && code != null && code.length() == VerifyCodeView.CODE_LENGTH) {
            submitCode(code.toString());
        }
    }

    @VMAction(name = "smsCodeRendClick", type = 1)
    protected void onResendClick() {
        requestSMSCode();
    }

    @VMAction(name = "editInputClick", type = 1)
    protected void onEditInputClick() {
        mCodeFocus.set(Boolean.TRUE);
    }

    @VMAction(name = "BACK_CLICK", type = 1)
    protected void onBackClick() {
        GlobalEventPublisher.instance().publish(GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_BACK_CLICK, null);
        getNavigator().goBack(null);
    }

    @VMAction(name = "CLOSE_CLICK", type = 1)
    protected void onCloseClick() {
        GlobalEventPublisher.instance().publish(GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLOSE_CLICK, null);
        getNavigator().goBack(null);
    }

    @VMAction(name = "smsCodePwdLoginEntranceClick", type = 1)
    protected void onPwdLoginClick() {
        getNavigator().goForward(PwdLoginVM.class,
                Params.obtain(PwdLoginVM.KEY_PHONE_NUM, mMobile).put(PwdLoginVM.KEY_AREA_CODE, mAreaCode));
    }

    @VMAction(name = "smsCodeUserLoginIssueEntranceClick", type = 1)
    protected void onLoginIssueClick() {
        PluginInvoker.openH5("displayWebPage", SafeSystemConfig.get(RemoteH5PageConfig.class).getmUserLoginHelpUrl(), null);
    }

    @Override
    protected void onVMDestroy() {
        UIHandler.removeCallbacks(mCountDown);
        super.onVMDestroy();
    }
}
