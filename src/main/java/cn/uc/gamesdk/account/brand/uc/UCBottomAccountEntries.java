/*
 * Builds the alternative-account entries shown at the bottom of a login screen, and handles
 * switching between account types 0 and 3. Before use, callers may limit the accepted types with
 * justAcceptAccountType and override icons with configAccountTypeIcon. getEntriesForAccount then
 * offers the other type for the current one, building each item through getEntryOfAccount.
 * onSwitchTo navigates to the matching login screen. Both settings belong to the instance, so they
 * apply only to the object they were configured on.
 */
package cn.uc.gamesdk.account.brand.uc;

import android.util.SparseArray;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.iface.IBottomAccountEntries;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.phone.PhoneLoginVM;
import cn.uc.gamesdk.account.share.SwitchAccountItem;
import cn.uc.gamesdk.account.ucid.UCLoginVM;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.SwitchCollection;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.utils.base.Check;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UCBottomAccountEntries implements IBottomAccountEntries {
    private static final String TAG = "UCBottomAccountEntries";
    /**
     * Passed as the last argument of goForward for both account types in onSwitchTo, not only for
     * type 0. Defaults to true.
     */
    private boolean mPopCurrentWhenSwitchToUC = true;
    private static final SparseArray<Integer> mAccountIconMap = new SparseArray<Integer>();

    public void setPopCurrentWhenSwitchToUC(boolean pop) {
        mPopCurrentWhenSwitchToUC = pop;
    }

    /**
     * Null means every type is accepted. After the first justAcceptAccountType call, only the
     * added types are accepted. Later calls add to the set rather than replace it, and the set
     * absorbs duplicates.
     */
    private Set<Integer> mAcceptAccountTypes;
    public void justAcceptAccountType(int... accountTypes) {
        if (null == mAcceptAccountTypes) {
            mAcceptAccountTypes = new HashSet<Integer>();
        }

        for (int type : accountTypes) {
            mAcceptAccountTypes.add(type);
        }
    }

    private boolean isAcceptable(int accountType) {
        return null == mAcceptAccountTypes ? true : mAcceptAccountTypes.contains(accountType);
    }

    /**
     * A later configAccountTypeIcon call for the same type replaces the earlier icon.
     */
    private SparseArray<Integer> mAccountTypeIconResArr = new SparseArray<Integer>();
    public void configAccountTypeIcon(int accountType, int iconRes) {
        mAccountTypeIconResArr.put(accountType, iconRes);
    }
    /**
     * Uses a configured icon only when it is positive and the built-in default otherwise, so
     * configuring icon 0 for type 3 still shows the phone icon. Any type other than 0 or 3 is
     * reported through Check.d and yields null.
     */
    public SwitchAccountItem getEntryOfAccount(int accountType) {
        Integer custom = mAccountTypeIconResArr.get(accountType);
        int iconRes = (null != custom) ? custom : 0;

        SwitchAccountItem item = null;
        switch (accountType){
            case AccountType.UC:
                if (iconRes <= 0) {
                    // 没有自定义的
                    iconRes = R.drawable.lx_uc;
                }
                item = new SwitchAccountItem(
                        0, iconRes);
                break;
            case AccountType.PHONE:
                if (iconRes <= 0) {
                    // 没有自定义的
                    iconRes = getPhoneDrawableID();
                }
                item = new SwitchAccountItem(
                        3, iconRes);
                break;
            default:
                Check.d(false, "Invalid account type:" + accountType);
                break;
        }
        return item;
    }

    /**
     * 手机号图标
     * 短信验证码开关打开时使用lx_phone；否则
     * 1、有手机号登录记录：lx_phone
     * 2、无手机号登录记录：lx_phone_none
     */
    private int getPhoneDrawableID(){
        int id = R.drawable.lx_phone;
        boolean sIsUsingSmsCode = SwitchCollection.get("smsCodeSwitch");
        if (sIsUsingSmsCode)return id;
        //上次手机号登录的记录
        STLoginHistory loginHistory=LoginHistoryLoader.instance().lastLoginHistory(AccountType.PHONE);
        // A missing record and a record whose last-login time is 0 are treated alike, and both get
        // the "none" icon.
        if(loginHistory == null || loginHistory.getLastLoginTime() == 0 ){
            id = R.drawable.lx_phone_none;
        }
        return id;
    }

    /**
     * Returns the other account type as the only entry: the phone entry when on type 0, the type-0
     * entry when on type 3, each only if accepted. A filtered-out or unsupported type gives an
     * empty list, never null.
     */
    @Override
    public List<SwitchAccountItem> getEntriesForAccount(int accountType) {
        List<SwitchAccountItem> entries = new ArrayList<SwitchAccountItem>();

        switch (accountType){
            case AccountType.UC: {
                SwitchAccountItem phone;
                if (isAcceptable(AccountType.PHONE)) {
                    phone = getEntryOfAccount(AccountType.PHONE);
                    entries.add(phone);
                }
            }
                break;
            case AccountType.PHONE: {
                // Sent on every request while on the phone type, even when the type-0 entry is
                // filtered out and the list stays empty.
                StatInfo.obtain().setBizId(20230003L).send();
                SwitchAccountItem ucid = null;
                if (isAcceptable(AccountType.UC)) {
                    ucid = getEntryOfAccount(AccountType.UC);
                    entries.add(ucid);
                    }
            }
                break;
            default:
                UCLog.debug(TAG, "", "BottomAccountEntries Invalid account type:" + accountType);
                break;
        }

        return entries;
    }

    /**
     * A null navigator is reported and ignored. Type 0 opens UCLoginVM directly here, while
     * UCAutoToManualVMSelector asks BrandAdapter for type 0. Unsupported types are reported and
     * nothing navigates.
     */
    @Override
    public void onSwitchTo(INavigator navigator, int accountType, Params params) {
        if (null == navigator) {
            Check.d(false);
            return;
        }

        switch (accountType) {
            case AccountType.UC:
                navigator.goForward(UCLoginVM.class, params, mPopCurrentWhenSwitchToUC);
                break;
            case AccountType.PHONE:
                navigator.goForward(PhoneLoginVM.class, params, mPopCurrentWhenSwitchToUC);
                break;
            default:
                Check.d(false, "不支持跳转到账号类型:" + accountType);
                break;
        }
    }
}
