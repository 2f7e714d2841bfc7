/*
 * Runs a password login screen for a phone number passed in by the previous screen. On a forward
 * entry it reads the phone number and area code from the incoming Params and fills the tips text.
 * On a return from CaptchaVM it adds the captcha token and code to the stored request and sends it
 * again. The login action checks the network and the password, encrypts the password into
 * UCIDLoginParams, and hands them to the inherited execLogin with account type 3. Leaving the
 * screen always publishes a global event carrying the leave state.
 */
package cn.uc.gamesdk.account.brand.lingxi.pwdlogin;

import android.util.Log;
import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.config.RemoteH5PageConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaVM;
import cn.uc.gamesdk.account.ucid.UCIDLoginParams;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.security.SecurityCtrl;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * Ties this VM to PwdLoginView, whose VMBindTo fields use the same property and action names
 * declared below.
 */
@VMView(view = PwdLoginView.class)
public class PwdLoginVM extends BaseLoginVM {

    private static final String TAG = "lingxi#PwdLoginVM";
    /**
     * Set only on a forward entry and kept across back-navigation, so a captcha return still logs
     * in with the same number.
     */
    private String mPhoneNumber;
    private String mAreaCode;

    /**
     * Starts hidden, is shown only when a captcha retry request is accepted by load, and is hidden
     * again when a response arrives.
     */
    @VMProp(name = "loadingIndicatorVisibility")
    protected ViewProperty.Visibility mLoadingVisibility = new ViewProperty.Visibility(View.GONE);

    /**
     * Holds the typed password; onLoginClick reads it, and a null value counts as empty.
     */
    @VMProp(name = PROP_PSW_INPUT_TEXT)
    protected ViewProperty.TwoWayText mPswText = new ViewProperty.TwoWayText();

    @VMProp(name = PROP_PSW_TIPS_TEXT)
    protected ViewProperty.Text mPwdLoginTipsText = new ViewProperty.Text();

    /**
     * Starts with a null Boolean instead of true or false; onLoginClick sets it to false.
     */
    @VMProp(name = PROP_PWD_INPUT_FOCUS)
    protected ViewProperty.Focus mPwdInputFocus = new ViewProperty.Focus((Boolean) null);

    /**
     * Stays null when no RemoteH5PageConfig is available, and the help action then passes null to
     * openH5.
     */
    private String mUserLoginHelpUrl;

    //关闭
    public static final String ACTION_CLOSE_CLICK = "ACTION_CLOSE_CLICK";

    //返回
    public static final String ACTION_PWD_BACK_CLICK = "ACTION_PWD_BACK_CLICK";
    //登录
    public static final String ACTION_LOGIN_CLICK = "SET_PASSWORD";
    //短信验证码登录
    public static final String ACTION_SMS_CODE_LOGIN = "ACTION_SMS_CODE_LOGIN";
    //登录遇到问题点击
    public static final String ACTION_LOGIN_ISSUE_CLICK = "ACTION_LOGIN_ISSUE_CLICK";
    //密码输入框
    public static final String PROP_PSW_INPUT_TEXT = "PSW_INPUT_TEXT";
    //提示文案
    public static final String PROP_PSW_TIPS_TEXT="PROP_PSW_TIPS_TEXT";
    //国家区号
    public static final String PROP_COUNTRY_CODE_TEXT ="PROP_COUNTRY_CODE_TEXT";

   /**
    * The view binds this name and PROP_PSW_INPUT_TEXT to the same EditText.
    */
   public static final String PROP_PWD_INPUT_FOCUS ="pwdInputFocus";

    /**
     * Params keys the caller must fill on forward navigation; the values are cast to String, so
     * they must be Strings or null.
     */
    public static final int KEY_PHONE_NUM = 101;
    public static final int KEY_AREA_CODE = 102;


    public PwdLoginVM(INavigator navigator) {
        super(navigator);
        RemoteH5PageConfig h5PageConfig = SafeSystemConfig.get(RemoteH5PageConfig.class);
        if (h5PageConfig != null) {
            mUserLoginHelpUrl = h5PageConfig.getmUserLoginHelpUrl();
        }
    }

    @Override
    public void onEntering(boolean goingBack, Class leaveVM, Params values) {
        super.onEntering(goingBack, leaveVM, values);
        // Cleared on every entry, forward or back, before the branch below runs.
        mCurrentRecord = null;

        if (!goingBack) {
            // values is dereferenced directly here, so a forward entry needs a non-null Params.
            mPhoneNumber = values.get(KEY_PHONE_NUM);
            mAreaCode = values.get(KEY_AREA_CODE);
            Log.d(TAG,"onEntering, areaCode:"+mAreaCode);
            this.updateUI();

            StatInfo.obtain().setBizId(LingxiConst.STAT.PWD_LOGIN_SHOW).send();
        } else {
            if (leaveVM == CaptchaVM.class) {
                // Both the captcha and the token must be non-empty, otherwise nothing is resent
                // and the screen just waits for input.
                String captcha = Params.get(values, ParamKey.CAPTCHA_CODE, null);
                String token = Params.get(values, ParamKey.CAPTCHA_ID, null);

                if (StringUtil.isEmpty(captcha) || StringUtil.isEmpty(token)) {
                    return;
                }
                onConfirmCaptcha(token, captcha);
            }
        }
    }

    //关闭按钮点击
    @VMAction(name = ACTION_CLOSE_CLICK, type = 1)
    protected void onCloseBtnClick() {
        StatInfo.obtain().setBizId(LingxiConst.STAT.PWD_LOGIN_CANCEL).send();
        getNavigator().goBack(null);
    }


    @VMAction(name = ACTION_PWD_BACK_CLICK, type = 1)
    protected void onBackBtnClick() {
        getNavigator().goBack(null);
    }

    @VMAction(name = ACTION_SMS_CODE_LOGIN, type = 1)
    protected void onGotoSMSCodeBtnClick() {
        //短信验证码登录
        StatInfo.obtain().setBizId(LingxiConst.STAT.PWD_LOGIN_SWITCH_SMSCODE).send();
        getNavigator().goBack(null);
    }

    @VMAction(name = ACTION_LOGIN_ISSUE_CLICK, type = 1)
    protected void onLoginIssueBtnClick(){
        StatInfo.obtain().setBizId(LingxiConst.STAT.PWD_LOGIN_HELP_CLICK).send();

        UCLog.debug(TAG+"onLoginIssueBtnClick, 点击遇到问题入口");
        PluginInvoker.openH5("displayWebPage", mUserLoginHelpUrl, null);
    }

    @VMAction(name = ACTION_LOGIN_CLICK, type = 1)
    protected void onLoginClick() {

        // Focus is dropped first, so it clears even when a check below rejects the attempt.
        mPwdInputFocus.set(false);

        //checkNetWork
        if (!NetWorkUtil.isNetworkAvailable()) {
            AppContextHelper.toast("没有网络!");
            return;
        }

        String password = mPswText.get() != null ? mPswText.get().toString(): "";

        //check if password is empty
        if (StringUtil.isEmpty(password)) {
            AppContextHelper.toast("密码不能为空");
            return;
        }

        //校验密码格式
        if (!AccountUtil.checkUCPasswordValid(password)) {
            return;
        }
        UCLog.debug(TAG+" areacode:"+mAreaCode);
        Log.d(TAG,"onLoginClick, areaCode:"+mAreaCode);
        LoginParams loginParam = createLoginParams(mPhoneNumber, mAreaCode, password);
        // The mode is set before execLogin so the inherited login flow records a manual password
        // entry.
        mLoginMode = LoginMode.MANUAL_LOGIN_MANUAL_INPUT_PSW;
        execLogin(getAccountType(), loginParam);
    }

    @Override
    protected void onLoginResponse(Response rsp) {
        // The super call runs even for a null response; only hiding this page's own indicator
        // and the two stat events below are skipped.
        super.onLoginResponse(rsp);

        if (rsp == null) return;
        mLoadingVisibility.set(View.GONE);
        boolean success = Response.success(rsp);
        StatInfo.obtain().setBizId(LingxiConst.STAT.PWD_LOGIN_RESULT).setBizResult(success).setBizRespCode(rsp.code()).send();
        StatInfo.obtain().setBizId(LingxiConst.STAT.PHONE_LOGIN_RESULT).setBizResult(success).setBizRespCode(rsp.code()).send();

    }

    @Override
    protected int getAccountType() {
        return AccountType.PHONE;
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory history) {
        // UC 账户登录页不处理历史记录;
        return false;
    }

    @Override
    public void onLeaved(boolean goingBack, Params state) {
        super.onLeaved(goingBack, state);

        // Published on every leave, forward or back, with the same state object that super
        // received.
        Log.d(TAG,"onLeaved and publish PWD_SETTING_EVENT_CLOSED:"+goingBack);
        UCLog.debug(TAG+" onLeaved and publish PWD_SETTING_EVENT_CLOSED:"+goingBack);

        // 密码设置页关闭事件
        GlobalEventPublisher.instance().publish(GlobalEvents.BIZ_GLOBAL_EVENTS.PWD_SETTING_EVENT_CLOSED, state);
    }

    private void updateUI(){
        // The string resource is formatted with the phone number; a null number is formatted as
        // the text "null".
        String tipString = getContext().getResources().getString(R.string.lx_pwd_login_tips, mPhoneNumber);
        mPwdLoginTipsText.set(tipString);
    }

    /**
     * Encrypts the password with SecurityCtrl mode 1 and then wraps the phone number, area code
     * and password in UCIDLoginParams; subclasses can override this to build other params.
     */
    protected  LoginParams createLoginParams(String phoneNumber, String areaCode, String password){
        try {
            password = SecurityCtrl.encryptPassword(1, password);
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(false);
        }
        return new UCIDLoginParams(phoneNumber, areaCode, password);
    }

    private void onConfirmCaptcha(String token, String code) {
        // Reuses the inherited mRequestParams from the earlier request, adds the captcha to it,
        // and reloads into mRemoteLoginResponse.
        mRequestParams.setCaptcha(token, code);
        if(load(mRemoteLoginResponse, SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams))){
            mLoadingVisibility.set(View.VISIBLE);
        }
    }
}
