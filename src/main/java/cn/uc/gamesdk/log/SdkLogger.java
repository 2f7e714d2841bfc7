package cn.uc.gamesdk.log;

import cn.uc.gamesdk.log.manipulate.UCLog;

/**
 * Error logging of the shell code, forwarded to UCLog with the source "shell".
 */
public class SdkLogger {

	private static final SdkLogger INSTANCE = new SdkLogger();

	public static SdkLogger getInstance() {
		return INSTANCE;
	}

	public void e(String tag, String method, String msg, Exception e, int code) {
		UCLog.error(tag, method, msg, "shell", e, code);
	}

	/** Logs with the default error code 2. */
	public static void error(String tag, String method, String msg, Exception e) {
		INSTANCE.e(tag, method, msg, e, 2);
	}
}
