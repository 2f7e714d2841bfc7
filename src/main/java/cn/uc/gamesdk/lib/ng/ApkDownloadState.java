package cn.uc.gamesdk.lib.ng;

public enum ApkDownloadState {
	IDLE(1, "开始下载"),
	DOWNLOADING(1, "暂停"),
	PAUSED(1, "继续"),
	STOPPED(1, ""),
	SUCCESS(1, "安装"),
	FAILED(1, "重试");

	private int mCode;
	private String mText;

	private ApkDownloadState(int code, String text) {
		mCode = code;
		mText = text;
	}

	public int getCode() {
		return mCode;
	}

	public String getText() {
		return mText;
	}

	public boolean match(int code) {
		return mCode == code;
	}

}
