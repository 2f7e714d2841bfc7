/*
 * Stand-in for the ad SDK's mediation layer (com.bytedance.sdk.openadsdk.mediation, ad service, not rebuilt): a mediated native ad.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationNativeAdInfo {
}
