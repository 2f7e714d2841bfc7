/*
 * Holds the process-wide LogRecorder, created by init with the version prefixed as "sdk_<ver>" and
 * the "ucgamesdk" tag. instance() returns null until init has run.
 */
package cn.uc.gamesdk.log;

import android.content.Context;

public class LogHelper {
	/**
	 * 标签
	 */
	private static final String TAG = "ucgamesdk";

	/**
	 * 版本
	 */
	private static String mVe;

	private static LogRecorder mRecorder;

	/**
	 * 初始化日志
	 * 
	 * @param ctx
	 * @param ver
	 */
	public static final void init(final Context ctx, final String ver) {
		mVe = String.format("sdk_%s", ver);
		mRecorder = LogRecorder.createInstance(ctx, mVe, TAG);
	}

	/**
	 * 实例化日志记录器
	 * 
	 * @return LogRecorder
	 */
	public static final LogRecorder instance() {
		return mRecorder;
	}
}
