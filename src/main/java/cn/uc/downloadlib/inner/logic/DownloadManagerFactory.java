package cn.uc.downloadlib.inner.logic;

import cn.uc.downloadlib.inner.IUCDownloadManager;

public class DownloadManagerFactory {

	private static final IUCDownloadManager INSTANCE = new DownloadManager();

	public static IUCDownloadManager getInstance() {
		return INSTANCE;
	}
}
