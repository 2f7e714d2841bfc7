/*
 * Receives the outcome of a login: either an error code and message, or the user info.
 */
package cn.dallevan.account.base.callback;

import cn.dallevan.account.base.ThirdPartyUserInfo;

/**
 * 登陆回调
 */
public interface LoginCallback {
    void OnLoginFail(int errCode, String errMsg);

    void onLoginSucc(ThirdPartyUserInfo userInfo);
}
