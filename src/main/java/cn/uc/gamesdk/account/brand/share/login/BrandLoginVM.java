/*
 * Abstract manual-login view model for brand screens. Subclasses only build LoginParams. This
 * class validates input, runs the login through the base class, counts repeated password failures
 * to raise a forgot-password tip, resumes a login after the captcha screen returns, and sends
 * statistics. Most statistics take their id from mViewType, a two-bit value where bit 0 marks a
 * register entry and bit 1 a one-key entry. The view reaches this class through the property and
 * action names declared here.
 */
package cn.uc.gamesdk.account.brand.share.login;

import android.view.View;

import cn.uc.gamesdk.account.baseVM.ManualLoginVM;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.config.ForgotPasswordConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaVM;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.account.view.HistoryItemView;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

public abstract  class BrandLoginVM extends ManualLoginVM {

    /** 注册按钮点击事件名称 */
    public static final String ACTION_QUICK_REGISTER_CLICK = "actionQuickRegClick";

    /** 突显登录忘记密码tips */
    public static final String PROP_LOGIN_FORGOT = "loginForgot";

    /** 注册按钮可见性 */
    public static final String PROP_QUICK_REGISTER_VISIBILITY = "quickRegVisibility";

    /**
     * Bit flags: ONEKEY_REGISTER (3) equals REGISTER | ONEKEY. mViewType is protected and defaults
     * to REGISTER.
     */
    protected final int VIEW_TYPE_NONE = 0x00;
    protected final int VIEW_TYPE_REGISTER = 0x01;
    protected final int VIEW_TYPE_ONEKEY = 0x02;
    protected final int VIEW_TYPE_ONEKEY_REGISTER = 0x03;
    protected int mViewType = VIEW_TYPE_REGISTER;

    /** 注册按钮可见性 */
    @VMProp(name = PROP_QUICK_REGISTER_VISIBILITY)
    protected ViewProperty.Visibility mRegisterVisiility;

    /** 登录忘记密码提示 */
    @VMProp(name = PROP_LOGIN_FORGOT)
    protected Property<Boolean> mLoginForgotTips = new Property<Boolean>();

    /**
     * Failures with state 101 or 102 for the current account. Reset when the account text changes,
     * on a successful login, and after the tip is shown.
     */
    private int mLoginFailedTimes = 0;

    public BrandLoginVM(INavigator navigator) {
        super(navigator);
        // The register button starts hidden until this property is changed.
        mRegisterVisiility = new ViewProperty.Visibility(View.GONE);

        // The tip property auto-resets; this class only ever sets it to true, when the failure
        // limit is hit.
        mLoginForgotTips.setAutoReset(true);
    }

    /**
     * The password field's done key behaves exactly like pressing the login button.
     */
    @VMAction(name = "secondInputDoneKey",type = 13)
    protected void onPswDoneKeyPressed() {
        onLoginClick();
    }

    @VMAction(name = "actionMainBtnClick",type = 1)
    protected void onLoginClick() {
        // Focus is dropped first, even when a later check returns early.
        mSecondInputFocus.set(false);

        if (!NetWorkUtil.isNetworkAvailable()) {
            AppContextHelper.toast("没有网络!");
            return;
        }

        final String firstInput = mFirstInputText.get().toString();
        // An invalid account stops here before any statistic. The enter statistic below is sent
        // before the password checks, so an empty or invalid password still counts as a login
        // attempt.
        if (!AccountUtil.checkAccountValid(getAccountType(), firstInput)) {
            return;
        }

        // 发起登录统计
        statWaLoginEnter();

        // 判断是否是一样的账号
        if (!firstInput.equals(prevAccount)) {
            // Reached when the account text differs from the last attempt; prevAccount starts
            // empty, so the first attempt also lands here. This keeps the failure count tied to
            // one account.
            resetLoginFailedTimes();
            prevAccount = firstInput;
        }

        final String secondInput = mSecondInputText.get().toString();
        if (StringUtil.isEmpty(secondInput)) {
            AppContextHelper.toast("密码不能为空");
            return;
        }

        final LoginParams loginParams;
        // Eight asterisks are the placeholder onSecondInputMasked writes for a remembered account.
        // With a record selected, they mean reuse the record's stored credentials, and the
        // password rules are skipped.
        if (mCurrentRecord != null && "********".equals(secondInput)) {
            loginParams = createLoginParams(mCurrentRecord);
            mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
        } else {
            if (!AccountUtil.checkUCPasswordValid(secondInput)) {
                return;
            }
            loginParams = createLoginParams(firstInput, secondInput);
            mLoginMode = LoginMode.MANUAL_LOGIN_MANUAL_INPUT_PSW;
        }

        execLogin(getAccountType(), loginParams);
    }

    private String prevAccount = "";

    @Override
    protected void onSecondInputMasked() {
        // Writes the placeholder that onLoginClick recognizes; skipped when the text already
        // equals it.
        if (!"********".equals(mSecondInputText.get())) {
            mSecondInputText.set("********");
        }
    }

    /**
     * Subclasses build the request either from a stored history record or from the typed account
     * and password.
     */
    protected abstract LoginParams createLoginParams(STLoginHistory record);
    protected abstract LoginParams createLoginParams(String account,String passwd);

    @VMAction(name = ACTION_QUICK_REGISTER_CLICK,type = 1)
    protected void onClickRegister() {
        // Navigates first, then sends the register statistic for the current view type.
        getNavigator().goForward(BrandAdapter.getBrandRegisterVMClass(), null);
        statClickRegister();
    }

    @VMAction(name = "forgotPsd",type = 1)
    protected void onFogotPsd() {
        PluginInvoker.openH5("forget_pwd", null);
        statClickFogotPsd();
    }

    private void resetLoginFailedTimes() {
        mLoginFailedTimes = 0;
    }

    @Override
    protected void onLoginResponse(Response response) {
        // Base handling always runs first; a null response gets no request statistic.
        super.onLoginResponse(response);

        if (response == null) {
            return;
        }
        statRequestLogin(response);
    }

    @Override
    protected void onHttpLoginSucc(JsonObject jo) {
        super.onHttpLoginSucc(jo);

        // A success clears the failure count, so later failures start again from zero.
        resetLoginFailedTimes();
    }

    @Override
    protected void onHttpLoginFailed(int stateCode, String stateMessage, JsonObject jo) {
        // Toast suppression is cleared on every failure, so only the failure that reaches the
        // limit hides the base class's toast.
        disableToastWhenFailed(false);
        final ForgotPasswordConfig config = SystemConfig.instance().get(ForgotPasswordConfig.class);
        switch (stateCode) {
            case 101:
            case 102:
                mLoginFailedTimes ++;
                // The tip fires one attempt after the configured count. With getFaildTimes()
                // returning 3, the fourth 101/102 failure toasts the config message, sets the tip
                // and restarts the count, so the next tip needs four more failures. Other state
                // codes leave the count unchanged.
                if (mLoginFailedTimes  >= config.getFaildTimes() + 1) {
                    disableToastWhenFailed(true);
                    AppContextHelper.toast(config.getMessage());
                    mLoginForgotTips.set(true);
                    resetLoginFailedTimes();
                }
                break;
        }
        // Called last so the base class sees the toast flag set above.
        super.onHttpLoginFailed(stateCode,stateMessage,jo);
    }

    @Override
    public void onEntering(boolean fromBack, Class fromVm, Params params) {
        super.onEntering(fromBack, fromVm, params);

        boolean isFromAutologin = false;
        if (params != null) {
            // Key 5042 suppresses the show statistics on a forward entry. Key 5057, when
            // non-empty, pre-fills the account and clears the password.
            isFromAutologin = params.get(ParamKey.REGISTER_RESULT, false);
            final String account = params.get(ParamKey.LOGIN_NAME , "");
            if (StringUtil.isNotEmpty(account)) {
                mFirstInputText.set(account);
                mSecondInputText.set("");
            }
        }

        // Returning from CaptchaVM resumes the pending login. Keys 5094 and 5109 must both be
        // non-empty; they are attached to mRequestParams and the login runs again with
        // mCurrentLoginAccountType. Returning from any other screen does nothing further.
        if (fromBack) {
            // 验证码
            if (CaptchaVM.class == fromVm) {
                final String captchaCode = Params.get(params,ParamKey.CAPTCHA_CODE,null);
                final String captchaId = Params.get(params,ParamKey.CAPTCHA_ID,null);
                if (StringUtil.isEmpty(captchaCode) || StringUtil.isEmpty(captchaId)) {
                    return ;
                }
                final LoginParams requestParams =mRequestParams;
                requestParams.setCaptcha(captchaId,captchaCode);
                execLogin(mCurrentLoginAccountType,requestParams);
            }
        } else if (!isFromAutologin) {
            // Show statistics are sent only on a forward entry whose params do not set key 5042.
            statShown();
            statWaLoginShow();
        }
    }

    /** 更新listview子项 */
    @Override
    protected void updateItemView(HistoryItemView itemView, STLoginHistory record) {
        // Both arguments are required; a null one throws IllegalArgumentException after the
        // Check.d call.
        Check.d(itemView != null && record != null);
        if (itemView == null || record == null) {
            throw new IllegalArgumentException("参数itemView及record均不能为null");
        }
        // An empty game name is shown as 无.
        final String gameName = StringUtil.isEmpty(record.mGameName) ? "无" : record.mGameName;
        itemView.updateContent(toPresentName(record), "最近登录:" + gameName);
        // The dot marks the row whose display name matches the selected record; with no selected
        // record, no row gets a dot.
        itemView.setDotViewVisible(mCurrentRecord != null ?
                StringUtil.equals(toPresentName(record), toPresentName(mCurrentRecord)) : false);
    }

    /** 统计(显示+状态)：切换登录模式 */
    @Override
    protected void statAccountSwitchItemClick(int accountType) {
        // Only account type 3 is mapped, to a base of 0; any other type returns without sending.
        int bizId = -1;

        switch (accountType) {
            case AccountType.PHONE: {
                bizId = 0;
                break;
            }
        }

        if (bizId == -1) {
            return;
        }

        // The base is ORed with mViewType. View types use bits 0 and 1 and the case bases are
        // multiples of 4, so each pair lands in its own case: base 0 with VIEW_TYPE_ONEKEY (2)
        // gives 2 and sends 10700503. An unmatched value falls to default and nothing is sent.
        switch (bizId | mViewType) {
            case (0 | VIEW_TYPE_NONE):{
                // 10600403：群控3.0-uc没注册、选择普通登陆
                bizId = 10600403;
                break;
            }

            case (0 | VIEW_TYPE_REGISTER):{
                // 10400403：登录选择-UC更换登录
                bizId = 10400403;
                break;
            }

            case (0 | VIEW_TYPE_ONEKEY):{
                // 10700503：群控3.0-uc没注册、选择一键登陆
                bizId = 10700503;
                break;
            }

            case (0 | VIEW_TYPE_ONEKEY_REGISTER):{
                // 10500503： 群控3.0-uc没注册、选择一键登陆
                bizId = 10500503;
                break;
            }

            case (4 | VIEW_TYPE_NONE):{
                // 10600503：群控3.0-uc个人切换登录
                bizId = 10600503;
                break;
            }

            case (4 | VIEW_TYPE_REGISTER):{
                // 10400503：登录选择-UC切换登录
                bizId = 10400503;
                break;
            }

            case (4 | VIEW_TYPE_ONEKEY):{
                // 10700603：群控3.0-uc个人、选择一键登陆
                bizId = 10700603;
                break;
            }

            case (4 | VIEW_TYPE_ONEKEY_REGISTER):{
                // 10500603： 群控3.0-uc个人、选择一键登陆
                bizId = 10500603;
                break;
            }

            case (8 | VIEW_TYPE_NONE):{
                // 10600703：群控3.0-手机切换登录
                bizId = 10600703;
                break;
            }

            case (8 | VIEW_TYPE_REGISTER):{
                // 10400703：登录选择-手机切换登录
                bizId = 10400703;
                break;
            }

            case (8 | VIEW_TYPE_ONEKEY):{
                // 10700803：群控3.0-手机、选择一键登陆
                bizId = 10700803;
                break;
            }

            case (8 | VIEW_TYPE_ONEKEY_REGISTER):{
                // 10500803： 群控3.0-手机、选择一键登陆
                bizId = 10500803;
                break;
            }

            case (12 | VIEW_TYPE_NONE):{
                // 10600603：群控3.0-手机没注册、选择普通登陆
                bizId = 10600603;
                break;
            }
            case (12 | VIEW_TYPE_REGISTER):{
                // 10400603：登录选择-手机更换登录
                bizId = 10400603;
                break;
            }

            case (12 | VIEW_TYPE_ONEKEY):{
                // 10700703：群控3.0-手机没注册、选择一键登陆
                bizId = 10700703;
                break;
            }

            case (12 | VIEW_TYPE_ONEKEY_REGISTER):{
                // 10500703： 群控3.0-手机没注册、选择一键登陆
                bizId = 10500703;
                break;
            }

            default:{
                bizId = -1;
            }
        }

        if (bizId != -1) {
            StatInfo.obtain().setBizId(bizId).send();
        }
    }

    /** 统计登录界面展示 */
    protected void statShown() {
        // Picks the show id by view type; -1 means no id, and nothing is sent.
        int bizId = -1;
        switch (mViewType) {
            case VIEW_TYPE_NONE:{
                // 10600102：群控3.0-UCID个人界面
                bizId = 10600102;
                break;
            }

            case VIEW_TYPE_REGISTER:{
                // 10400102：登录选择-ucid页面展示量
                bizId = 10400102;
                break;
            }

            case VIEW_TYPE_ONEKEY:{
                // 10700102：群控3.0-电话个人界面
                bizId = 10700102;
                break;
            }

            case VIEW_TYPE_ONEKEY_REGISTER:{
                // 10500102：登录选择-电话页面展示量（三宫格）
                bizId = 10500102;
                break;
            }
        }

        if (bizId != -1) {
            StatInfo.obtain().setBizId(bizId).send();
        }
    }

    /** 展示忘记密码时，点击忘记密码 */
    protected void statClickFogotPsd() {
        // Same pattern with forgot-password ids; all four view types are mapped.
        int bizId = -1;
        switch (mViewType) {
            case VIEW_TYPE_NONE: {
                // 20210003：BBS顶号-忘记密码登录
                bizId = 20210003;
                break;
            }

            case VIEW_TYPE_REGISTER: {
                // 10400203：登录选择-uc登录忘记密码量
                bizId = 10400203;
                break;
            }

            case VIEW_TYPE_ONEKEY: {
                // 10700203：群控3.0-电话登录忘记密码量
                bizId = 10700203;
                break;
            }

            case VIEW_TYPE_ONEKEY_REGISTER: {
                bizId = 10500203;
                break;
            }
        }

        if (bizId != -1) {
            StatInfo.obtain().setBizId(bizId).send();
        }
    }

    /** 展示注册时，点击注册 */
    protected void statClickRegister() {
        // Only the two view types that include the register bit send a statistic.
        int bizId = -1;
        switch (mViewType) {
            case VIEW_TYPE_REGISTER: {
                // 10400803：登录选择-手机号发送
                bizId = 10400803;
                break;
            }

            case VIEW_TYPE_ONEKEY_REGISTER: {
                bizId = 20240003;
                break;
            }
        }

        if (bizId != -1) {
            StatInfo.obtain().setBizId(bizId).send();
        }
    }

    /** 统计：群控登录请求 */
    protected int requestLoginBizId() {
        // Returns -1 for an unmapped view type, and statRequestLogin then sends nothing.
        int bizId = -1;
        switch (mViewType) {
            case VIEW_TYPE_NONE:{
                // 10600304：群控3.0-UCID个人界面 本地没有注册，校验通过，向登陆
                bizId = 10600304;
                break;
            }

            case VIEW_TYPE_REGISTER:
            {
                // 10400304：登录过程-ucid登录校验通过
                bizId = 10400304;
                break;
            }

            case VIEW_TYPE_ONEKEY: {
                // 10700304：群控3.0-电话个人界面 本地没有注册，校验通过，向登陆
                bizId = 10700304;
                break;
            }

            case VIEW_TYPE_ONEKEY_REGISTER:{
                // 10500304：群控3.0-电话个人界面 本地已经注册，校验通过，向登陆(三宫格)
                bizId = 10500304;
                break;
            }
        }

        return bizId;
    }

    /** 统计：群控登录请求 */
    protected void statRequestLogin(Response response) {
        int bizId = requestLoginBizId();
        if (bizId != -1) {
            // The login response is attached to the statistic.
            StatInfo.obtain().setBizId(bizId).setBizResponse(response).send();
        }
    }

    /** 统计:发起登录 */
    private void statWaLoginEnter() {
        // An empty tag from getLoginTypeForWaStat means an unmapped view type and skips the log;
        // statWaLoginShow uses the same check.
        String waTag = getLoginTypeForWaStat();
        if (!StringUtil.isEmpty(waTag)) {
            AccountWaLog.statLoginEnter(waTag);
        }
    }

    /** 统计:输入框展示界面展示量 */
    private void statWaLoginShow() {
        String waTag = getLoginTypeForWaStat();
        if (!StringUtil.isEmpty(waTag)) {
            AccountWaLog.statManualLoginShow(waTag);
        }
    }

    private String getLoginTypeForWaStat(){
        // Defaults to an empty string so callers can detect an unmapped view type.
        String waTag = "";
        switch (mViewType) {
            case VIEW_TYPE_NONE: {
                waTag = "ucLoginWithoutRegister";
                break;
            }

            case VIEW_TYPE_REGISTER: {
                waTag = "ucLogin";
                break;
            }

            case VIEW_TYPE_ONEKEY: {
                waTag = "ucLoginOneKeyWithoutRegister";
                break;
            }

            case VIEW_TYPE_ONEKEY_REGISTER:{
                waTag = "ucLoginOnkey";
                break;
            }

        }
        return waTag;
    }

}
