/*
 * Remembers the last used account type and account in preferences, and answers queries about
 * stored login history rows. The type is read first under one preference key, then the account is
 * read from a per-type key chosen by prefKeyOf, so the two stay paired. Reads query the first
 * table returned by AccountDatabase.stLoginHistory() and skip rows whose status is "D", while
 * writes go to every table in that array. Deleting is soft: markAsDeleted flips the row's status
 * and writes it back, so historyCountWithDeleted still counts it.
 */
package cn.uc.gamesdk.account.history;

import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.db.AccountDatabase;
import cn.uc.gamesdk.lib.sqlite.Table;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginHistoryLoader {

    /**
     * Account type value that prefKeyOf maps to the lastLoginUCAccount key.
     */
    protected static final int INTERNAL = 0;
    /**
     * Cached last account, kept as "" rather than null when there is none.
     */
    private String mAccount = "";
    /**
     * -1 means no account type has been stored.
     */
    private int mAccountType = AccountType.INVALID;

    /**
     * The singleton is built on the first instance() call, when the JVM initialises this holder
     * class.
     */
    private static class InstanceHolder {
        private static final LoginHistoryLoader INSTANCE = new LoginHistoryLoader();
    }

    public static LoginHistoryLoader instance() {
        return InstanceHolder.INSTANCE;
    }

    private LoginHistoryLoader() {
        init();
    }

    /**
     * Type 720 has no account key in prefKeyOf, so the account lookup is skipped for it and for
     * -1, and mAccount keeps its current value.
     */
    private void init() {
        mAccountType = Prefs.get("cn.uc.gamesdk.useraccounttype", AccountType.INVALID);
        if (mAccountType != AccountType.INVALID && mAccountType != AccountType.OFFLINE) {
            mAccount = Prefs.get(prefKeyOf(mAccountType), "");
        }
    }

    /**
     * Maps an account type to the preference key that holds its last account; for example, 703
     * gives lastLoginThirdPartyAccount. Type 720 and unknown types give an empty string, and
     * unknown types are also passed to Check.d(false, ...).
     */
    private String prefKeyOf(int accountType) {
        String key = "";
        switch (accountType) {
            case INTERNAL:
                key = "cn.uc.gamesdk.lastLoginUCAccount";
                break;
            case AccountType.ALIPAY_AUTH:
                key = "cn.uc.gamesdk.lastAlipayLoginAccount";
                break;
            case AccountType.OFFLINE:
                break;
            case AccountType.GAME_CENTER:
                key = "cn.uc.gamesdk.lastLoginThirdPartyAccount";
                break;
            case AccountType.PHONE:
                key = "cn.uc.gamesdk.lastLoginTicketAccount";
                break;
            case AccountType.TAOBAO_AUTH:
                key = "cn.uc.gamesdk.lastLoginTaobaoAccount";
                break;
            case AccountType.YOUKU_AUTH:
                key = "cn.uc.gamesdk.lastLoginYoukuAccount";
                break;
            case AccountType.GUEST:
                key = "cn.uc.gamesdk.lastLoginGuest";
                break;
            default:
                Check.d(false, "Account type:" + accountType);
        }
        return key;
    }

    public String lastAccount() {
        return mAccount;
    }

    public int lastAccountType() {
        return mAccountType;
    }

    /**
     * True only when isFirstLogin holds and there are no non-deleted rows for types 0 and 3.
     */
    public boolean isGuest() {
        ArrayList<STLoginHistory> list = new ArrayList<STLoginHistory>();
        AccountDatabase.instance().stLoginHistory()[1]
                .where(STLoginHistory.STATUS, "!=", "D")
                .query(list);
        boolean hadLoginedByUC = historyCount(AccountType.UC) > 0;
        boolean hadLoginedByZiChanTicket = historyCount(AccountType.PHONE) > 0;
        return isFirstLogin() && !hadLoginedByUC && !hadLoginedByZiChanTicket;
    }

    /**
     * Any non-null stored value counts as logged in, and setLogined stores one.
     */
    public boolean isFirstLogin() {
        return Prefs.get("setAppLogined", null) == null;
    }

    /**
     * The type is persisted only when it changes, and the account only when it differs from the
     * cached one, so changing the type while keeping the same account string writes no per-type
     * key. A null account is cached as "". When the type has no key, as for 720, the cached
     * account is still updated but nothing is written.
     */
    public void setLastAccount(int accountType, String account) {
        if (mAccountType != accountType) {
            mAccountType = accountType;
            Prefs.put("cn.uc.gamesdk.useraccounttype", accountType);
        }
        if (!mAccount.equals(account)) {
            mAccount = account == null ? "" : account;
            String key = prefKeyOf(mAccountType);
            if (key == null || key.length() == 0) {
                Check.d(false);
                return;
            }
            Prefs.put(key, account);
        }
    }

    public void setLogined() {
        Prefs.put("setAppLogined", "valueIsNotImportant,AllINeedIsJustNotEmpty");
    }

    /**
     * Returns the newest non-deleted row for the cached type and UCID that still has a non-empty
     * ticket and cluster code. With no cached type or account it returns null without querying.
     */
    public STLoginHistory lastCompleteLoginHistory() {
        ArrayList<STLoginHistory> list = new ArrayList<STLoginHistory>();
        if (mAccountType == AccountType.INVALID || StringUtil.isEmpty(mAccount)) {
            return null;
        }
        AccountDatabase.instance().stLoginHistory()[0]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.ACCOUNT_TYPE, "==", mAccountType)
                .and(STLoginHistory.UCID, "==", mAccount)
                .and(STLoginHistory.SERVICE_TICKET, "!=", "")
                .and(STLoginHistory.CLUSTER_CODE, "!=", "")
                .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                .top(list, 1);
        return CollectionUtil.head(list);
    }

    /**
     * After the type key is removed, init reads -1, so lastCompleteLoginHistory returns null even
     * though mAccount keeps its old value.
     */
    public void removeLastLoginHistory() {
        Prefs.remove("cn.uc.gamesdk.useraccounttype");
        init();
    }

    /**
     * Newest non-deleted row of the given type; top(list, 1) fetches at most one row.
     */
    public STLoginHistory lastLoginHistory(int accountType) {
        ArrayList<STLoginHistory> list = new ArrayList<STLoginHistory>();
        AccountDatabase.instance().stLoginHistory()[0]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.ACCOUNT_TYPE, "==", accountType)
                .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                .top(list, 1);
        return CollectionUtil.head(list);
    }


    /**
     * Matches the UCID under any account type.
     */
    public STLoginHistory getHistoryByUCID(String ucid) {
        ArrayList<STLoginHistory> list = new ArrayList<STLoginHistory>();
        AccountDatabase.instance().stLoginHistory()[0]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.UCID, "==", ucid)
                .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                .top(list, 1);
        return CollectionUtil.head(list);
    }

    /**
     * All non-deleted rows of the given type, newest first.
     */
    public List<? extends STLoginHistory> allHistories(int accountType) {
        ArrayList<STLoginHistory> list = new ArrayList<STLoginHistory>();
        AccountDatabase.instance().stLoginHistory()[0]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.ACCOUNT_TYPE, "==", accountType)
                .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                .query(list);
        return list;
    }

    public int historyCount(int accountType) {
        return AccountDatabase.instance().stLoginHistory()[0]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.ACCOUNT_TYPE, "==", accountType)
                .count();
    }

    /**
     * Also counts rows marked "D".
     */
    public int historyCountWithDeleted(int accountType) {
        return AccountDatabase.instance().stLoginHistory()[0]
                .where(STLoginHistory.ACCOUNT_TYPE, "==", accountType)
                .count();
    }

    /**
     * Writes the whole collection into each table returned by stLoginHistory().
     */
    public void update(Collection<STLoginHistory> histories) {
        Table<STLoginHistory>[] tables = AccountDatabase.instance().stLoginHistory();
        for (int i = 0; i < tables.length; ++i) {
            tables[i].updateForcibly(histories);
        }
    }

    /**
     * Rows are matched by UCID plus account type in each table, so the same UCID under another
     * type is left alone.
     */
    public void update(STLoginHistory history) {
        if (history == null) {
            Check.d(false);
            return;
        }
        Table<STLoginHistory>[] tables = AccountDatabase.instance().stLoginHistory();
        for (int i = 0; i < tables.length; ++i) {
            tables[i].where(STLoginHistory.UCID, "==", history.mUCID)
                    .and(STLoginHistory.ACCOUNT_TYPE, "==", history.mAccountType)
                    .updateForcibly(history);
        }
    }

    /**
     * Sets status "D" and a fresh login time before writing, so the row stays in the tables rather
     * than being removed.
     */
    public void markAsDeleted(STLoginHistory history) {
        if (history == null) {
            Check.d(false);
            return;
        }
        history.markAsDeleted();
        update(history);
    }
}
