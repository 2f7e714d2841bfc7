/*
 * Keeps the code, sub-code and message of the latest login failure in static fields that last for
 * the whole process. Each update overwrites all three fields and logs them, and reset sets them
 * back to 0 and null.
 */
package cn.uc.gamesdk.account.controller;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.UCLog;

public class LoginLastErrorStatus {
	private static int lastErrCode = 0;
	private static String lastSubErrCode;
	private static String lastErrMsg;
	
	public static void updateLastErrStatus(int errCode, String errMsg) {
		updateLastErrStatus(errCode, null, errMsg);
	}
	
	public static void updateLastErrStatus(int errCode, String subErrCode, String errMsg) {
		lastErrCode = errCode;
		lastErrMsg = errMsg;
		lastSubErrCode = subErrCode;
		// A non-empty sub-code is appended to the message, so "timeout" with sub-code "E2" becomes
		// "timeout-E2".
		if (!TextUtils.isEmpty(subErrCode)) {
			lastErrMsg = lastErrMsg + "-" + subErrCode;
		}
		UCLog.warn("updateLastErrState lastErrCode:"+lastErrCode + ", lastErrMsg:" + lastErrMsg);
	}
	
	public static int getLastErrCode() {
		return lastErrCode;
	}
	
	public static String getLastSubErrCode() {
		return lastSubErrCode;
	}
	
	public static String getLastErrMsg() {
		return lastErrMsg;
	}
	
	public static void resetLastLoginFailStatus() {
		lastErrCode=0;
		lastSubErrCode=null;
		lastErrMsg=null;
	}
	

}
