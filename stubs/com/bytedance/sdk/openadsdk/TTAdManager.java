/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): ad manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
