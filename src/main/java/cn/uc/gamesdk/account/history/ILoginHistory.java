/*
 * Exposes the account key and last login time used to rank history items during merges.
 */
package cn.uc.gamesdk.account.history;

/**
 * 登录历史
 * <p/>
 * 需要参与账号历史同步的登录历史类，需要实现此接口
 */
public interface ILoginHistory {

    String getAccount();

    long getLastLoginTime();
}
