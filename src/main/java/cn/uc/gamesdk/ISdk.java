/*
 * The SDK's public calls as the facade hands them on: each takes the calling activity and the
 * caller's SDKParams; getSid answers the current session id.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.param.SDKParams;

public interface ISdk {
    void init(Activity context, SDKParams params);

    void login(Activity context, SDKParams params);

    void pay(Activity context, SDKParams params);

    void submitRoleData(Activity context, SDKParams params);

    void logout(Activity context, SDKParams params);

    void exit(Activity context, SDKParams params);

    void execute(Activity context, SDKParams params);

    String getSid();
}
