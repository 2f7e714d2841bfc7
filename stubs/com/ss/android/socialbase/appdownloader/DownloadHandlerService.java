/*
 * Stand-in for an ad SDK service (ad service, not rebuilt):
 * com.ss.android.socialbase.appdownloader.DownloadHandlerService. The plug-in only checks that the class loads.
 */
package com.ss.android.socialbase.appdownloader;

public class DownloadHandlerService {
}
