/*
 * Supplies a string formatter for each log type that turns a key-value map into one log line. The
 * five formatters are created once inside the singleton and looked up by their class. get chooses
 * one per type, or the new-stat formatter for every type when AppContextHelper.IS_OFFICIAL is set.
 * The formatters read their fields from the map under the key constants below.
 */
package cn.uc.gamesdk.log.manipulate;

import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.log.utils.LogHelper;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class StatFormatter implements IStatProxy.Factory {
	interface Formatter<F, T> {
		T format(F from);
	}

	/**
	 * Map keys the formatters look up; callers must put values under these same strings.
	 */
	final static String CLASS_NAME = "claz";
	final static String METHOD_NAME = "method";
	final static String CONTENT = "content";
	final static String LOG_FROM = "logFrom";

	final static String BUSINESS = "business";
	final static String STEP = "step";
	final static String TIMESTAMP = "timestamp";
	final static String UCID = "ucid";
	final static String LEVEL = "level";
	
	private Map<Class, Formatter<Map<String, String>, String>> mLogTypeFormatterMap = new HashMap<Class, Formatter<Map<String, String>, String>>();

	{ // 注册各类型的格式化器，须位于 mLogTypeFormatterMap 初始化之后，JAVA 实例初始化顺序是按代码顺序
		mLogTypeFormatterMap.put(LogInfoFormatter.class, new LogInfoFormatter());
		mLogTypeFormatterMap.put(NewErrorFormatter.class, new NewErrorFormatter());
		mLogTypeFormatterMap.put(AnalysisStatFormatter.class, new AnalysisStatFormatter());
		mLogTypeFormatterMap.put(OldStatFormatter.class, new OldStatFormatter());
		mLogTypeFormatterMap.put(NewStatFormatter.class, new NewStatFormatter());
	}

	public static StatFormatter instance() {
		return InstanceHolder.INSTANCE;
	}

	public Formatter<Map<String, String>, String> get(LogType logType) {
		if (AppContextHelper.IS_OFFICIAL) {
			return mLogTypeFormatterMap.get(NewStatFormatter.class);
		}
		
		switch (logType) {
		case INFO:
		case DEBUG:
		case WARN:
		case UPDATE:
		case ERROR:
			return mLogTypeFormatterMap.get(LogInfoFormatter.class);
		case NEW_ERR:
			return mLogTypeFormatterMap.get(NewErrorFormatter.class);
		case STAT:
			return mLogTypeFormatterMap.get(OldStatFormatter.class);
		case NEW_STAT:
			return mLogTypeFormatterMap.get(NewStatFormatter.class);
		case ANAL_STAT:
			return mLogTypeFormatterMap.get(AnalysisStatFormatter.class);
		default:
			// Reached only for ACTION and DOWNLOAD_MODULE_STAT; each call builds a new formatter
			// that always returns null.
			return new Formatter<Map<String, String>, String>() {
				@Override
				public String format(Map<String, String> from) {
					return null;
				}
			};
		}
	}

	private StatFormatter() {
	}

	/**
	 * The holder class delays creating the singleton until instance() is first called, and class
	 * initialisation makes that creation happen once.
	 */
	private static class InstanceHolder {
		private static StatFormatter INSTANCE = new StatFormatter();
	}

	/**
	 * Returns null for a null or empty map; otherwise passes class, method, content, source and
	 * the current time to LogHelper.logFormatter.
	 */
	private class LogInfoFormatter implements Formatter<Map<String, String>, String> {
		@Override
		public String format(Map<String, String> p) {
			if (p == null || p.size() == 0) {
				return null;
			}

			String clazName = StringUtil.ensureNotNull(p.get(CLASS_NAME));
			String method = StringUtil.ensureNotNull(p.get(METHOD_NAME));
			String msg = StringUtil.ensureNotNull(p.get(CONTENT));
			String from = StringUtil.ensureNotNull(p.get(LOG_FROM));

			String timestamp = StringUtil.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff");

			return LogHelper.logFormatter(clazName, method, msg, from, timestamp);
		}
	}
	
	private class NewErrorFormatter implements Formatter<Map<String, String>, String> {
		@Override
		public String format(Map<String, String> map) {
			if (map == null || map.size() == 0) {
				return null;
			}
			// Serialises the whole map as JSON with the server Gson settings.
			return GsonUtil.gsonForServer().toJson(map);
		}
	}
	
	private class OldStatFormatter implements Formatter<Map<String, String>, String> {

		@Override
		public String format(Map<String, String> p) {
			if (p == null || p.size() == 0) {
				return null;
			}
			
			String business = StringUtil.ensureNotNull(p.get(BUSINESS));
			String step = StringUtil.ensureNotNull(p.get(STEP));
			String content = StringUtil.ensureNotNull(p.get(CONTENT));
			String timestamp = StringUtil.ensureNotNull(p.get(TIMESTAMP));
			String ucid = StringUtil.ensureNotNull(p.get(UCID));
			
			String currentDateTime = StringUtil.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff");
			
			// Example: business b, step s, timestamp t, ucid u and content c give b`s`t`t`u`c
			// followed by the current time; the timestamp value fills both the third and the
			// fourth fields.
			return String.format("%s`%s`%s`%s`%s`%s`%s", business, step, timestamp, timestamp, ucid, content, currentDateTime);
		}
		
	}
	
	/**
	 * Joins every entry as key=value, separated by backticks, in the map's iteration order. A null
	 * map gives an empty string, and so does an empty map, because the loop never runs. Example:
	 * {a=1, b=2} gives a=1`b=2.
	 */
	private class AnalysisStatFormatter implements Formatter<Map<String, String>, String> {

		@Override
		public String format(Map<String, String> p) {
			if (p == null) {
				return "";
			}

			StringBuilder sBuilder = new StringBuilder();
			
			StringBuilder sUnit = new StringBuilder();
			
			for (Iterator<String> it = p.keySet().iterator(); it.hasNext() ; ) {
				String key = it.next();
				sUnit.append(String.format("%s=%s", key, p.get(key)));
				
				if (it.hasNext()) {
					sUnit.append('`');
				} else {
					if (sBuilder.length() > 0) {
						sBuilder.append('`');
					}
					
					sBuilder.append(sUnit);
					break;
				}
			}
					
			return sBuilder.toString();
		}

	}
	
	/**
	 * Produces the same key=value`key=value layout as the analysis formatter, but a null or empty
	 * map gives null.
	 */
	private class NewStatFormatter implements Formatter<Map<String, String>, String> {

		@Override
		public String format(Map<String, String> map) {
			if (map == null || map.size() == 0) {
				return null;
			}
			
			Iterator<String> iterator = map.keySet().iterator();
			String key;
			String value;
			StringBuilder sb = new StringBuilder();
			while(iterator.hasNext()) {
				key = iterator.next();
				value = map.get(key);
				sb.append(key);
				sb.append("=");
				sb.append(value);
				sb.append("`");
			}
			// Drops the trailing backtick left by the loop; the size check above guarantees there
			// is at least one.
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
		
	}

}
