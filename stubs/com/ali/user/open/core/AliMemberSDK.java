/*
 * Stand-in for the Ali member sign-in SDK (Taobao OAuth; no published artifact): sign-in is not
 * available here. Init is refused through its callback, and oauth fails through its callback.
 */
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.oauth.OauthService;

public class AliMemberSDK {
    public static void setEnvironment(Environment environment) {
    }

    public static void init(Context context, String site, InitResultCallback callback) {
        callback.onFailure(-3, "member SDK not available");
    }

    public static <T> T getService(Class<T> type) {
        return type == OauthService.class ? type.cast(new OauthService()) : null;
    }
}
