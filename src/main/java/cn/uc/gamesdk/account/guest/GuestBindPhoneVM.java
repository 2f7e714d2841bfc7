/*
 * Drives the screen where a guest account binds a phone number. The phone number and country code
 * come in through bound view properties. The next-step action checks the terms box, the network
 * and the number format, then asks the server whether the number is new to the game. Only a new
 * number moves on to the SMS code flow. That flow's callback builds a bind request from the
 * persisted sid, the guest ID and the code, and sends it through execLogin. onLoginResponse then
 * reports the result to the SMS checker's listener and records the bind state, while a static flag
 * stops a second launch while one instance is alive.
 */
package cn.uc.gamesdk.account.guest;

import android.util.Log;
import android.view.View;

import cn.uc.gamesdk.account.baseVM.AccountCheckInfo;
import cn.uc.gamesdk.account.baseVM.AccountCheckRequestParams;
import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.baseVM.PasswordSetting;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.brand.lingxi.smscode.SMSCodeChecker;
import cn.uc.gamesdk.account.brand.lingxi.smscode.SMSCodeVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.account.view.CountryCodePropertyText;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

@VMView(view = GuestBindPhoneView.class)
public class GuestBindPhoneVM extends BaseLoginVM {
    private static final String TAG = "lingxi#GuestBindPhoneVM";
    /**
     * Static and shared by all instances. It is set in the constructor and cleared in onVMDestroy,
     * so show() launches only when no instance has been created since the last destroy.
     */
    private static boolean isShowing = false;

    public static final String PROP_BIND_PHONE_TEXT = "BIND_PHONE_TEXT";
    public static final String PROP_COUNTRY_CODE_TEXT = "PROP_COUNTRY_CODE_TEXT";  // 区号
    public static final String ACTION_CLOSE_CLICK = "CLOSE_CLICK";
    public static final String ACTION_BIND_PHONE_NEXT_CLICK = "BIND_PHONE_NEXT";

    /**
     * Launches with null params through the brand's launcher. A repeat call while an instance
     * exists only logs.
     */
    public static void show(){
        if(! isShowing) {
            BrandAdapter.getLoginVMLauncher().launch(GuestBindPhoneVM.class, null);
        } else{
            UCLog.debug("GuestBindPhoneVM has show already now.");
        }
    }
    @Override
    protected void onVMDestroy() {
        isShowing = false;
    }
    @VMProp(name = "loadingIndicatorVisibility")
    protected ViewProperty.Visibility mLoadingVisibility = new ViewProperty.Visibility(View.GONE);
    @VMProp(name = PROP_BIND_PHONE_TEXT)
    protected ViewProperty.TwoWayText mBindPhoneText = new ViewProperty.TwoWayText();
    @VMProp(name = PROP_COUNTRY_CODE_TEXT)
    //国家区号相关
    protected CountryCodePropertyText mCountryCodeText = new CountryCodePropertyText("+86");

    @VMAction(name = ACTION_CLOSE_CLICK, type = 1)
    protected void onClickClose(){
        StatInfo.obtain()
                .setBizId(LingxiConst.STAT.GUEST_BIND_PHONE_CLOSE)
                .send();

        // Closing only pops this screen, with no result params.
        getNavigator().goBack(null);
    }

    /*
     * 相当于接收到消息
     */
    @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLICK_USER_TERMS_SERVICE)
    void onClickUserTermsService(Object url) {
        // Events whose payload is not a String are ignored.
        if (url instanceof String) {
            UCLog.debug(TAG + "onClickUserTermsService, 接收到点击服务条款事件, url:" + url);
            PluginInvoker.openH5("displayWebPage", (String)url, null);
        }
    }

    @VMProp(name = "termsCheckVisibility")
    private final ViewProperty.Visibility mTermsCheckVisibility = new ViewProperty.Visibility(View.GONE);
    /**
     * Mirrors the checkbox through the listener action. It starts false, so a visible box must be
     * ticked before the flow continues.
     */
    private boolean mTermsCheckedStatus = false;

    @VMAction(name = "termsCheckedChangeListener", type = 9)
    protected void onTermsCheckedChangeListener(View view, boolean checkedStatus) {
        mTermsCheckedStatus = checkedStatus;
    }

    //点击按钮验证手机号并进入短信验证
    @VMAction(name = ACTION_BIND_PHONE_NEXT_CLICK, type = 1)
    protected void onClickBindPhoneNext(View view) {
        UCLog.debug("GuestBindPhoneVM");

        // The checks run in order: terms, then network, then number format. Each failure returns
        // before the loading indicator is shown, so nothing needs to be undone.
        if(mTermsCheckVisibility.get() == View.VISIBLE && !mTermsCheckedStatus) {
            AppContextHelper.toast("请阅读并同意条款");
            return;
        }

        if(! NetWorkUtil.isNetworkAvailable()){
            AppContextHelper.toast("没有网络!");
            return;
        }

        final String phone = mBindPhoneText.get().toString();
        final String areaCode = mCountryCodeText.getCountryCode();
        // When the number fails validation, this method returns with no toast of its own.
        if(! AccountUtil.checkPhoneNumber(areaCode, phone)) return;

        mLoadingVisibility.set(View.VISIBLE);

        UCLog.debug(TAG + " areacode:" + areaCode);
        Log.d(TAG, "onClickBindPhoneNext, areaCode:" + areaCode);
        // The check runs asynchronously. Both callbacks must hide the loading indicator, since
        // nothing else does.
        PasswordSetting.checkAccountStatus(new AccountCheckRequestParams(phone, areaCode, 1), new PasswordSetting.AsyncResult<AccountCheckInfo>() {
            @Override
            public void onSuccess(AccountCheckInfo info) {
                UCLog.warn("checkAccountStatus newGameUser=" + info.newGameUser);
                // Example: newGameUser 1 starts the SMS flow. A value of 0, or any other value,
                // shows the already-registered toast and sends the stat with a false result.
                boolean isNewGameUser = info.newGameUser == 1;
                if(isNewGameUser) {         //code等于1表示为新用户
                    startSMSCodeChecker(phone, areaCode);
                } else{
                    AppContextHelper.toast("该账号已在游戏内注册，无法绑定!");
                }
                StatInfo.obtain()
                        .setBizId(LingxiConst.STAT.GUEST_BIND_PHONE_QUERY_ACCOUNT_STATUS)
                        .setBizResult(isNewGameUser)
                        .send();
                mLoadingVisibility.set(View.GONE);
            }

            @Override
            public void onFailed(int code, String msg) {
                UCLog.warn("checkAccountStatus errMsg=" + msg);
                AppContextHelper.toast(msg);

                mLoadingVisibility.set(View.GONE);
            }

        });
    }

    /**
     * One checker per VM instance, reused on every next click.
     */
    private SMSCodeChecker mSMSCodeChecker = new SMSCodeChecker();
    private void startSMSCodeChecker(String phone, final String areaCode){
        UCLog.debug("GuestBindPhoneVM mSMSCodeChecker phone=" + phone);

        // Opens SMS code entry on this navigator in guest-bind mode. Only doAfterSMSCodeRequest
        // does real work with the mobile and code it receives; the other callbacks only log.
        mSMSCodeChecker.operateWithSMSCode(getNavigator(), areaCode, phone, SMSCodeVM.OperateType.SMS_CODE_OPERATE_TYPE_GUEST_BIND, new SMSCodeChecker.ISMSCodeResultListener() {
            //发送请求登录绑定手机
            @Override
            public void doAfterSMSCodeRequest(String mMobile, String mSMSCode, SMSCodeChecker.IRequestResultListener iRequestResultListener) {
                UCLog.debug("GuestBindPhoneVM-doAfterSMSCodeRequest");
                // Kept so that onLoginResponse, which arrives later from execLogin, can report the
                // bind result back to the SMS screen.
                mSMSCodeResultListener = iRequestResultListener;

                GuestBindPhoneRequestParams bindPhoneRequestParams = new GuestBindPhoneRequestParams();
                bindPhoneRequestParams.mMobile = mMobile;
                // The token is the persisted sid. The guestId may come from memory, prefs or the
                // login-history databases, following GuestIDProvider.get().
                bindPhoneRequestParams.token = PersistedObjs.getInstance().getString("sid");
                bindPhoneRequestParams.guestId = GuestIDProvider.Instance.get();
                bindPhoneRequestParams.mSMSCode = mSMSCode;
                bindPhoneRequestParams.mAreaCode = areaCode;
                // getAccountType() returns 3 here, so the same type goes to execLogin and later to
                // updateGuestBindState.
                execLogin(getAccountType(), bindPhoneRequestParams);
            }

            @Override
            public void onSMSCodeClose() {
                UCLog.debug("GuestBindPhoneVM-onSMSCodeClose");
            }

            @Override
            public void onSMSCodeCancel() {
                UCLog.debug("GuestBindPhoneVM-onSMSCodeCancel");
            }

            @Override
            public void onSMSCodeRequestResultSuccess() {
                UCLog.debug("GuestBindPhoneVM-onSMSCodeRequestResultSuccess");
            }
        });
    }

    /**
     * Holds the result listener from the latest SMS code submission. It is assigned only in
     * doAfterSMSCodeRequest.
     */
    private SMSCodeChecker.IRequestResultListener mSMSCodeResultListener;
    @Override
    protected void onLoginResponse(Response response) {
        UCLog.debug("GuestBindPhoneVM onLoginResponse response=" + response);
        // A null response stops here, before the base handler, so neither the SMS listener nor the
        // stat ever sees it.
        if(response == null) return;

        // The base class handles the response before the success branch reads the nickname from
        // getAccountResponseHandler.
        super.onLoginResponse(response);

        boolean isLoginSuccess = Response.success(response);
        if (Response.success(response)) {
            AppContextHelper.toast("绑定成功");
            mSMSCodeResultListener.onSuccess(response);
            AccountResponseHandler handler = getAccountResponseHandler();
            // Persists the bind in GuestIDProvider under account type 3 and the nickname. Later
            // getGuestState calls then report STATE_GUEST_ALREADY_BIND.
            GuestIDProvider.Instance.updateGuestBindState(getAccountType(),  handler.getAccountNickName());
        } else{
            AppContextHelper.toast(response.msg());
            mSMSCodeResultListener.onFailed(response.code(), response.msg());
        }

        StatInfo.obtain()
                .setBizId(LingxiConst.STAT.GUEST_BIND_PHONE_RESULT)
                .setBizResult(isLoginSuccess)
                .send();
    }

    public GuestBindPhoneVM(INavigator navigator) {
        super(navigator);
        // Marks the screen as showing as soon as it is constructed, before onEntering runs.
        isShowing = true;
    }

    @Override
    public void onEntering(boolean reentering, Class preVMClass, Params preVMResponse) {
        super.onEntering(reentering, preVMClass, preVMResponse);

        StatInfo.obtain()
                .setBizId(LingxiConst.STAT.GUEST_BIND_PHONE_SHOW)
                .send();

        // Any nonzero showNewPrivacy value shows the terms checkbox. A value of 0, or an absent
        // key (default 0), hides it and so skips the terms check.
        mTermsCheckVisibility.set(SafeSystemConfig.get("showNewPrivacy", 0) != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory history) {
        // Returns false for every login-history entry, so no history type is accepted on this
        // screen.
        return false;
    }

    @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLICK_USER_PRIVACY_POLICY)
    void onClickUserPrivacyPolicy(Object url) {
        if (url instanceof String) {
            UCLog.debug(TAG + "onClickUserPrivacyPolicy, 接收到点击用户隐私事件, url:" + url);
            PluginInvoker.openH5("displayWebPage", (String)url, null);
        }
    }

    @Override
    protected int getAccountType() {
        // The account type passed to execLogin and to the bind-state record.
        return AccountType.PHONE;
    }
}
