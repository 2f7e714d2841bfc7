/*
 * Produces the text shown while a login is in progress and the welcome text shown afterwards, for
 * account types 0 and 3. The type-taking login and welcome methods send both types to the same
 * helper. They replace a null or empty result, including the one for any unsupported type, with
 * the fixed in-progress text.
 */
package cn.uc.gamesdk.account.brand.uc;

import android.text.TextUtils;

import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.view.AccountSensitiveHandler;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.utils.text.StringUtil;

public class UCLoginPrompt implements LoginPrompt {
    public UCLoginPrompt() {
    }

    /**
     * Returns null when the params carry no account, which lets login fall back to the fixed text.
     * The name is masked through AccountSensitiveHandler.getDisplay. An OS suffix is added only
     * for android or ios, matched case-insensitively, so "IOS" gives "name-iOS" and any other
     * value adds nothing.
     */
    public CharSequence forUCOrPhoneLogin(LoginParams params) {
        String loginName = params.getAccount();
        if (TextUtils.isEmpty(loginName)) {
            return null;
        }

        // 展示当前登录的方式
        String system = "";
        if (StringUtil.isNotEmpty(params.mSelectAccountOS)) {
            if (params.mSelectAccountOS.equalsIgnoreCase("android")) {
                system = "-Android";
            }else if (params.mSelectAccountOS.equalsIgnoreCase("ios")) {
                system = "-iOS";
            }
        }
        return String.format("%s%s，%s", AccountSensitiveHandler.getDisplay(loginName), system , "登录中");
    }

    /**
     * Returns null when there is no complete login record. The shown name is the first non-empty
     * of login name, phone without area code, and UCID, or empty if all are empty. The greeting
     * depends on User.isNew.
     */
    public CharSequence welcome() {
        STLoginHistory lastLogin = LoginHistoryLoader.instance().lastCompleteLoginHistory();
        if (null == lastLogin) {
            return null;
        }

        String greeting = User.isNew() ? "欢迎您" : "欢迎回来";
        String name = "";
        String system = "";

        if (!TextUtils.isEmpty(lastLogin.mLoginName)) {
            name = lastLogin.mLoginName;
        } else if (!TextUtils.isEmpty(lastLogin.getPhoneWithoutAreaCode())) {
            name = lastLogin.getPhoneWithoutAreaCode();
        }
        else if (!TextUtils.isEmpty(lastLogin.mUCID)) {
            name = lastLogin.mUCID;
        }


        // Here the OS suffix is in parentheses rather than the hyphen form used during login. An
        // unrecognized OS leaves it empty, so the formatted text ends with a space.
        if (StringUtil.isNotEmpty(lastLogin.mAccountOs)) {
            if (lastLogin.mAccountOs.equalsIgnoreCase("android")) {
                system = "(Android)";
            }else if (lastLogin.mAccountOs.equalsIgnoreCase("ios")) {
                system = "(iOS)";
            }
        }
        return String.format("%s，%s %s", greeting,AccountSensitiveHandler.getDisplay(name), system);
    }

    @Override
    public CharSequence login(int accountType, LoginParams params) {

        CharSequence ui = null;
        switch (accountType) {
            case AccountType.UC:
                ui = forUCOrPhoneLogin(params);
                break;
            case AccountType.PHONE:
                ui = forUCOrPhoneLogin(params);
                break;
            default:
                break;
        }
        return TextUtils.isEmpty(ui)? "登录中" : ui;
    }

    @Override
    public CharSequence welcome(int accountType) {
        CharSequence ui = null;
        switch (accountType) {
            case AccountType.UC:
                ui = welcome();
                break;
            case AccountType.PHONE:
                ui = welcome();
                break;
            default:
                 break;
        }
        return TextUtils.isEmpty(ui)? "登录中" : ui;
    }
}
