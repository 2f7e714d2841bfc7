/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): ad request; only the slot
 * (code id) and the ad count are used.
 */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {

    String codeId;
    int adCount = 1;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) { mSlot.codeId = codeId; return this; }

        public Builder setAdCount(int count) { mSlot.adCount = count; return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }

        public Builder setUserID(String userId) { return this; }

        public Builder setNativeAdType(int type) { return this; }

        public Builder setMediaExtra(String extra) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public Builder setMediationAdSlot(MediationAdSlot slot) { return this; }

        public AdSlot build() { return mSlot; }
    }
}
