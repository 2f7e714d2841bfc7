/*
 * Two enums give each way of reading a channel id, or an APK's channel id, a numeric result code
 * for reporting, and getCode returns that number as a decimal string, so FROM_SDCARD_AES gives
 * "212".
 */
package cn.uc.gamesdk.lib.log;

/**
 * 统一管理上报渠道号错误码。
 */
public class ResultCode {
	
	/**
	 * 获取渠道号方式。
	 */
	public enum ParseChannelId {
		
		FROM_SHARED_PREFERENCE_CLEAR(200),
		
		FROM_SHARED_PREFERENCE_M9_V5(201),
		
		FROM_SHARED_PREFERENCE_AES(202),
		
		FROM_SDCARD_CLEAR(210),
		
		FROM_SDCARD_M9_V5(211),
		
		FROM_SDCARD_AES(212),
		
		FROM_APKCHANNELID(220),
		
		FROM_UNKNOW(400);
		
		private int mCode;
		
		private ParseChannelId(int code) {
			mCode = code;
		}
		
		public String getCode() {
			return String.valueOf(mCode);
		}
	}
	
	/**
	 * 获取Apk渠道号方式。
	 */
	public enum ParseApkChannelId {
		
		FROM_HARDCODE(200),
		
		FROM_ZIP_COMMENT_M9_V5(210),
		
		FROM_ZIP_COMMENT_M9_V10(211),
		
		FROM_ZIP_COMMENT_AES(212),
		
		FROM_ASSET(220),
		
		FROM_UNKNOW(400);
		
		private int mCode;
		
		private ParseApkChannelId(int code) {
			mCode = code;
		}
		
		public String getCode() {
			return String.valueOf(mCode);
		}
	}
}
