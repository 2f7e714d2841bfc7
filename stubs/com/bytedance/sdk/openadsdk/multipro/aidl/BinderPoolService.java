/*
 * Stand-in for an ad SDK service (ad service, not rebuilt):
 * com.bytedance.sdk.openadsdk.multipro.aidl.BinderPoolService. The plug-in only checks that the class loads.
 */
package com.bytedance.sdk.openadsdk.multipro.aidl;

public class BinderPoolService {
}
