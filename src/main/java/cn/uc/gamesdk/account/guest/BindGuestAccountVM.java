/*
 * View model for the guest-bind confirmation dialog. onEntering reads the login response, account
 * type, nickname and result listener from the Params sent by BindGuestAccountChecker, sets the
 * prompt text and sends a display stat. Confirm logs in with BindGuestAccountParams, and cancel
 * logs in again with the current account's ticket through STLoginParams. Both go through
 * execLogin, and either HTTP success reaches the listener with a flag telling them apart. Close
 * publishes event 502002 and back 502001, which the checker turns into a cancel.
 */
package cn.uc.gamesdk.account.guest;

import android.text.TextUtils;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.loginparams.STLoginParams;
import cn.uc.gamesdk.account.response.LoginResponse;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.base.AppContextHelper;

@VMView(view = BindGuestAccountView.class)
public class BindGuestAccountVM extends BaseLoginVM {

    public static final String ACTION_CONFIRM_BIND_CLICK = "ACTION_CONFIRM_BIND_CLICK";
    public static final String ACTION_CANCEL_BIND_CLICK = "ACTION_CANCEL_BIND_CLICK";
    public static final String ACTION_DIALOG_CLOSE_CLICK = "ACTION_CLOSE_DIALOG_CLICK";
    public static final String PROP_CONTENT_TEXT = "PROP_CONTENT_TEXT";
    // 登录返回数据
    public static final int KEY_LOGIN_RESPONSE_DATA = 101;
    // 当前登录账号类型
    public static final int KEY_CURRENT_ACCOUNT_TYPE = 102;
    // 当前登录昵称
    public static final int KEY_ACCOUNT_NICK_NAME = 103;
    // BindGuestListener
    public static final int KEY_BIND_GUEST_ACCOUNT_RESULT_LISTENER = 104;

    /**
     * These values are sent as the stat biz result; any account type not listed in onEntering's
     * switch leaves 0.
     */
    private static final int STAT_VAL_ACCOUNT_TYPE_PHONE = 1;
    private static final int STAT_VAL_ACCOUNT_TYPE_ONECLICK = 2;
    private static final int STAT_VAL_ACCOUNT_TYPE_TAOBAO = 3;
    private static final int STAT_VAL_ACCOUNT_TYPE_ALIPAY = 4;
    private static final String TAG = "lingxi#BindGuestAccountVM";

    @VMProp(name = PROP_CONTENT_TEXT)
    protected ViewProperty.Text mContentText = new ViewProperty.Text("");

    private JsonObject mAccountResponseJson;
    private LoginResponse mLoginResponse;
    /**
     * Stays -1 until onEntering reads it. getAccountType returns it to the base class for
     * execLogin.
     */
    private int mCurrentAccountType = AccountType.INVALID;
    private int mStatCurAccountValue = 0;
    private BindGuestAccountChecker.IBindGuestAccountResultListener mBindGuestAccountResultListener;

    public BindGuestAccountVM(INavigator nav) {
        super(nav);
    }

    /**
     * Publishes before navigating back, so the checker's cancel handler runs before the page stack
     * is rewound.
     */
    @VMAction(name = ACTION_DIALOG_CLOSE_CLICK, type = 1)
    protected void onClickCloseBtn() {
        // 关闭
        GlobalEventPublisher.instance().publish(GlobalEvents.BIZ_GLOBAL_EVENTS.BIND_GUEST_ACCOUNT_EVENT_CLOSE_CLICK, null);
        getNavigator().backToBase(null);
    }

    @VMAction(name = ACTION_CANCEL_BIND_CLICK, type = 1)
    protected void onClickBindCancel() {
        UCLog.debug(TAG + "onClickBindCancel");
        // 换号登录
        LoginParams p = new STLoginParams(mLoginResponse.mServiceTicket, mLoginResponse.mClusterCode, mLoginResponse.mAccountOs);
        mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
        p.setLoginMode(mLoginMode);
        execLogin(getAccountType(), p);
        // 点击： 21041003
        StatInfo.obtain().setBizId(LingxiConst.STAT.LOGIN_CHECK_LOCAL_GUEST_CREATE_CLICK).setBizResult(mStatCurAccountValue).send();
    }

    @VMAction(name = ACTION_CONFIRM_BIND_CLICK, type = 1)
    protected void onClickBindConfirm() {
        UCLog.debug(TAG + "onClickBindConfirm");
        // 二次确认成功后绑定账号
        LoginParams p = new BindGuestAccountParams(mLoginResponse.mServiceTicket, mLoginResponse.mClusterCode);
        mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
        p.setLoginMode(mLoginMode);
        execLogin(getAccountType(), p);
        // 点击： 21040903
        StatInfo.obtain().setBizId(LingxiConst.STAT.LOGIN_CHECK_LOCAL_GUEST_BIND_CLICK).setBizResult(mStatCurAccountValue).send();
    }

    @Override
    protected int getAccountType() {
        return mCurrentAccountType;
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory his) {
        // No saved login history applies to this page.
        return false;
    }

    @Override
    public void onLeaving(boolean finish, Params vmArgs) {
        super.onLeaving(finish, vmArgs);
        // Only a finishing leave without a true flag under key 5105 counts as a back press and
        // publishes the cancel event.
        if (finish && !Params.get(vmArgs, ParamKey.BACK_BY_DESTROY, false)) {
            UCLog.debug(TAG + "onLeaving by back click");
            GlobalEventPublisher.instance().publish(GlobalEvents.BIZ_GLOBAL_EVENTS.BIND_GUEST_ACCOUNT_EVENT_BACK_CLICK, null);
        }
    }

    @Override
    public void onEntering(boolean back, Class vmClass, Params vmArgs) {
        super.onEntering(back, vmClass, vmArgs);
        // The arguments are read only on the branch where back is false. On any other entry
        // the fields keep their defaults, such as a null mLoginResponse and an account type of -1.
        if (!back) {
            mAccountResponseJson = vmArgs.get(KEY_LOGIN_RESPONSE_DATA);
            mLoginResponse = GsonUtil.gsonForServer().fromJson(mAccountResponseJson, LoginResponse.class);
            mCurrentAccountType = (int) vmArgs.get(KEY_CURRENT_ACCOUNT_TYPE);
            mBindGuestAccountResultListener = vmArgs.get(KEY_BIND_GUEST_ACCOUNT_RESULT_LISTENER);

            String nickName = vmArgs.get(KEY_ACCOUNT_NICK_NAME);
            String text;
            // An empty or null nickname uses the default prompt; otherwise the nickname is put
            // into the formatted prompt.
            if(TextUtils.isEmpty(nickName)) {
                text = getContext().getResources().getString(R.string.lx_guest_account_bind_confirm_tips_default);
            } else {
                text = getContext().getResources().getString(R.string.lx_guest_account_bind_confirm_tips, nickName);
            }
            mContentText.set(text);
            // 21040802：var5，0：未知，1：手机，2：一键，3：淘宝，4：支付宝
            switch (mCurrentAccountType) {
                case AccountType.PHONE:
                    mStatCurAccountValue = STAT_VAL_ACCOUNT_TYPE_PHONE;
                    break;
                case AccountType.ALIPAY_AUTH:
                    mStatCurAccountValue = STAT_VAL_ACCOUNT_TYPE_ALIPAY;
                    break;
                case AccountType.TAOBAO_AUTH:
                    mStatCurAccountValue = STAT_VAL_ACCOUNT_TYPE_TAOBAO;
                    break;
                case AccountType.ONE_CLICK:
                    mStatCurAccountValue = STAT_VAL_ACCOUNT_TYPE_ONECLICK;
                    break;
            }
            StatInfo.obtain().setBizId(LingxiConst.STAT.LOGIN_CHECK_LOCAL_GUEST_DIALOG).setBizResult(mStatCurAccountValue).send();
        }
    }

    @Override
    protected void onHttpLoginSucc(JsonObject result) {
        UCLog.debug(TAG + "onHttpLoginSucc");
        // This is true only for the confirm path, which builds BindGuestAccountParams. The cancel
        // path builds STLoginParams and reports false with the same result callback.
        boolean isGuestBind = mRequestParams instanceof BindGuestAccountParams;
        mBindGuestAccountResultListener.onBindGuestAccountSuccess(isGuestBind, result);
    }

    @Override
    protected void onHttpLoginFailed(int code, String errMsg, JsonObject errData) {
        UCLog.debug(TAG + "onHttpLoginFailed");
        // A failure only shows the server message. The listener is not called, and the dialog
        // stays open for another try.
        AppContextHelper.toast(errMsg);
    }
}
