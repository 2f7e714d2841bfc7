/*
 * Stand-in for an ad SDK activity (ad service, not rebuilt):
 * com.bytedance.sdk.openadsdk.activity.TTDelegateActivity. The plug-in only checks that the class loads.
 */
package com.bytedance.sdk.openadsdk.activity;

public class TTDelegateActivity {
}
