/*
 * Writes log lines to per-type files on external or internal storage, and deletes files older than
 * each type's retention period. writeLog resolves a directory through getLogsDirByType, takes the
 * file name from the cached LogFile for the type, and appends the text either on the file task
 * pool or, during shutdown, on the calling thread. init must run first: it stores the context used
 * to read the stat filter asset and builds the retention list that deleteAllExpiredLogs walks.
 */
package cn.uc.gamesdk.log.manipulate;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.lib.system.RuntimeState;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.log.consts.StorageLocation;
import cn.uc.gamesdk.log.data.LogParam;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.cache.MemCache;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class Logger {
	/**
	 * Path templates for one log type. The SD template holds a %d slot for the game id; the
	 * internal one has none, so formatting it returns the same path whatever id is passed.
	 */
	static class LogFile {
		private LogType mLogType;

		// 外部存储
		private final String mSdPath;
		// 内部存储
		private final String mInnerPath;

		LogFile(LogType logType) {
			mLogType = logType;
			// Example: with root R, main folder F and type ERROR, getSdPath(123) gives
			// R/F/123/logs/errlog.
			mSdPath = new Path(getRootDir(StorageLocation.SDCARD))
					.slash(PathUtil.getMainFolderName()).slash("%d").slash("logs")
					.slash(mLogType.getLogName()).toString();

			// The internal path is not split by game, so every game id resolves to root/typelog.
			mInnerPath = new Path(getRootDir(StorageLocation.INTERNAL))
					.slash(mLogType.getLogName()).toString();
		}

		String getPath(StorageLocation location, int gameId) {
			if (location == StorageLocation.SDCARD) {
				return getSdPath(gameId);
			} else {
				return getInnerPath(gameId);
			}
		}

		String getSdPath(int gameId) {
			return String.format(mSdPath, gameId);
		}

		String getInnerPath(int gameId) {
			return String.format(mInnerPath, gameId);
		}

		/**
		 * The name is tag_timestamp.logFrom.log, for example err_yyyyMMddkkmm.main.log. Stat and
		 * error types start a new file each minute and the others each hour. deleteLogs reads the
		 * 8 characters after the first underscore as yyyyMMdd, and no tag contains an underscore,
		 * so that split lands on the date.
		 */
		String getFileName(String logFrom) {
			String timestamp = null;

			switch (mLogType) {
			case ERROR:
			case STAT:
			case ANAL_STAT:
			case NEW_ERR:
			case NEW_STAT:
				timestamp = StringUtil.getCurrentDateTimeString("yyyyMMddkkmm");
				break;
			default:
				timestamp = StringUtil.getCurrentDateTimeString("yyyyMMddkk"); // 24小时制
				break;
			}

			return String.format("%s_%s.%s.%s", mLogType.getType(), timestamp, logFrom,
					"log");
		}
	}

	static class LogFactory {
		/**
		 * Filled with a LogFile for every enum constant when the class is first used, so the
		 * storage roots are resolved once at that point; getLogFile rebuilds an entry only if the
		 * cache no longer holds it.
		 */
		static MemCache<LogType, LogFile> cache = new MemCache<LogType, LogFile>();
		static {
			for (LogType t : EnumSet.allOf(LogType.class)) {
				cache.put(t, new LogFile(t));
			}
		}

		static LogFile getLogFile(LogType logType) {
			LogFile logFile = cache.get(logType);

			if (logFile == null) {
				logFile = new LogFile(logType);
				cache.put(logType, logFile);
			}

			return logFile;
		}
	}

	static final private String CLASS_NAME = Logger.class.getSimpleName();
	private static Context sContext;
	private static final String STAT_COST_FILTER_INI = "config/statcost_filter.ini";
	public static interface Callback {
		void onFinished(String path);
	}

	private static boolean finishedReadingStatFilters;
	private static boolean initStatFilters;
	/**
	 * Business names read line by line from the stat filter asset; the set is created by the first
	 * init call.
	 */
	public static Set<String> unUploadBizs;

	/**
	 * Set while deleteAllExpiredLogs runs, so a call made during a pass does nothing.
	 */
	private static boolean deletingLogs;
	private static ArrayList<LogParam> logParams;

	public static void init(Context context) {
		sContext = context;
		// Only the first call builds the filter set and the retention list; later calls just
		// replace the context.
		if(unUploadBizs == null){
			unUploadBizs = new HashSet<String>();
			logParams = new ArrayList<LogParam>();
			logParams.add(new LogParam(LogType.DEBUG, 7, false));
			logParams.add(new LogParam(LogType.WARN, 7, false));

			// 使用三十天的日志
			logParams.add(new LogParam(LogType.ERROR, 30, true));

			logParams.add(new LogParam(LogType.NEW_ERR, 30, true));
			
			logParams.add(new LogParam(LogType.UPDATE, 30, true));

			// 使用7天的日志
			logParams.add(new LogParam(LogType.STAT, 7, true));
			logParams.add(new LogParam(LogType.NEW_ERR, 30, true));
			logParams.add(new LogParam(LogType.NEW_STAT, 7, true));
			
			logParams.add(new LogParam(LogType.ANAL_STAT, 7, true));
		}
	}
	

	public static void writeLog(final String msg, final LogType logType, final String logFrom,
			final Callback callback) {
		if (!finishedReadingStatFilters) {
			initStatLogFilters();
		}
		
		final String path = getLogsDirByType(logType);
		

		// When no directory is resolved, nothing is written and the callback receives an empty
		// string.
		if (!StringUtil.isEmpty(path)) {

			// During shutdown the append runs on the calling thread. Otherwise it is queued as a
			// low-priority file task, and the callback fires from that task.
			if (RuntimeState.instance().isShutdown()) {
				writeToFile(path, logType, logFrom, msg, callback);
			} else {
				TaskPool.postFileTaskLow(new Runnable() {
					@Override
					public void run() {
						writeToFile(path, logType, logFrom, msg, callback);
					}
				});
			}
		} else {
			if (callback != null) {
				callback.onFinished("");
			}
		}

	}

	/**
	 * Appends to the end of the file and creates it if needed. Write errors are swallowed, and the
	 * callback receives the path whether or not the write succeeded.
	 */
	private static void writeToFile(String dir, LogType logType, String logFrom, String msg,
			Callback callback) {
		FileUtil.ensureDir(dir);

		String path = dir + "/" + getLogFileName(logType, logFrom);
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(path, "rw");

			raf.seek(raf.length());

			String logText = getLogText(msg, logType);

			// getBytes uses the platform default charset.
			raf.write(logText.getBytes());
		} catch (Exception e) {
		} finally {
			StreamUtil.close(raf);
		}

		if (callback != null) {
			callback.onFinished(path);
		}
	}

	public static void writeLog(final String msg, final LogType logType, final String logFrom) {
		writeLog(msg, logType, logFrom, null);
	}

	/**
	 * Example: for ERROR with msg x the result is the timestamp, a backtick, then x and CRLF; for
	 * NEW_STAT it is just x and CRLF.
	 */
	public static String getLogText(String msg, LogType logType) {
		StringBuffer sBuffer = new StringBuffer();

		// 统计类日志不添加时间前缀
		if (logType != LogType.NEW_STAT
				&& logType != LogType.ANAL_STAT
				&& logType != LogType.NEW_ERR) {
			sBuffer.append(StringUtil.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff") + "`");
		}
		sBuffer.append(msg + "\r\n");
		return sBuffer.toString();
	}

	/**
	 * INTERNAL gives the app files directory, or null without a context. SDCARD gives the external
	 * storage root, or the files directory when that root is missing or not writable.
	 */
	private static String getRootDir(StorageLocation sl) {
		String path = null;
		Context context = AppContextHelper.appContext();
		switch (sl) {
		case INTERNAL:
			if (context != null) {
				path = context.getFilesDir().getPath();
			}
			break;
		case SDCARD:
			File sdDir = Environment.getExternalStorageDirectory();
			if (sdDir == null || !sdDir.canWrite()) {
				if (context != null) {
					path = context.getFilesDir().getPath();
				}
			} else {
				path = sdDir.getAbsolutePath();
			}
			break;
		}
		return path;
	}

	/**
	 * Only these five types fall back to internal storage when no SD card is mounted; every other
	 * type resolves to the SD location.
	 */
	public static String getLogsDirByType(LogType logType) {
		StorageLocation location = StorageLocation.SDCARD;

		if ((logType == LogType.ERROR || logType == LogType.UPDATE || logType == LogType.STAT
				|| logType == LogType.NEW_STAT || logType == LogType.NEW_ERR) && !Storage.isSDCardMouted()) {
			location = StorageLocation.INTERNAL;
		}

		return getLogsDir(logType, location);
	}

	public static String getLogsDir(LogType logType, StorageLocation location) {
		return getLogsDir(logType, location, GameData.instance().gameID());
	}

	/**
	 * The second group of types ignores location and always returns the SD path, so asking for
	 * INTERNAL still yields the SD directory for them; unlisted types get null.
	 */
	public static String getLogsDir(LogType logType, StorageLocation location, int gameId) {

		LogFile logFile = LogFactory.getLogFile(logType);
		String logPath = null;

		switch (logType) {
		case ERROR:
		case STAT:
		case NEW_ERR:
		case NEW_STAT:
		case UPDATE:
		case DOWNLOAD_MODULE_STAT:
			logPath = logFile.getPath(location, gameId);
			break;
		case ANAL_STAT:
		case INFO:
		case DEBUG:
		case ACTION:
		case WARN:
			logPath = logFile.getSdPath(gameId);
			break;
		default:
		}

		return logPath;
	}

	public static String getLogFileName(LogType logType, String logFrom) {
		LogFile logFile = LogFactory.getLogFile(logType);

		return logFile.getFileName(logFrom);
	}

	/**
	 * 删除所有类型的过期日志
	 */
	public static void deleteAllExpiredLogs() {
		// Each rule cleans its SD directory and, when includeInternal is set, its internal
		// directory too, using the rule's day count.
		if (!deletingLogs && !CollectionUtil.isEmpty(logParams)) {

			deletingLogs = true;

			for (LogParam lp : logParams) {
				String sdLogDir = getLogsDir(lp.getLogType(), StorageLocation.SDCARD);
				if (sdLogDir != null) {
					deleteLogs(sdLogDir, lp.getExpiredDays());
				}

				if (lp.isIncludeInteranl()) {
					String innerLogDir = getLogsDir(lp.getLogType(), StorageLocation.INTERNAL);
					if (innerLogDir != null) {
						deleteLogs(innerLogDir, lp.getExpiredDays());
					}
				}

			}

			deletingLogs = false;
		}
	}

	/**
	 * Runs at most once, because initStatFilters is set even when reading fails. A null stream
	 * from getFileFromAsset makes the InputStreamReader constructor throw NullPointerException,
	 * which is caught below.
	 */
	private static void initStatLogFilters() {
		if (!initStatFilters) {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(getFileFromAsset()),
						1024);
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					unUploadBizs.add(line);
				}
			} catch (Exception e) {
				System.err.print("读取关键环节统计忽略列表错误,exception:" + e.getMessage());
				e.printStackTrace();
			} finally {
				StreamUtil.close(bufferedReader);
			}
			initStatFilters = true;
		}
	}

	/**
	 * Returns null when there is no context or when the asset cannot be opened; an open failure
	 * also sets finishedReadingStatFilters.
	 */
	public static InputStream getFileFromAsset() {

		InputStream inputStream = null;
		try {
			if (sContext != null) {
				inputStream = sContext.getAssets().open(STAT_COST_FILTER_INI);
			}
		} catch (IOException e) {
			finishedReadingStatFilters = true;
			Log.w(CLASS_NAME, e.getMessage());
		}

		return inputStream;
	}

	/**
	 * Deletes every file whose name-embedded date is earlier than today minus filterDays. Example:
	 * with filterDays 7, a file dated eight days ago is removed and one dated six days ago is
	 * kept.
	 */
	private static void deleteLogs(String dirPath, int filterDays) {
		Calendar deleteTime = Calendar.getInstance();

		// 设置过滤器时间
		deleteTime.add(Calendar.DATE, -filterDays);

		Calendar targetTime = Calendar.getInstance();

		File dir = new File(dirPath);

		if (dir.exists() && dir.isDirectory() && dir.canWrite()) {

			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				return;
			}
			for (File file : files) {
				if (file == null) {
					continue;
				}
				String name = file.getName();

				// 文件名中 "_" 之后为日期：四位年、两位月、两位日
				int index = name.indexOf("_") + 1;
				int len = 8;
				// Reset before each file. If the name has no underscore, is too short, or its date
				// does not parse, this 1970 value remains; it is earlier than the cutoff, so the
				// file is deleted.
				targetTime.set(1970, 1, 1);

				try {

					if (index > 0 && (index + len) <= name.length()) {
						String dateStr = name.substring(index, index + len);
						int year = Integer.parseInt(dateStr.substring(0, 4));
						int month = Integer.parseInt(dateStr.substring(4, 6));
						if (month > 0) {
							month--; // 月份从0开始算起
						}
						int dayOfMonth = Integer.parseInt(dateStr.substring(6, 8));
						// The time of day stays as it was when targetTime was created, a moment
						// after deleteTime's, so a file dated exactly filterDays ago is not before
						// the cutoff and is kept.
						targetTime.set(year, month, dayOfMonth);
					}

				} catch (Exception e) {

				}

				if (targetTime.before(deleteTime)) {
					file.delete();
				}
			}
		}
	}
}
