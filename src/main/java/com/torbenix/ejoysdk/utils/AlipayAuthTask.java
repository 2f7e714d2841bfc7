package com.torbenix.ejoysdk.utils;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/** Alipay sign-in; blocks, so it runs off the UI thread. */
public class AlipayAuthTask {
    public static String auth(Activity activity, String authInfo, boolean showLoading) {
        return new AuthTask(activity).auth(authInfo, showLoading);
    }

    public static Map<String, String> authV2(Activity activity, String authInfo, boolean showLoading) {
        return new AuthTask(activity).authV2(authInfo, showLoading);
    }
}
