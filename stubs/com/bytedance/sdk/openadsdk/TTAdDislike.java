/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): dislike dialog; its
 * callback hears a selection when the ad's "×" is tapped.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
