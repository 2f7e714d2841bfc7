/*
 * Keeps a single guest ID, looked up in order from memory, shared prefs, then the internal and
 * external login-history databases. The first hit is cached. Building the singleton restores the
 * ID into prefs and, if either database lacks a guest row, writes a history entry of account type
 * 4. Separately, guest and bind state is kept as a small JSON record in prefs. That record is
 * rebuilt into a new GuestInfo on every query and overwritten by the update methods. A bind record
 * always takes priority over a guest token when GuestInfo reports its state.
 */
package cn.uc.gamesdk.account.guest;

import android.text.TextUtils;

import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.db.AccountDatabase;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.util.ArrayList;

import org.json.JSONObject;

public class GuestIDProvider {
    private static final String TAG = "GuestIDProvider";

    private GuestIDProvider(){
        restoreGuestID();
    }

    /**
     * Eager singleton: restoreGuestID, including its database reads, runs when the class is first
     * initialised.
     */
    public static GuestIDProvider Instance = new GuestIDProvider();

    public static final String PREF_SDK_GUEST_ID_KEY = "cn.uc.gamesdk.guest.id";

    /**
     * 确保在获取ID时，内外置存储保持一致，以及DB里面也有相应的数据
     * 获取到正确的ID后，预设一下游客登录状态到登录历史
     */
    private void restoreGuestID(){
        // Nothing is restored when no source holds an ID. Otherwise get() has already cached the
        // ID it found in mGuestID.
        if(TextUtils.isEmpty(get())) return;
        UCLog.warn("恢复游客ID，GuestID=" + mGuestID);

        String guestIdBySp = Prefs.get(PREF_SDK_GUEST_ID_KEY, "");
        if(TextUtils.isEmpty(guestIdBySp)){
            Prefs.put(PREF_SDK_GUEST_ID_KEY, mGuestID);
            UCLog.warn("恢复游客ID-内置存储-SP");
        }

        // A single missing store is enough to trigger the history write, even if the other store
        // already has a guest row.
        if(getGuestLoginHistoryFromExternal() == null || getGuestLoginHistoryFromInternal() == null){
            STLoginHistory loginHistory = new STLoginHistory();
            loginHistory.mUCID = mGuestID;
            loginHistory.mAccountType = AccountType.GUEST;
            LoginHistoryLoader.instance().update(loginHistory);
            UCLog.warn("恢复游客ID-外置存储-DB");
        }
    }

    private String mGuestID = "";

    private STLoginHistory getGuestLoginHistoryFromInternal(){
        ArrayList guests = new ArrayList<>();
        try {
            // Picks at most one row: the most recent by lastLoginTime among rows with accountType
            // 4 whose status is not D.
            AccountDatabase.instance().stLoginHistory()[0].where("status", "!=", "D").and("accountType", "==", 4)
                    .orderByDesc("lastLoginTime").top(guests, 1);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return (STLoginHistory) CollectionUtil.head(guests);
    }

    private STLoginHistory getGuestLoginHistoryFromExternal(){
        ArrayList guests = new ArrayList<>();
        try {
            AccountDatabase.instance().stLoginHistory()[1].where("status", "!=", "D").and("accountType", "==", 4)
                    .orderByDesc("lastLoginTime").top(guests, 1);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return (STLoginHistory) CollectionUtil.head(guests);
    }

    public boolean exist(){
        return TextUtils.isEmpty(get()) ? false : true;
    }

    /**
     * Only the first ID is kept. With an empty current ID, it stores the new one in memory, prefs
     * and login history and returns true; otherwise it returns false and changes nothing. Example:
     * set("a") then set("b") keeps "a" and returns false the second time.
     */
    public boolean set(String newGuestToken){
        String oldGuest = get();
        if(TextUtils.isEmpty(oldGuest)) {
            mGuestID = newGuestToken;
            Prefs.put(PREF_SDK_GUEST_ID_KEY, mGuestID);

            STLoginHistory loginHistory = new STLoginHistory();
            loginHistory.mUCID = mGuestID;
            loginHistory.mAccountType = AccountType.GUEST;
            LoginHistoryLoader.instance().update(loginHistory);

            UCLog.warn("设置游客ID，GuestID=" + mGuestID);
            return true;
        }

        UCLog.warn("设置游客ID，已存在GuestID=" + oldGuest);
        return false;
    }

    /**
     * Lookup order is memory, prefs, internal DB, then external DB. Whatever is found is cached in
     * mGuestID, so later calls return from memory without touching prefs or the databases.
     */
    public String get(){
        if(! TextUtils.isEmpty(mGuestID)) return mGuestID;

        mGuestID = Prefs.get(PREF_SDK_GUEST_ID_KEY, "");
        if(! TextUtils.isEmpty(mGuestID)) return mGuestID;

        STLoginHistory guest = getGuestLoginHistoryFromInternal();
        if(guest != null){
            mGuestID = guest.mUCID;
            return mGuestID;
        }

        guest = getGuestLoginHistoryFromExternal();
        if(guest != null){
            mGuestID = guest.mUCID;
            return mGuestID;
        }

        UCLog.warn("获取游客ID为空");
        return "";
    }

    private static final String BIND_INFO_ACCOUNT_TYPE = "type";
    private static final String BIND_INFO_ACCOUNT_NAME = "account";
    private GuestInfo mGuestInfo;
    /**
     * Always builds a new GuestInfo, replacing mGuestInfo, from the guestBindInfo pref. An absent
     * pref gives the default not-exists state, and JSON with a "type" key gives the bound state.
     * Anything else, including "{}", takes the guest branch, which also writes "{}" back to prefs.
     */
    private GuestInfo checkGuestInfo(){
        mGuestInfo = new GuestInfo();
        String guestInfo = Prefs.get("cn.uc.gamesdk.guestBindInfo", null);
        if(guestInfo == null){
            return mGuestInfo;
        }

        JSONObject object = JsonUtil.from(guestInfo);
        if(object != null && object.has(BIND_INFO_ACCOUNT_TYPE)){
            int type = object.optInt(BIND_INFO_ACCOUNT_TYPE);
            String account = object.optString(BIND_INFO_ACCOUNT_NAME);
            mGuestInfo.updateAccountBindState(type, account);
        } else{
            mGuestInfo.updateGuestState();
        }
        return mGuestInfo;
    }

    /**
     * Non-null only in the guest state. A bound or missing record yields null.
     */
    public String getGuestIdToken(){
        GuestInfo guestInfo = checkGuestInfo();
        return guestInfo.guestToken;
    }

    public GuestInfo getGuestInfo(){
        return checkGuestInfo();
    }

    public void updateGuestLoginedState() {
        UCLog.debug(TAG, "updateGuestLoginedState", "更新游客登录成功");
        GuestInfo guestInfo = checkGuestInfo();
        guestInfo.updateGuestState();
    }

    public void updateGuestNotExistState() {
        UCLog.debug(TAG, "updateGuestNotExistState", "更新游客登录成功");
        GuestInfo guestInfo = checkGuestInfo();
        guestInfo.updateGuestNotExistState();
    }

    /**
     * Called after a successful phone bind. It stores the type and name as JSON, so every later
     * read reports the bound state.
     */
    public void updateGuestBindState(int accountType, String accountName) {
        UCLog.debug(TAG, "updateGuestBindState", "更新游客绑定账号转正成功");
        GuestInfo guestInfo = checkGuestInfo();
        guestInfo.updateAccountBindState(accountType, accountName);
    }

        /**
         * Holds the state in package-private fields. Each update method also persists a matching
         * pref: "{}" for guest, nothing (the pref is removed) for no guest, and JSON with type and
         * account for bound.
         */
        public static class GuestInfo{
            public static final int STATE_NOT_EXISTS_GUEST = 0;
            public static final int STATE_EXISTS_GUEST = 1;
            public static final int STATE_GUEST_ALREADY_BIND = 2;

            boolean hasBindAccount = false;
            String guestToken = null;
            int accountType;
            String bindAccount = null;

            void updateGuestState(){
                UCLog.debug(TAG + "updateGuestState，更新当前为游客登录状态");

                hasBindAccount = false;
                guestToken = GuestIDProvider.Instance.get();
                accountType = 0;
                bindAccount = null;

                Prefs.put("cn.uc.gamesdk.guestBindInfo", "{}");
            }

            void updateGuestNotExistState(){
                UCLog.debug(TAG + "updateGuestState，更新当前为游客不存在状态");

                hasBindAccount = false;
                guestToken = null;
                accountType = 0;
                bindAccount = null;

                Prefs.remove("cn.uc.gamesdk.guestBindInfo");
            }

            void updateAccountBindState(int accountType, String account){
                UCLog.debug(TAG + "updateAccountBindState，更新当前游客绑定账号状态，accountType:" +  accountType + ", account:" + account);
                this.hasBindAccount = true;
                this.guestToken = null;
                this.accountType = accountType;
                this.bindAccount = account;
                JSONObject object = new JSONObject();
                JsonUtil.safePut(object, BIND_INFO_ACCOUNT_TYPE, this.accountType);
                JsonUtil.safePut(object, BIND_INFO_ACCOUNT_NAME, this.bindAccount);
                Prefs.put("cn.uc.gamesdk.guestBindInfo", object.toString());
            }

            /**
             * Bound takes priority over a token. Example: after updateAccountBindState the token
             * is null and the state is 2. After updateGuestState with a nonempty ID, the state is
             * 1.
             */
            public int getGuestState(){
                if(hasBindAccount) return STATE_GUEST_ALREADY_BIND;
                if(! TextUtils.isEmpty(guestToken)) return STATE_EXISTS_GUEST;
                return STATE_NOT_EXISTS_GUEST;
            }
        }
    }
