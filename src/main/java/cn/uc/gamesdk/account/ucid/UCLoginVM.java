/*
 * View model for the account-and-password login screen bound to UCLoginView. customView decides
 * whether the one-key button and the register entry are shown, and packs both choices into
 * mViewType. onEntering records an account id passed in params. When the screen is entered forward
 * from OneKeyLoginBizVM, it hides itself and forwards to getOneKeyBackVMClass. mFoundAccountId
 * links onEntering, statRequestLogin and onAccountInputTextChanged: the id is added to the login
 * stat only while the typed account is unchanged.
 */
package cn.uc.gamesdk.account.ucid;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import cn.uc.gamesdk.account.brand.share.login.BrandLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.onekey.OneKeyLoginBizVM;
import cn.uc.gamesdk.account.onekey.OneKeyLoginConditionCheck;
import cn.uc.gamesdk.account.phone.PhoneLoginVM;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.security.SecurityCtrl;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * UC账号登录
 */

@VMView(view = UCLoginView.class)
public class UCLoginVM extends BrandLoginVM {

    @VMProp(name = "oneKeyVisibility")
    protected ViewProperty.Visibility mOneKeyVisibility = new ViewProperty.Visibility(View.GONE);
    @VMProp(name = "viewVisibility")
    protected ViewProperty.Visibility mViewVisibility = new ViewProperty.Visibility(View.VISIBLE);

    public static final String PROP_ONE_KEY_VISIBILITY = "oneKeyVisibility";
    public static final String PROP_VIEW_VISIBILITY = "viewVisibility";

    /**
     * Account id taken from params key 5201, and cleared on any edit of the account field.
     */
    private String mFoundAccountId;

    public UCLoginVM(INavigator navigator) {
        super(navigator);
    }

    @Override
    protected void loadAllRecords() {
        // History is loaded once, and later calls keep the cached list.
        if (mAllRecords == null) {
            mAllRecords = LoginHistoryLoader.instance().allHistories(AccountType.UC);
        }
    }

    @Override
    protected String toPresentName(STLoginHistory acc) {
        if (acc == null) {
            return null;
        }

        // Prefers the login name and falls back to the UCID when the name is empty.
        if (!StringUtil.isEmpty(acc.mLoginName)) {
            return acc.mLoginName;
        } else {
            return acc.mUCID;
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected LoginParams createLoginParams(String username, String password) {
        try {
            // Encrypts with type 1, the same value as the default mEncryptType in UCIDLoginParams.
            password = SecurityCtrl.encryptPassword(1, password);
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(false);
        }
        return new UCIDLoginParams(username, password);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected LoginParams createLoginParams(STLoginHistory acc) {
        // The history record builds its own params, and acc is dereferenced without a null check.
        return acc.generateLoginParams();
    }

    @SuppressWarnings("unchecked")
    @VMAction(name = "actionSecondBtnClick", type = 1)
    protected void onOneKeyLoginClick() {
        getNavigator().goForward(OneKeyLoginBizVM.class, null);
        // mViewType is 2 only when one-key login is possible and the history has no room for
        // another account (see customView); that case selects the first id.
        int bizId = mViewType == 2 ? 10700403 : 10500403;
        StatInfo.obtain().setBizId(bizId).send();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onEntering(boolean back, Class sourceVMCls, Params params) {
        // The empty default means a missing key leaves any earlier recorded id in place.
        String accountId = Params.get(params, ParamKey.FOUND_ACCOUNT_ID, "");
        if (!StringUtil.isEmpty(accountId)) {
            mFoundAccountId = accountId;
        }

        StatInfo.obtain().setBizId(20200002L).send();

        super.onEntering(back, sourceVMCls, params);
        // 一键登录失败, 返回登录页
        if (back && sourceVMCls == OneKeyLoginBizVM.class) {
            mViewVisibility.set(View.GONE);
            UIHandler.postDelayed(new Runnable() {
                @SuppressWarnings("rawtypes")
                @Override
                public void run() {
                    getNavigator().goForward(getOneKeyBackVMClass(), null, true);
                }
            }, 0L);
        }
    }

    /**
     * Subclasses override this to choose the page shown after returning from one-key login.
     */
    @SuppressWarnings("rawtypes")
    protected Class<? extends INavigable> getOneKeyBackVMClass() {
        // 默认返回手机登录页
        return PhoneLoginVM.class;
    }

    @Override
    protected void statRequestLogin(Response response) {
        // A bizId of -1 skips only the per-type stat; the 20220004 stat below is always sent.
        int bizId = requestLoginBizId();
        if (bizId != -1) {
            StatInfo info = StatInfo.obtain().setBizId(bizId).setBizResponse(response);
            // 统计登录传入账号对应的accountId
            if (!StringUtil.isEmpty(mFoundAccountId)) {
                info.put("bizFoundAccId", mFoundAccountId);
            }
            info.send();
        }
        StatInfo.obtain().setBizId(20220004L).setBizResponse(response).send();
    }

    @Override
    protected void onAccountInputTextChanged(Editable s) {
        super.onAccountInputTextChanged(s);
        // 一旦修改了账号，accountId必然是无效的
        mFoundAccountId = null;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void customView() {
        boolean canOneKeyLogin = OneKeyLoginConditionCheck.instance().canOneKeyLogin();

        mOneKeyVisibility.set(canOneKeyLogin ? View.VISIBLE : View.GONE);

        loadAllRecords();
        // A null or empty history counts as 0 records.
        int accountRecordNum = CollectionUtil.isEmpty(mAllRecords) ? 0 : mAllRecords.size();
        // The limit comes from SystemConfig and defaults to 99. At or above the limit, the
        // register entry is hidden.
        int maxUcAccountNum = SystemConfig.instance().get("maxUcAccountNum", Integer.valueOf(99)).intValue();
        boolean noRoomForUCAccount = accountRecordNum >= maxUcAccountNum;
        boolean hasRoomForUCAccount = !noRoomForUCAccount;
        StatInfo.obtain().setBizId(10000901L).setBizResult(noRoomForUCAccount ? 1 : 0).send();
        mRegisterVisiility.set(hasRoomForUCAccount ? View.VISIBLE : View.GONE);

        // Bit 1 means one-key is available and bit 0 means there is room to register. For example,
        // one-key available with 3 of 99 records gives 2|1 = 3, and a full history without one-key
        // gives 0.
        mViewType = (canOneKeyLogin ? 2 : 0) | (hasRoomForUCAccount ? 1 : 0);
    }

    @Override
    protected String getHelpUrl() {
        // Uses the feedback config's UC URL when it is non-empty, otherwise the base help URL.
        return !TextUtils.isEmpty(mFeedbackConfig.getUC()) ? mFeedbackConfig
                .getUC() : super.getHelpUrl();
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory stloginHistory) {
        // Accepts only non-null records whose mAccountType equals getAccountType, which is 0.
        return stloginHistory != null && stloginHistory.mAccountType == getAccountType();
    }

    @Override
    protected int getAccountType() {
        return AccountType.UC;
    }

    @Override
    protected int getHelpStatClickId() {
        return 20250003;
    }

}
