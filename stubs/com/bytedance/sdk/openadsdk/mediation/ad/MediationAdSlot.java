/*
 * Stand-in for the ad SDK's mediation layer (com.bytedance.sdk.openadsdk.mediation, ad service, not rebuilt): the mediated
 * request settings; all ignored.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    public static class Builder {
        public Builder setMuted(boolean muted) { return this; }

        public Builder setVolume(float volume) { return this; }

        public Builder setExtraObject(String key, Object value) { return this; }

        public Builder setMediationNativeToBannerListener(MediationNativeToBannerListener listener) { return this; }

        public MediationAdSlot build() { return new MediationAdSlot(); }
    }
}
