/*
 * Stand-in for the Ali member sign-in SDK (Taobao OAuth; no published artifact): sign-in is not
 * available here. Init is refused through its callback, and oauth fails through its callback.
 */
package com.ali.user.open.oauth;

import android.app.Activity;

import java.util.Map;

public class OauthService {
    public void oauth(Activity activity, String site, Map<String, String> params, OauthCallback callback) {
        callback.onFail("unavailable", -3, "member SDK not available");
    }
}
