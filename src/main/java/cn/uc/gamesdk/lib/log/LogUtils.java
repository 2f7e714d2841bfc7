/*
 * Static helpers for building log text: checking that external storage is usable, formatting the
 * current time, joining strings or map entries with a backtick separator, and appending an
 * exception's stack trace to a message. The methods share no state, and isEmpty is the blank test
 * used both by the string joiner and by join.
 */
package cn.uc.gamesdk.lib.log;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 上报工具
 */
public class LogUtils {

	/**
	 * 外部存储是否加载并可以写
	 * 
	 * @return
	 */
	public static boolean isSDCardMounted() {
		// True only when the storage state is mounted and the storage directory also reports
		// itself writable, so a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * 获取当前时间 <br>
	 * 根据传入的格式生成时间字符串
	 * 
	 * @param fmtPatternOfDate
	 * @return
	 */
	public static String getCurrentDateTimeString(String fmtPatternOfDate) {
		return (String) LogDateFormatter.format(fmtPatternOfDate, new Date(
				System.currentTimeMillis()));
	}

	/**
	 * 组装要发送的日志字符串
	 * 
	 * @param values 要格式化的文本
	 * @return
	 */
	public static String logFormatter(String... values) {
		StringBuilder stringBuilder = new StringBuilder();
		int i = 0;
		// Each value is appended, then a backtick only if another value follows, so ("a", " ",
		// "b") gives "a``b": blank values become empty text and there is no trailing separator.
		while (true) {
			if(isEmpty(values[i])){
				values[i]="";
			}
			stringBuilder.append(values[i]);
			if (++i >= values.length)
				break;
			stringBuilder.append('`');
		}
		return stringBuilder.toString();
	}

	/**
	 * 组装要发送的Map日志格式
	 * 
	 * @param values
	 * @return
	 */
	public static String logFormatter(Map<String, String>... values) {
		String result = "";
		if (values != null && values.length > 0) {
			StringBuilder finlStringBuilder = new StringBuilder();
			for (Map<String, String> map : values) {
				StringBuilder stringBuilder = new StringBuilder();
				if (map != null) {
					Set<String> keySet = map.keySet();
					for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
						String key = it.next();
						stringBuilder.append(String.format("%s=%s", key,
								map.get(key)));
						if (it.hasNext()) {
							stringBuilder.append('`');
						} else {
							// A map's text is added only when its last key is reached, so null or
							// empty maps add nothing; {a=1,b=2} then {c=3} gives "a=1`b=2`c=3",
							// with keys in each map's own iteration order.
							if (finlStringBuilder.length() > 0) {
								finlStringBuilder.append('`');
							}
							finlStringBuilder.append(stringBuilder);
							break;
						}
					}
				}
			}
			result = finlStringBuilder.toString();
		}
		return result;
	}

	/**
	 * 将异常堆栈信息添加到msg字符串后面
	 * 
	 * @param msg
	 * @param e
	 * @return
	 */
	public final static String join(String msg, Exception e) {
		String result = msg;
		if (e != null) {
			// A blank message is dropped so the result starts with the trace rather than a bare
			// line break; a null exception returns msg unchanged.
			if (!isEmpty(msg)) {
				result = msg + "\r\n" + getStackTrace(e);
			} else {
				result = getStackTrace(e);
			}
		}

		return result;
	}

	/**
	 * Java 异常堆栈信息
	 * 
	 * @param e
	 * @return
	 */
	private static String getStackTrace(Exception e) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(buffer));
		return buffer.toString();
	}

	public final static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty because of the trim check.
		return (str == null) || (str.length() == 0) || (str.trim().length() == 0);
	}

}
