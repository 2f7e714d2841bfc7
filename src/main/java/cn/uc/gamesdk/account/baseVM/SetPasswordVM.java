/*
 * Drives the set-password screen. onEntering reads the phone number, service ticket and cluster
 * code from params and fills the tips text. A set-password click checks the network, validates and
 * encrypts the typed password, then loads the request into mRemoteSetPasswordResponse while
 * showing the loading indicator. The bound response handler hides the indicator, toasts the
 * outcome, sends a stat and goes back on success. A static flag records whether the screen is
 * showing between onEntering and onLeaved. Leaving always publishes event 501001 with the leave
 * params.
 */
package cn.uc.gamesdk.account.baseVM;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.account.view.AccountSensitiveHandler;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.security.SecurityCtrl;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

@VMView(view = SetPasswordView.class)
public class SetPasswordVM extends BaseNavigableViewModel {
    /**
     * Static, so isShowing answers for any instance. It is true from onEntering until onLeaved.
     */
    private static boolean mPasswordSettingShowing;
    public static final String ACTION_SET_PASSWORD_CLICK = "SET_PASSWORD";

    public static final String PROP_PSW_INPUT_TEXT = "PSW_INPUT_TEXT";
    public static final String PROP_REMOTE_SET_PASSWORD_RESPONSE = "REMOTE_SET_PASSWORD_RESPONSE";
    public static final String PROP_PSW_TIPS_TEXT = "PROP_PSW_TIPS_TEXT";
    public static final String ACTION_CLOSE_CLICK = "ACTION_CLOSE_CLICK";
    private static final String TAG = "lingxi#SetPasswordVM";

    /**
     * Holds the encrypted password from the latest click, not the typed text.
     */
    protected SetPasswordRequestParams mRequestParams;

    private String mPhoneNumber;
    private String mServiceTicket;
    private String mClusterCode;

    @VMProp(name = "loadingIndicatorVisibility")
    protected ViewProperty.Visibility mLoadingVisibility = new ViewProperty.Visibility(View.GONE);

    // 密码输入框
    @VMProp(name = PROP_PSW_INPUT_TEXT)
    protected ViewProperty.TwoWayText mPswText = new ViewProperty.TwoWayText();

    // 提示框
    @VMProp(name = PROP_PSW_TIPS_TEXT)
    protected ViewProperty.Text mSetPwdTipsText = new ViewProperty.Text();

    /**
     * load() in onClickSetPassword targets this property, and its result reaches
     * onRemoteSetPasswordResponse through the VMBindTo on that method.
     */
    @VMProp(name = PROP_REMOTE_SET_PASSWORD_RESPONSE)
    protected Property<Response> mRemoteSetPasswordResponse
            = new Property<Response>(new SDKServerData(Priority.HIGH));

    public SetPasswordVM(INavigator navigator) {
        super(navigator);
    }

    public static boolean isShowing() {
        return mPasswordSettingShowing;
    }

    @VMAction(name = ACTION_CLOSE_CLICK, type = 1)
    protected void onCloseBtnClick() {
        // The stat is sent before navigating back.
        StatInfo.obtain().setBizId(LingxiConst.STAT.LOGIN_SUCCESS_SET_PWD_CANCEL).send();
        getNavigator().goBack(null);
    }

    @VMAction(name = ACTION_SET_PASSWORD_CLICK, type = 1)
    protected void onClickSetPassword(View view) {
        // The network check comes first, so nothing is validated, encrypted or sent while offline.
        if (!NetWorkUtil.isNetworkAvailable()) {
            AppContextHelper.toast("没有网络!");
            return;
        }

        // Empty input stays null and is passed as-is to the validity check, which decides whether
        // to continue.
        String content = null;
        if (mPswText.get() != null) {
            content = mPswText.get().toString();
        }

        if (!AccountUtil.checkUCNewPasswordValid(content)) {
            return;
        }

        // If encryption fails, the method aborts before any request is made, so the loading
        // indicator is never shown.
        try {
            content = SecurityCtrl.encryptPassword(1, content);
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(false);
            return;
        }
        // clusterCode goes before serviceTicket to match the constructor's parameter order.
        mRequestParams = new SetPasswordRequestParams(content, mClusterCode, mServiceTicket);
        // The indicator is shown only when load() returns true.
        if (load(mRemoteSetPasswordResponse, SDKServerData.createParam(
                mRequestParams.serviceName(),
                mRequestParams))) {
            mLoadingVisibility.set(View.VISIBLE);
        }
    }

    @VMBindTo(PROP_REMOTE_SET_PASSWORD_RESPONSE)
    protected void onRemoteSetPasswordResponse(Response res) {
        // A null value returns early and leaves the loading indicator as it is.
        if (res == null) {
            return;
        }
        mLoadingVisibility.set(View.GONE);
        // On success it toasts the success string and goes back. On failure it toasts the server
        // message, or a fixed fallback when that is empty. The stat below is sent in both cases
        // with the result and code.
        boolean resultSuccess = Response.success(res);
        if (resultSuccess) {
            UCLog.debug("", "", "设置密码请求成功", BundleApp.getInstance().getPackageSimpleName());
            AppContextHelper.toast(getContext().getResources().getString(R.string.lx_password_set_success));
            getNavigator().goBack(null);
        } else {
            UCLog.debug("", "", "设置密码请求失败:" + res.code() + ", " + res.msg(), BundleApp.getInstance().getPackageSimpleName());
            AppContextHelper.toast(StringUtil.ensureNotEmpty(res.msg(), "网络没有响应，请稍后再试"));
        }

        StatInfo.obtain()
                .setBizId(LingxiConst.STAT.LOGIN_SUCCESS_SET_PWD_RESULT)
                .setBizResult(resultSuccess)
                .setBizRespCode(res.code())
                .send();
    }

    @Override
    public void onEntering(boolean back, Class fromClass, Params params) {
        super.onEntering(back, fromClass, params);

        mPasswordSettingShowing = true;
        StatInfo.obtain().setBizId(LingxiConst.STAT.LOGIN_SUCCESS_SET_PWD_SHOW).send();
        // Keys 101 to 103 must hold Strings or the casts throw. A missing phone number still
        // reaches getDisplay in updateUI.
        mPhoneNumber = params.get(PasswordSetting.KEY_PHONE_NUM);
        mServiceTicket = params.get(PasswordSetting.KEY_SERVICE_TICKET);
        mClusterCode = params.get(PasswordSetting.KEY_CLUSTER_CODE);
        updateUI();
    }

    @Override
    public void onLeaved(boolean finish, Params params) {
        // The flag is cleared before super.onLeaved runs.
        mPasswordSettingShowing = false;
        super.onLeaved(finish, params);
        Log.d(TAG, "onLeaved and publish PWD_SETTING_EVENT_CLOSED:" + finish);
        UCLog.debug(TAG + " onLeaved and publish PWD_SETTING_EVENT_CLOSED:" + finish);
        // Published on every leave, whether or not finish is set.
        GlobalEventPublisher.instance().publish(GlobalEvents.BIZ_GLOBAL_EVENTS.PWD_SETTING_EVENT_CLOSED, params);
    }

    private void updateUI() {
        Resources resources = getContext().getResources();
        // The display form of the phone number fills the placeholder in lx_password_set_tips.
        String tips = AccountSensitiveHandler.getDisplay(mPhoneNumber);
        String formatTips = resources.getString(R.string.lx_password_set_tips, tips);
        mSetPwdTipsText.set(formatTips);
    }
}
