/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): SDK entry; init always
 * succeeds, at once.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();
    private static boolean sInitSuccess;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sInitSuccess = true;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }
}
