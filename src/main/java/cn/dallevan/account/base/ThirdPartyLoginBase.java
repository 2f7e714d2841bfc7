/*
 * Abstract contract for a third-party login provider: subclasses start a login from an Activity,
 * report the result through LoginCallback, and sign the user out through LogoutCallback.
 */
package cn.dallevan.account.base;

import android.app.Activity;

import cn.dallevan.account.base.callback.LoginCallback;
import cn.dallevan.account.base.callback.LogoutCallback;

/**
 * 第三方登陆基类
 */
public abstract class ThirdPartyLoginBase {

    public abstract void login(Activity activity, LoginCallback loginCallback);

    public abstract void logout(LogoutCallback logoutCallback);
}
