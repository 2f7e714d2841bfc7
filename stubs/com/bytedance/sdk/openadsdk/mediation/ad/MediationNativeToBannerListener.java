/*
 * Stand-in for the ad SDK's mediation layer (com.bytedance.sdk.openadsdk.mediation, ad service, not rebuilt): turns a mediated
 * native ad into a banner view; the stand-in has none to turn.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public class MediationNativeToBannerListener {

    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo info) {
        return null;
    }
}
