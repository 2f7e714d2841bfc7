/*
 * Drives the Alipay authorization login screen. A click on the bound entry view asks the SDK
 * server for signed auth info, and the reply arrives through the bound property, where it is
 * parsed and handed to the Alipay AuthTask. When Alipay reports success, the returned auth code is
 * wrapped in AlipayLoginParams and passed to the inherited login flow as account type 504. This
 * screen uses no login history, so the history hooks are stubs.
 */
package cn.uc.gamesdk.account.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.uc.gamesdk.account.baseVM.ManualLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.view.HistoryItemView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/***
 * 支付宝授权登录
 */
@VMView(view = AlipayLoginView.class)
public class AlipayLoginVM extends ManualLoginVM {

    private static final String TAG = "AlipayLoginVM";

    public static final String ACTION_CLICK_LOGIN = "actCLICK_LOGIN";
    private static final String PROP_AUTH_SIGN = "propAuthSign";

    /**
     * Holds the server reply to the auth-info request; it shares its property name with the
     * binding on onAuthSignResponse.
     */
    @VMProp(name = PROP_AUTH_SIGN)
    private Property<Response> mAuthSignResp = new Property<>(new SDKServerData(Priority.HIGH));

    public AlipayLoginVM(INavigator navigator) {
        super(navigator);
    }

    @VMAction(name = ACTION_CLICK_LOGIN, type = 1)
    protected void onClickLogin() {
        // The loading indicator is shown only when load accepts the request; onAuthSignResponse
        // hides it again once a reply arrives.
        if (load(mAuthSignResp, SDKServerData.createParam("account.getThirdPartyFastLoginAuthInfo", new AuthLoginInfoRequestParam()))) {
            mLoadingVisibility.set(View.VISIBLE);
        }
    }

    @VMBindTo(PROP_AUTH_SIGN)
    private void onAuthSignResponse(Property<Response> prop) {
        // An unset property is ignored, so the indicator stays visible until a real response comes
        // in.
        if (prop == null || prop.get() == null) {
            return;
        }
        mLoadingVisibility.set(View.GONE);
        if (!prop.get().success()) {
            AppContextHelper.toast("登录请求失败.");
            return;
        }
        AuthSignResponse response = prop.get().get(AuthSignResponse.class);
        if (response == null) {
            AppContextHelper.toast("登录请求失败.");
        } else {
            UCLog.debug(TAG, "", "Alipay auth sign:" + response.authInfo);
            launchAlipay(response.authInfo);
        }
    }

    private void launchAlipay(String authInfo) {
        Activity activity = PluginContextWrapper.toActivity(getContext());
        try {
            // authV2 blocks until the user finishes in Alipay and returns the result as a map; the
            // signed string is passed through unchanged.
            Map map = new AuthTask(activity).authV2(authInfo, true);

            UCLog.debug(TAG, "", "Alipay auth return keys:" + (map == null ? null : map.keySet()));

            AuthResult authResult = new AuthResult(map, true);

            // Success needs both resultStatus 9000 and resultCode 200; any other combination falls
            // to the failure toast.
            if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                // 授权成功
                String authCode = authResult.getAuthCode();

                UCLog.debug(TAG, "", "Alipay auth code received");
                //走登录
                mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
                // 504 matches getAccountType, and mLoginMode is set before execLogin so this login
                // runs in that mode.
                execLogin(AccountType.ALIPAY_AUTH, new AlipayLoginParams(authCode, AlipayLoginParams.LOGIN_TYPE_MANUAL));
            } else {
                // 其他状态值则为授权失败
                AppContextHelper.toast("支付宝授权失败");
            }
        } catch (Throwable e) {
            // Any throwable from the Alipay SDK or from parsing its result ends in the same
            // failure toast.
            e.printStackTrace();
            AppContextHelper.toast("支付宝授权失败");
        }
    }


    /**
     * Gson target for the server reply; authInfo is the signed string given to Alipay.
     */
    private static class AuthSignResponse {
        @SerializedName("authInfo")
        @Expose
        private String authInfo;
    }

    /**
     * Body of the auth-info request; thirdPartyName is its only field.
     */
    private static class AuthLoginInfoRequestParam {
        @SerializedName("thirdPartyName")
        @Expose
        private String thirdPartyName = "alipay";
    }


    @Override
    protected void loadAllRecords() {
        // These history hooks are not expected to run for this screen, which Check.d(false) marks.
        Check.d(false);
    }

    @Override
    protected void updateItemView(HistoryItemView historyItem, STLoginHistory record) {
        Check.d(false);
    }

    @Override
    protected int getAccountType() {
        return AccountType.ALIPAY_AUTH;
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory stLoginHistory) {
        // Rejects every stored history record.
        return false;
    }

    @Override
    protected void onSecondInputMasked() {
    }

    @Override
    protected String toPresentName(STLoginHistory stLoginHistory) {
        return null;
    }

}
