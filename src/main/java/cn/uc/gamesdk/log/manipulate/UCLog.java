package cn.uc.gamesdk.log.manipulate;

import android.content.Context;

import cn.uc.gamesdk.log.UCLogLevel;
import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.log.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the SDK's logging: drops messages above the set level (default WARN), hands the rest as a
 * {claz, method, content, logFrom[, level]} record to UCStatProxy (system log, and upload of the types LogUpload
 * enables) and, once init has run, appends them to the per-type log file through Logger. info logs at the DEBUG level.
 */
public class UCLog {

	private static volatile UCLogLevel sLevel = UCLogLevel.WARN;
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	public static void setLoglevel(UCLogLevel level) {
		if (level != null) {
			sLevel = level;
		}
	}

	public static void debug(String claz, String method, String category, String msg) {
		log(UCLogLevel.DEBUG, LogType.DEBUG, claz, method, msg, category, null, null);
	}

	public static void info(String claz, String method, String from, String msg) {
		log(UCLogLevel.DEBUG, LogType.INFO, claz, method, msg, from, null, null);
	}

	public static void warn(String claz, String method, String msg, String from, Throwable t) {
		log(UCLogLevel.WARN, LogType.WARN, claz, method, msg, from, t, null);
	}

	public static void error(String claz, String method, String msg, String from, Throwable t, int code) {
		log(UCLogLevel.ERROR, LogType.ERROR, claz, method, msg, from, t, String.valueOf(code));
	}

	private static void log(UCLogLevel level, LogType type, String claz, String method, String msg, String from,
			Throwable t, String code) {
		if (level.ordinal() > sLevel.ordinal()) {
			return;
		}
		String content = t == null ? msg : msg + "\r\n" + LogHelper.getStackTrace(t);
		Map<String, String> record = new HashMap<String, String>();
		record.put(StatFormatter.CLASS_NAME, claz);
		record.put(StatFormatter.METHOD_NAME, method);
		record.put(StatFormatter.CONTENT, content);
		record.put(StatFormatter.LOG_FROM, from);
		if (code != null) {
			record.put(StatFormatter.LEVEL, code);
		}
		UCStatProxy.instance().stat(record, type, null);
		if (sContext != null) {
			Logger.writeLog(LogHelper.logFormatter(claz, method, content, from), type, from);
		}
	}
}
