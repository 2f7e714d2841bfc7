/*
 * Lists the download states, each with a numeric code for match() and a short label for the action
 * the user can take next in that state.
 */
package cn.uc.gamesdk.lib.ng;

public enum ApkDownloadState {
	IDLE(1, "开始下载"),
	DOWNLOADING(2, "暂停"),
	PAUSED(3, "继续"),
	STOPPED(4, ""),
	SUCCESS(5, "安装"),
	FAILED(6, "重试");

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
