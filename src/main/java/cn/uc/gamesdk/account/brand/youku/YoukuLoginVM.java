/*
 * Main login page for this brand. A click on the token-login entry checks the network first. It
 * then reads a unit id from the manifest meta-data and asks AuthManager for a union token. The
 * callback turns a token into YoukuLoginParams and calls execLogin with account type 705. The
 * server reply comes back through onLoginResponse, which sends result stats and, when a config
 * switch is on, updates the persisted tips flag that YoukuLoginView reads. The other actions only
 * send a stat and move to the sibling brand pages. The login-history hooks are empty, because this
 * page accepts no history records.
 */
package cn.uc.gamesdk.account.brand.youku;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.account.baseVM.ManualLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.account.view.HistoryItemView;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.settings.Prefs;

import com.youku.auth.AuthManager;
import com.youku.auth.callback.ICallback;
import com.youku.auth.result.UnionTokenInfo;

/**
 * usage: youku login page.
 *
 */
@VMView(view = YoukuLoginView.class)
public class YoukuLoginVM extends ManualLoginVM {
    public static final String ACTION_UC_PHONE_LOGIN_CLICK = "ucPHONE_LOGIN";
    public static final String ACTION_UC_LOGIN_CLICK = "ucUC_LOGIN";
    public static final String ACTION_YOUKU_CLICK_LOGIN = "youkuCLICK_LOGIN";
    public static final String ACTION_UC_HELP_CLICK = "ucHELP_REGISTER";
    public static final String ACTION_UC_REGISTER_CLICK = "ucCLICK_REGISTER";

    private static final String PROP_AUTH_SIGN = "propAuthSign";

    private static final String TAG = "YoukuLoginVM";
    @VMProp(name = PROP_AUTH_SIGN)
    private Property<Response> mAuthSignResp = new Property<>(new SDKServerData(Priority.HIGH));

    private static final String FROM = "authLogin";

    public YoukuLoginVM(INavigator nav ) {
        super(nav);
    }

    @VMAction(name = ACTION_UC_REGISTER_CLICK, type = 1)
    protected void onClickUCRegister() {
        // 注册页面显示点击行为
        StatInfo.obtain().setBizId(20300403).send();
        getNavigator().goForward(YoukuRegisterVM.class, null, true);
    }

    @VMAction(name = ACTION_UC_PHONE_LOGIN_CLICK, type = 1)
    protected void onClickPhoneLogin() {
        // 手机登录引导页面显示行为
        StatInfo.obtain().setBizId(20300203).send();
        getNavigator().goForward(YoukuPhoneLoginVM.class, null, true);
    }

    @VMAction(name = ACTION_UC_LOGIN_CLICK, type = 1)
    protected void onClickUCLogin() {
        // 统一登录页面显示点击行为
        StatInfo.obtain().setBizId(20300303).send();
        getNavigator().goForward(YoukuUCLoginVM.class, null, true);
    }

    /**
     * The help page opens as an H5 page through PluginInvoker. Its stat is sent only when
     * getHelpStatClickId gives an id other than -1.
     */
    @VMAction(name = ACTION_UC_HELP_CLICK, type = 1)
    protected void onClickHelp() {
        PluginInvoker.openH5("displayWebPage", getHelpUrl(), null);
        int bizId = getHelpStatClickId();
        if (bizId != -1) {
            StatInfo.obtain().setBizId(bizId).send();
        }
    }

    @VMAction(name = ACTION_YOUKU_CLICK_LOGIN, type = 1)
    protected void onClickYoukuLogin() {
        // 优酷登陆按钮被点击
        StatInfo.obtain().setBizId(20300103).send();
        // The check runs before any auth call, so with no network the user only sees a toast and
        // AuthManager is never asked for a token.
        if(!NetWorkUtil.isNetworkAvailable()){
            Toast.makeText(BundleApp.getInstance().getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        loginYouku();
    }

    /**
     * This page shows no login history: isAcceptableHistoryType rejects every record, so these
     * history hooks have no behaviour of their own.
     */
    @Override
    protected void loadAllRecords() {
        // youku no implement
        Check.d(false);
    }

    @Override
    protected void updateItemView(HistoryItemView view, STLoginHistory loginHistory) {
        // youku no implement
        Check.d(false);
    }

    @Override
    protected void onSecondInputMasked() {
    }

    @Override
    protected String toPresentName(STLoginHistory loginHistory) {
        return null;
    }

    @Override
    public void onEntering(boolean isBack, Class prev, Params fromBundle) {
        super.onEntering(isBack, prev, fromBundle);
        // The page-view stat is sent only on a fresh entry, not when coming back to this page from
        // a later one.
        if (!isBack) {
            // 登录页面显示行为
            StatInfo.obtain().setBizId(20300002).send();
        }
    }

    @Override
    protected void onLoginResponse(Response resp) {
        // The base class handles the response first, and this override only adds stats and side
        // effects. Success with config youkuActivitySwitch equal to 1 (the default is 0) stores a
        // local-login mark in Prefs and clears the tips flag, so YoukuLoginView hides its tips
        // view next time. A failed non-null response toasts its message if it has one. A null
        // response sends no stat at all.
        super.onLoginResponse(resp);
        if (Response.success(resp)) {
            // 优酷登录结果
            StatInfo.obtain().setBizId(20400401).setBizResult(true).send();
            int youkuSwitch = SystemConfig.instance().get("youkuActivitySwitch", 0);
            boolean isOpen = youkuSwitch == 1;
            if (isOpen) {
                Prefs.put("perfs_key_local_has_yk_logined", 1);
                PersistedObjs.getInstance().putBoolean("watting_for_show_yk_tips", false);
            }
        } else if (resp != null) {
            // 优酷登录结果
            StatInfo.obtain().setBizId(20400401).setBizResult(false).send();
            if (!TextUtils.isEmpty(resp.msg())) {
                AppContextHelper.toast(resp.msg());
            }
        }
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory history) {
        return false;
    }

    /**
     * The result arrives later on the callback, not as a return value. Only that callback drives
     * the server login, so nothing after getUnionToken may assume a token exists.
     */
    private void loginYouku() {
        StatInfo.obtain().setBizId(20400205).send();

        final Activity activity = PluginContextWrapper.toActivity(getContext());
        String youkuUnitId = getMetaString("YOUKU_UNIT_ID");
        ICallback<UnionTokenInfo> callback = new ICallback<UnionTokenInfo>() {
            @Override
            public void onSuccess(UnionTokenInfo unionTokenInfo) {
                if (unionTokenInfo != null) {
                    // 授权成功
                    StatInfo.obtain().setBizId(20400301).setBizResult(true).send();
                    // mLoginMode is switched before execLogin. Account type 705 matches
                    // getAccountType, and the parameters carry the union token with
                    // LOGIN_TYPE_MANUAL.
                    mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
                    execLogin(AccountType.YOUKU_AUTH, new YoukuLoginParams(unionTokenInfo.mUnionToken, YoukuLoginParams.LOGIN_TYPE_MANUAL));
                } else {
                    // 授权失败
                    StatInfo.obtain().setBizId(20400301).setBizResult(false).put("code", "-1")
                            .put("msg", "onSuccess unionTokenInfo return null!").send();
                    AppContextHelper.toast("优酷授权失败!");
                }
            }
            @Override
            public void onFailure(UnionTokenInfo failedInfo) {
                // The failure path logs the SDK's result code and message, shows the code in a
                // toast, and sends both in the failure stat. No server login is made.
                UCLog.error("youku login onFailure, msg:" + failedInfo.getResultMsg() + ", code:" + failedInfo.getResultCode());
                AppContextHelper.toast("优酷授权失败:" + failedInfo.getResultCode());
             // 授权失败
                StatInfo.obtain().setBizId(20400301).setBizResult(false).put("code",String.valueOf(failedInfo.getResultCode()))
                .put("msg", failedInfo.getResultMsg()).send();
            }
        };
        AuthManager.getInstance().getUnionToken(activity, callback,youkuUnitId,FROM);
    }

    @Override
    protected int getAccountType() {
        return AccountType.YOUKU_AUTH;
    }

    /**
     * Reads the key from this app's manifest meta-data through the package manager. It returns
     * null when the package info can't be read, has no meta-data bundle or lacks the key;
     * otherwise it converts the stored value with String.valueOf.
     */
    private String getMetaString(String key) {
        String value = null;
        ApplicationInfo applicationInfo = null;
        try {
            Context context = BundleApp.getInstance().getContext();
            PackageManager pm = context.getPackageManager();
            applicationInfo = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != applicationInfo && null != applicationInfo.metaData) {
            Object stored = applicationInfo.metaData.get(key);
            value = stored == null ? null : String.valueOf(stored);
        }
        return value;
    }
}
