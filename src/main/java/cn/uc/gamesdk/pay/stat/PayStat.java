/*
 * Times one pay attempt, from invokePay to the next payResult, and reports it as two stat events,
 * using two static fields that both methods share. invokePay records the start time and sends a
 * start event; further calls while a start is pending only raise a duplicate counter. payResult
 * sends elapsed time, duplicate count, code and network name, then clears both fields so the next
 * invokePay starts fresh.
 */
package cn.uc.gamesdk.pay.stat;

import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

/**
 * SDK充值流程统计
 * <p>
 * 统计下单后查询订单的耗时和返回错误情况
 */
public class PayStat {
	private static final String TAG = "stat#pay";

	private static long sBeginTime;		// 向sdk发送PAY请求的时间
	private static int sDupCount;		// 用户重复操作计数

	/**
	 * 下单
	 */
	public static void invokePay() {
		// A nonzero start time means an earlier pay has not reported a result yet, so the repeat
		// is counted instead of restarting the timer.
		if (sBeginTime > 0) {
			PayLog.w(TAG, "invokePay", "is duplicate and return!");
			sDupCount++;
			return;
		}
		reset();
		sBeginTime = System.currentTimeMillis();
		PayLog.d(TAG, "invokePay", "add stat PAY_START");
		StatInfo.obtain().setBizId(90122101L)
			.send();
	}

	/**
	 * 充值成功
	 */
	public static void paySucess() {
		payResult(true, 0, null);
	}

	/**
	 * 充值返回结果
	 * @param success 是否成功
	 * @param code 返回码
	 * @param msg 返回消息
	 */
	public static void payResult(boolean success, int code, String msg) {
		// A result with no pending invokePay is dropped, which also ignores a second result for
		// the same pay.
		if (sBeginTime == 0) return;
		// For example, a start at 1000 ms and a result at 3500 ms gives cost_time "2500".
		final long costTime = System.currentTimeMillis() - sBeginTime;
		final String netType = NetWorkUtil.getActiveNetworkName();

		StatInfo statInfo = StatInfo.obtain();
		statInfo.setBizId(90122501)
			.put("dup_count", String.valueOf(sDupCount))
			.put("cost_time", String.valueOf(costTime))
			.put("code", String.valueOf(code))
			.put("netType", netType);
		if (success) {
			PayLog.d(TAG, "payResult", "success" + " , bizId:90122501" + ", costTime:"
					+ costTime + ", dupCount:" + sDupCount + ", net:" + netType);
			statInfo.setBizResult(true);
		} else {
			PayLog.d(TAG, "payResult", "failed" + " , bizId:90122501"
					+ ", costTime:" + costTime + ", dupCount:" + sDupCount + ", code:" + code + " , msg:" + msg
					+ ", net:" + netType);
			statInfo.put("msg", msg).setBizResult(false);
		}
		statInfo.send();

		// Clearing here is what lets the next invokePay start a new measurement.
		reset();
	}

	private static void reset() {
		sBeginTime = 0;
		sDupCount = 0;
	}
}
