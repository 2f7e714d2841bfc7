/*
 * Stand-in for an ad SDK broadcast receiver (ad service, not rebuilt):
 * com.ss.android.downloadlib.core.download.DownloadReceiver. The plug-in only checks that the class loads.
 */
package com.ss.android.downloadlib.core.download;

public class DownloadReceiver {
}
