/*
 * Turns Bundle-based commands into UCLog calls: call forwards to log, which reads class, method,
 * message, source, exception and level under fixed keys and picks the UCLog method by comparing
 * the action with string resource ids. setLogLevel maps the bundle's integer level through
 * UCLogLevel.fromValue.
 */
package cn.uc.gamesdk.log.commanders;

import android.os.Bundle;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.log.UCLogLevel;
import cn.uc.gamesdk.log.manipulate.UCLog;

public class LogCommander {
	private static String sKeyLevel = "level";

	private static String sKeyClassName = "className";

	private static String sKeyMethodName = "methodName";

	private static String sKeyMessage = "msg";

	private static String sKeyException = "ex";

	private static String sKeyFrom = "from";

	public static void call(int action, Bundle params) {
		log(action, params);
	}

	/**
	 * @param params
	 */
	public static void setLogLevel(Bundle params) {
		if (params != null) {
			// A missing "level" key reads as 0, which fromValue maps to FATAL.
			int value = params.getInt(sKeyLevel);
			UCLog.setLoglevel(UCLogLevel.fromValue(value));
		}
	}

	/**
	 * @param action
	 * @param params
	 */
	private static void log(int action, Bundle params) {
		if (params != null) {
			String className = params.getString(sKeyClassName);
			String methodName = params.getString(sKeyMethodName);
			String msg = params.getString(sKeyMessage);
			String from = params.getString(sKeyFrom);
			Throwable ex = (Throwable) params.getSerializable(sKeyException);
			int level = params.getInt(sKeyLevel);
			// An action matching none of the four ids, like a null bundle, logs nothing.
			if (R.string.lx_func_log_d == action) {
				UCLog.debug(className, methodName, msg, from);
			} else if (R.string.lx_func_log_e == action) {
				UCLog.error(className, methodName, msg, from, ex, level);
			} else if (R.string.lx_func_log_w == action) {
				UCLog.warn(className, methodName, msg, from, ex);
			} else if (R.string.lx_func_log_i == action) {
				UCLog.info(className, methodName, from, msg);
			}
		}
	}
}
