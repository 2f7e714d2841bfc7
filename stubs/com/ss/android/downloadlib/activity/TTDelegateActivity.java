/*
 * Stand-in for an ad SDK activity (ad service, not rebuilt):
 * com.ss.android.downloadlib.activity.TTDelegateActivity. The plug-in only checks that the class loads.
 */
package com.ss.android.downloadlib.activity;

public class TTDelegateActivity {
}
