/*
 * Records one login attempt as a pair of statistics events that share static state. invokeLogin
 * marks a start time and sends a start event. loginResult then sends a result event carrying the
 * elapsed time, the count of repeated starts and whether a result came with no start, and finally
 * resets the state. The start and result calls must come in that order for cost_time to be
 * measured; any other order is flagged through isBrush.
 */
package cn.uc.gamesdk.account.utils;

import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

/**
 * 账号中心登录统计
 */
public class LoginStat {

	private static final String TAG = "stat#login";

	/**
	 * Start time in milliseconds; 0 means no login is in progress, and the other methods test it
	 * against 0.
	 */
	private static long sBeginTime = 0;
	/**
	 * Number of invokeLogin calls that arrived while a login was already in progress.
	 */
	private static int sDupCount = 0;
	/**
	 * Set when a result is reported with no matching start.
	 */
	private static boolean sIsBrush = false;

	public static void invokeLogin() {
		// Example: a call at t=1000 starts timing, and two more calls before the result leave
		// sDupCount at 2 without sending any event.
		if (sBeginTime > 0) {
			// 登录尚未结束又再次调用,记录重复次数.
			LoginLog.w(TAG, "invokeLogin", "is duplicate and return!");
			sDupCount++;
			return;
		}
		// Clears any leftover duplicate count or brush flag so the new attempt starts from zero.
		reset();
		sBeginTime = System.currentTimeMillis();
		LoginLog.d(TAG, "invokeLogin", "add stat FT_LOCAL_LOGIN");
		StatInfo stat = StatInfo.obtain()
				.setBizId(90120403L);
		stat.send();
	}

	public static void loginSuccess(boolean isAutoLogin) {
		loginResult(true, 0, null, isAutoLogin);
	}

	/**
	 * 注意，登录成功和失败均进行统计，否则无法界定登录的开始和结束.
	 */
	public static void loginResult(boolean isFailed, int code, String msg, boolean isAutoLogin) {
		// A result with no preceding invokeLogin is marked and reports cost_time 0.
		if (sBeginTime == 0) {
			sIsBrush = true;
		}
		long costTime = 0;
		if (sBeginTime > 0) {
			// Example: started at 1000 and finished at 3500 gives cost_time "2500".
			costTime = System.currentTimeMillis() - sBeginTime;
		}
		// The event id depends only on isFailed; the values are passed through as given.
		int bizId = 90122201;
		if (!isFailed) {
			bizId = 90122401;
		}
		// 当前网络
		String net = NetWorkUtil.getActiveNetworkName();
		StatInfo stat = StatInfo.obtain()
				.setBizId(bizId)
				.put("dup_count", String.valueOf(sDupCount))
				.put("cost_time", String.valueOf(costTime))
				.put("isBrush", String.valueOf(sIsBrush))
				.put("code", String.valueOf(code))
				.put("netType", net)
				.put("isAutoLogin", String.valueOf(isAutoLogin))
				;
		if (isFailed) {
			LoginLog.d(TAG, "loginResult", "failed"
					+ " , bizId:" + bizId
					+ ", costTime:" + costTime
					+ ", dupCount:" + sDupCount
					+ ", sIsBrush:" + sIsBrush
					+ ", net:" + net
					+ ", isAutoLogin:" + isAutoLogin
					);
			stat.setBizResult(true);
		} else {
			LoginLog.d(TAG, "loginResult", "success"
					+ " , bizId:" + bizId
					+ ", costTime:" + costTime
					+ ", dupCount:" + sDupCount
					+ ", sIsBrush:" + sIsBrush
					+ ", code:" + code + " , msg:" + msg
					+ ", net:" + net
					+ ", isAutoLogin:" + isAutoLogin
					);
			// msg is added to the event only in this branch.
			stat.put("msg", msg)
					.setBizResult(false);
		}
		stat.send();
		// Reset after sending, so the next invokeLogin is not counted as a duplicate.
		reset();
	}

	private static void reset() {
		sBeginTime = 0;
		sDupCount = 0;
		sIsBrush = false;
	}
}
