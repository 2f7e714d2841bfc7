/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): ad image.
 */
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private final String mUrl;

    TTImage(String url) {
        mUrl = url;
    }

    public String getImageUrl() {
        return mUrl;
    }
}
