/*
 * Static helpers for log text: checking external storage, formatting the current time, joining
 * values or key-value maps with backtick separators, and appending an exception's stack trace to a
 * message. isEmpty is the blank test shared by the string formatter and join.
 */
package cn.uc.gamesdk.log;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Log 工具类
 * 
 * 
 */
public class LogUtils {

	/**
	 * 判断sd卡是否存在并能写入内容
	 * 
	 * @return
	 */
	public static boolean isSDCardMouted() {
		boolean mSDcardMounted = false;
		// Both the mounted state and a writable directory are required, so a read-only mount
		// returns false.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite()) {
			mSDcardMounted = true;
		}
		return mSDcardMounted;
	}

	/**
	 * 根据指定的格式返回相应的日期
	 * 
	 * @param fmt
	 * @return
	 */
	public static String getCurrentDateTimeString(String fmt) {
		return (String) LogDateFormatter.format(fmt,
				new Date(System.currentTimeMillis()));
	}

	/**
	 * 格式化log内容，以`区分,如果为null则设为""
	 * 
	 * @param args
	 * @return
	 */
	public static String logFormatter(String... args) {
		StringBuilder sb = new StringBuilder();
		// i advances inside the separator test, so backticks go only between items: ("a", null,
		// "c") gives "a``c".
		for (int i = 0; i < args.length;) {
			// Blank or whitespace-only entries are written back as "" into the args array itself.
			if (isEmpty(args[i])) {
				args[i] = "";
			}
			sb.append(args[i]);
			if (++i < args.length) {
				sb.append('`');
			}
		}
		return sb.toString();
	}

	/**
	 * 格式化键值对日志，以`区分
	 * 
	 * @param mapList
	 * @return
	 */
	public static String logFormatter(Map<String, String>... mapList) {
		if (mapList == null || mapList.length <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> map : mapList) {
			StringBuilder pair = new StringBuilder();
			if (map != null) {
				// Pairs of one map are joined with backticks and only moved into sb at its last
				// key, so a null or empty map adds nothing and leaves no doubled separator:
				// {a=1,b=2} then {c=3} gives "a=1`b=2`c=3", in each map's own iteration order.
				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = map.get(key);
					pair.append(String.format("%s=%s", key, value));
					if (iterator.hasNext()) {
						pair.append('`');
					} else {
						if (sb.length() > 0) {
							sb.append('`');
						}
						sb.append(pair);
						break;
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 拼接文本与异常堆栈
	 * 
	 * @param text
	 * @param ex
	 * @return
	 */
	public static final String join(String text, Exception ex) {
		// A null exception returns text unchanged, even when it is null; blank text gives the bare
		// stack trace, otherwise "\r\n" joins the two.
		if (null != ex) {
			if (!isEmpty(text)) {
				text = text + "\r\n" + getStackTrace(ex);
			} else {
				text = getStackTrace(ex);
			}
		}
		return text;
	}

	private static String getStackTrace(Exception ex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		ex.printStackTrace(ps);
		return baos.toString();
	}

	public static final boolean isEmpty(String str) {
		if (str == null || str.length() == 0 || str.trim().length() == 0) {
			return true;
		}

		return false;
	}
}
