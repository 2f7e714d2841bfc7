/*
 * Stand-in for the Youku sign-in SDK (no published artifact): sign-in is not available here, and
 * every token request is answered through onFailure.
 */
package com.youku.auth;

import android.app.Activity;
import android.content.Context;

import com.youku.auth.callback.ICallback;
import com.youku.auth.result.UnionTokenInfo;

public class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AuthConfig config) {
    }

    public void getUnionToken(Activity activity, ICallback<UnionTokenInfo> callback, String unitId, String from) {
        callback.onFailure(new UnionTokenInfo(-1, "not available"));
    }
}
