/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): init settings; all ignored.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) { return this; }

        public Builder useTextureView(boolean use) { return this; }

        public Builder appName(String name) { return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder useMediation(boolean use) { return this; }

        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
