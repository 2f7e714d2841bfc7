/*
 * Drives the page shown after an Alipay (504) or Taobao (704) authorization, which either asks the
 * user to bind a phone number or shows that binding failed. onEntering reads the third-party JSON
 * and the account type from the navigation params. updateUI then turns authType into visibility
 * properties that the view observes through shared property names. Button actions navigate back,
 * either with the bind result and mobile string or with null, and send stats whose IDs depend on
 * the account type. The checkbox state arrives through a listener action, and clicks on terms
 * links arrive as events 500004 and 500005.
 */
package cn.uc.gamesdk.account.brand.lingxi.bind3rd;

import android.view.View;

import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.config.RemoteH5PageConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * 第三方授权后绑定手机号 vm（账号类型 504: 支付宝，704: 淘宝）
 */
@VMView(view = Bind3rdPhoneView.class)
public class Bind3rdPhoneVM extends BaseLoginVM
{
    /**
     * These action names must match the VMBindTo values in Bind3rdPhoneView, which attach them to
     * its buttons.
     */
    public static final String ACTION_BACK_CLICK = "clickTitleBack";
    public static final String ACTION_CLOSE_CLICK = "clickTitleClose";
    public static final String ACTION_CLICK_CANCEL = "clickCancel";
    public static final String ACTION_CLICK_LOGIN = "clickLogin";

    @VMAction(name = "clickTitleBack", type = 1)
    void onClickTitleBack()
    {
        getNavigator().goBack(null);
    }

    @VMAction(name = "clickTitleClose", type = 1)
    void onClickTitleClose()
    {
        // Stats are sent only on the bind page (authType 1 or 2), and only for types 504 and 704;
        // on the failure page, closing just goes back.
        getNavigator().goBack(null);
        if (isNowShowingBindAuthPage())
        {
            if (mAccountType.get().intValue() == AccountType.ALIPAY_AUTH)
            {
                StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_AUTH_PAGE_CLICK_CLOSE).send();
            }
            else if (mAccountType.get().intValue() == AccountType.TAOBAO_AUTH)
            {
                StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_AUTH_PAGE_CLICK_CLOSE).send();
            }
        }
    }

    @VMAction(name = "clickCancel", type = 1)
    void onCancel()
    {
        getNavigator().goBack(null);
        if (isNowShowingBindAuthPage())
        {
            StatInfo statInfo = null;
            // isTermsChecked is true when the terms checkbox is visible, whatever its ticked
            // state, so bizResult is 1 for a visible checkbox and 2 otherwise.
            boolean isTermsChecked = this.mTermsCheckVisibility.get() == View.VISIBLE;
            if (mAccountType.get().intValue() == AccountType.ALIPAY_AUTH)
            {
                statInfo = StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_AUTH_PAGE_CLICK_BACK);
            }
            else if (mAccountType.get().intValue() == AccountType.TAOBAO_AUTH)
            {
                statInfo = StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_AUTH_PAGE_CLICK_BACK);
            }
            if (statInfo != null)
            {
                statInfo.setBizResult(isTermsChecked ? 1 : 2).send();
            }
        }
    }

    /**
     * 点击确定，绑定手机号
     */
    @VMAction(name = "clickLogin", type = 1)
    void onLoginConfirm()
    {
        // This guard runs before the authType branches: a visible but unticked checkbox blocks
        // confirmation with a toast. Once past it, authType 1 and 2 always take the bind path
        // below.
        if (mTermsCheckVisibility.get().intValue() == View.VISIBLE && !mTermsCheckedStatus)
        {
            AppContextHelper.toast("请阅读并同意条款");
            return;
        }
        if (mAuthType == 1)
        {
            // 如果 terms check view没显示 or 显示且已勾选，bind
            if (mTermsCheckVisibility.get().intValue() != View.VISIBLE || mTermsCheckedStatus)
            {
                UCLog.debug("Bind3rdPhoneVM onLoginConfirm, and terms checked, now start bind");
                // 执行绑定手机号逻辑
                Params params = Params.obtain(KEY_USER_AUTH_RESULT, true);
                // The caller receives KEY_USER_AUTH_RESULT set to true, plus the
                // accountThroughMobile string read from the third-party JSON.
                params.put(KEY_ACCOUNT_THROUGH_MOBILE, mAccountThroughMobile);
                getNavigator().goBack(params);
                return;
            }
            // 显示条款 view且未勾选，不处理
            else
            {
                UCLog.debug("Bind3rdPhoneVM onLoginConfirm, and terms not checked, need checked and then login");
                AppContextHelper.toast("请阅读并同意条款");
            }
        }
        else if (mAuthType == 2)
        {
            // 如果 terms check view没显示 or 显示且已勾选，bind
            if (mTermsCheckVisibility.get().intValue() != View.VISIBLE || mTermsCheckedStatus)
            {
                UCLog.debug("Bind3rdPhoneVM onLoginConfirm, and terms checked, now start bind");
                // 执行绑定手机号逻辑
                Params params = Params.obtain(KEY_USER_AUTH_RESULT, true);
                params.put(KEY_ACCOUNT_THROUGH_MOBILE, mAccountThroughMobile);
                getNavigator().goBack(params);
                return;
            }
            // 显示条款 view且未勾选，不处理
            else
            {
                UCLog.debug("Bind3rdPhoneVM onLoginConfirm, and terms not checked, need checked and then login");
                AppContextHelper.toast("请阅读并同意条款");
            }
        }
        else
        {
            // Any other authType, including 3, 4, or -1 when updateUI never ran, goes back with
            // null params, so the caller gets no auth result.
            UCLog.warn("Bind3rdPhoneVM onLoginConfirm, 不应该走到这里，请检查逻辑是否正确");
            // 有问题了，啥也不干直接退出
            getNavigator().goBack(null);
        }
    }

    //================================== 条款start

    /**
     * 条款选中变化监听函数
     */
    public static final String ACTION_TERMS_CHECKED_CHANGE_LISTENER = "termsCheckedChangeListener";
    // 条款-个人信息提交-服务条款
    private String mUserTermsServiceUrl;
    // 条款-个人信息提交-隐私政策
    private String mUserPrivacyPolicyUrl; // 隐私

    /**
     * 当前checked状态，默认未被check
     */
    private boolean mTermsCheckedStatus = false;

    /**
     * 条款checkbox选中状态监听函数
     *
     * @param view          当前条款View
     * @param isTermChecked 是否勾选
     */
    @VMAction(name = ACTION_TERMS_CHECKED_CHANGE_LISTENER, type = 9)
    protected void onTermsCheckedChangeListener(View view, boolean isTermChecked)
    {
        // Only stores the ticked state; onLoginConfirm reads it.
        this.mTermsCheckedStatus = isTermChecked;
    }

    /**
     * 点击服务条款的事件
     *
     * @param eventObj url string
     */
    @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLICK_USER_TERMS_SERVICE)
    void onClickUserTermsService(Object eventObj)
    {
        // Payloads that are not a String are ignored; a String is opened as a web page.
        if (eventObj instanceof String)
        {
            UCLog.debug("Bind3rdPhoneVM" + "onClickUserTermsService, 接收到点击服务条款事件, url:" + eventObj);
            String url = (String) eventObj;
            PluginInvoker.openH5("displayWebPage", url, null);
        }
    }

    /**
     * 点击隐私协议条款的事件
     *
     * @param eventObj url string
     */
    @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLICK_USER_PRIVACY_POLICY)
    void onClickUserPrivacyPolicy(Object eventObj)
    {
        // This event is published by the terms spans built in LingxiPrivacyHelper, carrying their
        // configured link.
        if (eventObj instanceof String)
        {
            UCLog.debug("Bind3rdPhoneVM" + "onClickUserPrivacyPolicy, 接收到点击用户隐私事件, url:" + eventObj);
            String url = (String) eventObj;
            PluginInvoker.openH5("displayWebPage", url, null);
        }
    }

    //================================== 条款end

    /**
     * 返回给调用方的授权结果 key
     */
    public static final int KEY_USER_AUTH_RESULT = 102;
    /**
     * 第三方授权的账号以哪个第三方为主 string
     */
    public static final int KEY_ACCOUNT_THROUGH_MOBILE = 103;
    /**
     * Keys read from the third-party JSON in updateUI; both must be present.
     */
    private static final String JSON_KEY_AUTH_TYPE = "authType"; // int
    private static final String JSON_KEY_ACCOUNT_THROUGH_MOBILE = "accountThroughMobile"; // 关联的三方 str


    /**
     * 输入参数:第三方返回的结果 json. 整个外部传入的 json
     */
    public static final int KEY_BIND_THIRD_PARTY_DATA = 101;
    /**
     * 第三方类型, ACCOUNT_TYPE 取值之一
     */
    public static final int KEY_ACCOUNT_TYPE = 104;
    private static final String TAG = "Bind3rdPhoneVM";

    /**
     * 授权完成，已跳转开启绑定手机号页面，title显示开关
     */
    public static final String PROP_TITLE_VISIBILITY = "titleVisibility";
    /**
     * 绑定手机号页面，权限列表显示开关
     */
    public static final String PROP_PERMISSION_LIST_VISIBILITY = "permissionListVisibility";

    /**
     * 绑定手机号失败，文言提示显示开关
     */
    public static final String PROP_FAILED_TIPS_VISIBILITY = "failedTipsVisibility";

    /**
     * 条款勾选框可见性
     */
    public static final String PROP_TERMS_CHECK_VISIBILITY = "termsCheckVisibility";

    /**
     * 绑定手机号按钮可见性
     */
    public static final String PROP_BIND_PHONE_BTN_VISIBILITY = "bindPhoneBtnVisibility";

    /**
     * 把传入的 accountType 传递到 绑定页面
     */
    public static final String PROP_ACCOUNT_TYPE = "accountType";

    @VMProp(name = PROP_TITLE_VISIBILITY)
    protected ViewProperty.Visibility mTitleVisibility = new ViewProperty.Visibility(
            View.VISIBLE);

    @VMProp(name = PROP_PERMISSION_LIST_VISIBILITY)
    protected ViewProperty.Visibility mPermissionListVisibility = new ViewProperty.Visibility(
            View.VISIBLE);

    @VMProp(name = PROP_FAILED_TIPS_VISIBILITY)
    protected ViewProperty.Visibility mFailedTipsVisibility = new ViewProperty.Visibility(
            View.GONE);
    @VMProp(name = PROP_TERMS_CHECK_VISIBILITY)
    private final ViewProperty.Visibility mTermsCheckVisibility = new ViewProperty.Visibility(
            View.GONE);


    @VMProp(name = PROP_BIND_PHONE_BTN_VISIBILITY)
    private final ViewProperty.Visibility mBindPhoneBtnVisibility = new ViewProperty.Visibility(
            View.VISIBLE);

    /**
     * Defaults to 504 until onEntering sets the passed type; the view picks its title from this
     * value.
     */
    @VMProp(name = PROP_ACCOUNT_TYPE)
    private final Property<Integer> mAccountType = new Property<>(
            AccountType.ALIPAY_AUTH);

    /**
     * 当前授权类型：1、2 显示绑定授权页面；3、4 显示绑定失败提示
     */
    private int mAuthType = -1;
    /**
     * 第三方授权的手机号等，点击"绑定手机号"按钮时会带回外部
     */
    private String mAccountThroughMobile = null;

    public Bind3rdPhoneVM(INavigator navigator)
    {
        super(navigator);
        // The terms and privacy URLs stay null when no RemoteH5PageConfig is available.
        RemoteH5PageConfig h5PageConfig = SafeSystemConfig.get(RemoteH5PageConfig.class);
        if (h5PageConfig != null)
        {
            mUserTermsServiceUrl = h5PageConfig.getmUserTermsServiceUrl();
            mUserPrivacyPolicyUrl = h5PageConfig.getmUserPrivacyPolicyUrl();
        }
    }

    @Override
    public void onEntering(boolean fromBackstack, Class from, Params params)
    {
        super.onEntering(fromBackstack, from, params);
        // Params are read only on a fresh entry; returning from the back stack keeps the earlier
        // state. KEY_BIND_THIRD_PARTY_DATA must hold a JsonObject and KEY_ACCOUNT_TYPE an int.
        if (!fromBackstack)
        {
            JsonObject thirdData = params.get(KEY_BIND_THIRD_PARTY_DATA);
            int accountType = (int) params.get(KEY_ACCOUNT_TYPE);
            // 赋值，view绑定数值，更新这个值给外部
            mAccountType.set(accountType);
            // The account type is set first because updateUI reads it to choose stat IDs.
            this.updateUI(thirdData);
        }
    }

    private void updateUI(JsonObject thirdData)
    {
        mAccountThroughMobile = thirdData.get(JSON_KEY_ACCOUNT_THROUGH_MOBILE).getAsString();
        mAuthType = thirdData.get(JSON_KEY_AUTH_TYPE).getAsInt();
        int accountType = mAccountType.get().intValue();
        // authType 1 shows the bind page with the terms checkbox, 2 shows the bind page without
        // it, and 3 or 4 show only the failure tip; any other value leaves the properties
        // unchanged. Stats use IDs starting 2101 for 504 and 2102 for 704.
        switch (mAuthType)
        {
            case 1:
            {
                mTitleVisibility.set(View.VISIBLE);
                mFailedTipsVisibility.set(View.GONE);
                mPermissionListVisibility.set(View.VISIBLE);
                mTermsCheckVisibility.set(View.VISIBLE);
                mBindPhoneBtnVisibility.set(View.VISIBLE);
                if (accountType == AccountType.ALIPAY_AUTH)
                {
                    StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_AUTH_PAGE_SHOW).setBizResult(1).send();
                }
                else if (accountType == AccountType.TAOBAO_AUTH)
                {
                    StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_AUTH_PAGE_SHOW).setBizResult(1).send();
                }
            }
            break;
            case 2:
            {
                mTitleVisibility.set(View.VISIBLE);
                mFailedTipsVisibility.set(View.GONE);
                mPermissionListVisibility.set(View.VISIBLE);
                // INVISIBLE still ends up GONE after the switch, because only VISIBLE survives the
                // final check.
                mTermsCheckVisibility.set(View.INVISIBLE);
                mBindPhoneBtnVisibility.set(View.VISIBLE);
                if (accountType == AccountType.ALIPAY_AUTH)
                {
                    StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_AUTH_PAGE_SHOW).setBizResult(2).send();
                }
                else if (accountType == AccountType.TAOBAO_AUTH)
                {
                    StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_AUTH_PAGE_SHOW).setBizResult(2).send();
                }
            }
            break;
            case 3:
            case 4:
            {
                mTitleVisibility.set(View.GONE);
                mFailedTipsVisibility.set(View.VISIBLE);
                mPermissionListVisibility.set(View.GONE);
                mTermsCheckVisibility.set(View.GONE);
                mBindPhoneBtnVisibility.set(View.GONE);
                if (accountType == AccountType.ALIPAY_AUTH)
                {
                    StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_AUTH_PAGE_FAIL_SHOW).send();
                }
                else if (accountType == AccountType.TAOBAO_AUTH)
                {
                    StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_AUTH_PAGE_FAIL_SHOW).send();
                }
            }
            break;
            default:
                break;
        }
        // 仅在旧版隐私配置下显示条款勾选框
        if (mTermsCheckVisibility.get().intValue() == View.VISIBLE && SafeSystemConfig.get("showNewPrivacy", 0) == 0)
        {
            // The checkbox stays visible only when authType 1 made it visible and showNewPrivacy
            // is 0. For example, authType 1 with showNewPrivacy 1 hides it, which also lets
            // onLoginConfirm skip the tick requirement.
            mTermsCheckVisibility.set(View.VISIBLE);
        }
        else
        {
            mTermsCheckVisibility.set(View.GONE);
        }
    }

    /**
     * 是否现在显示的是绑定手机号授权界面
     *
     * @return true:showing,false:in other case
     */
    private boolean isNowShowingBindAuthPage()
    {
        // True for the two bind-page types; cancel and close use it to limit their stats to that
        // page.
        return mAuthType == 2
                || mAuthType == 1;
    }

    @Override
    protected int getAccountType()
    {
        // Always reports 504 to the base class, whatever mAccountType holds, so Taobao pages
        // report 504 here too.
        return AccountType.ALIPAY_AUTH;
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory history)
    {
        // Rejects every login history entry.
        return false;
    }
}
