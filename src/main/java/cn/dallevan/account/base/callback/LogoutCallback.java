/*
 * Notified when a provider has finished signing the user out.
 */
package cn.dallevan.account.base.callback;

/**
 * 登出回调
 */
public interface LogoutCallback {
    void onLogoutSucc();
}
