/*
 * Holds account settings in one lazily created instance. Force-show-login is cached from
 * preferences at creation and written back only on change. Auto-login is read from and written to
 * preferences on every call, and SMS-code login lives only in memory.
 */
package cn.uc.gamesdk.account.config;

import cn.uc.gamesdk.account.constants.PrefKey;
import cn.uc.gamesdk.utils.settings.Prefs;

/**
 * 
 * 用户系统相关配置:
 * + 用户系统自动登录
 *
 */
public class AccountConfig {
    private boolean mForceShowLogin = false;
    private boolean mEnableSmsCodeLogin = true;

    private AccountConfig() {
        init();
    }

    /**
     * The holder class is initialised on the first call, which creates the single instance under
     * the JVM's class-initialisation guarantee.
     */
    public static AccountConfig instance() {
        return InstanceHolder.INSTANCE;
    }

    private void init() {
        mForceShowLogin = Prefs.get(PrefKey.Account.FORCE_SHOW_LOGIN, false);
    }

    /**
     * 返回用户设置自动登录,默认为自动登录
     */
    public boolean userCenterAutoLogin() {
        return Prefs.get("cn.uc.gamesdk.autoLoginState", true);
    }

    /**
     * 用户在用户设置页面设置是否自动登录.
     *
     * @param userSet 是否自动登录
     */
    public void userCenterAutoLogin(boolean userSet) {
        Prefs.put("cn.uc.gamesdk.autoLoginState", userSet);
    }
    public boolean forceShowLogin(){
        return mForceShowLogin;
    }

    /**
     * 设置是否强制显示登录界面
     */
    public void forceShowLogin(boolean force){
        // Skipping equal values avoids a redundant preference write.
        if(mForceShowLogin != force){
            mForceShowLogin = force;
            Prefs.put(PrefKey.Account.FORCE_SHOW_LOGIN, force);
        }
    }


    private static class InstanceHolder {
        private static AccountConfig INSTANCE = new AccountConfig();
    }

    public boolean isEnableSmsCodeLogin() {
        return mEnableSmsCodeLogin;
    }

    /**
     * Not persisted, so each new process starts with true.
     */
    public void setEnableSmsCodeLogin(boolean enableSmsCodeLogin) {
        mEnableSmsCodeLogin = enableSmsCodeLogin;
    }
}
