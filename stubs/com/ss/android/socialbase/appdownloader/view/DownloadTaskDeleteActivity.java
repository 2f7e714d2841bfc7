/*
 * Stand-in for an ad SDK activity (ad service, not rebuilt):
 * com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity. The plug-in only checks that the class loads.
 */
package com.ss.android.socialbase.appdownloader.view;

public class DownloadTaskDeleteActivity {
}
