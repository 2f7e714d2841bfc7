/*
 * Static entry point that returns the download manager held by DownloadManagerFactory and exposes
 * VERSION and BUILD strings.
 */
package cn.uc.downloadlib.inner;

import cn.uc.downloadlib.inner.logic.DownloadManagerFactory;

public final class UCDownloadManager {
	public static IUCDownloadManager getInstance() {
		return DownloadManagerFactory.getInstance();
	}

	public static final String VERSION = "2.4.2";
	public static final String BUILD = "181114170643";
}
