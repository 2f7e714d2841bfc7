/*
 * Writes SDK log entries to files chosen by category, time and storage location. The d, i, w and e
 * methods format a line with LogUtils and pass it to writeLog. writeLog picks a directory through
 * getLogsDirByType and getLogsDir, a file name through getLogFileName, and appends the text from
 * getLogText. writeDeviceStatus and its wrappers write ANAL entries built from a device map that
 * is filled once and then reused. All I/O errors are swallowed, so a failed write loses the entry
 * without telling the caller.
 */
package cn.uc.gamesdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.uc.gamesdk.log.consts.LogCatagory;
import cn.uc.gamesdk.log.consts.LogLocation;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志记录器
 * 
 */
public class LogRecorder {
	/**
	 * 是否DEBUG版
	 */
	private static final boolean DEBUG = false;

	/**
	 * 标签
	 */
	private static final String TAG = "LogRecord";

	/**
	 * 版本
	 */
	private String mVe;

	/**
	 * 上下文
	 */
	private Context mCtx = null;

	/**
	 * 固定的上报数据
	 */
	private Map<String, String> mDeviceData = null;
	
	/**
	 * Tag used in every file name, for example "ucgamesdk" when the recorder is created by
	 * LogHelper.
	 */
	private String mTag;

	private LogRecorder(final Context ctx, final String ve, String tag) {
		mCtx = ctx;
		mVe = ve;
		mTag = tag;
	}

	/**
	 * 创建日志记录器
	 * 
	 * @param ctx
	 * @param ve
	 * @return
	 */
	public static final LogRecorder createInstance(final Context ctx, final String ve, String tag) {
		return new LogRecorder(ctx, ve, tag);
	}


	/**
	 * 写日志文件
	 * 
	 * @param content
	 */
	public void writeLog(final String content, final LogCatagory catagory, final String tag) {
		// A null directory means there is no usable storage root, and the entry is dropped.
		String dir = getLogsDirByType(catagory);
		if (dir != null) {
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
			RandomAccessFile randomFile = null;
			// The name carries the current time, so a new file starts each hour or minute and
			// earlier files are left as they are.
			String fileName = getLogFileName(catagory, tag);
			try {
				// 打开一个随机访问文件流，按读写方式
				randomFile = new RandomAccessFile(
						dir + File.separator + fileName, "rw");
				randomFile.seek(randomFile.length());
				// 记在文件末尾
				randomFile.write(getLogText(content, catagory).getBytes());
			} catch (Exception e) {
			} finally {
				if (randomFile != null) {
					try {
						randomFile.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Only ERROR and STAT fall back to internal storage when the SD card is not mounted. Other
	 * categories always target the SD card and are dropped if it cannot be written.
	 */
	private String getLogsDirByType(final LogCatagory catagory) {
		// SD卡未挂载时，错误日志与统计日志保存在内部存储上
		LogLocation location = LogLocation.SDCARD;
		if ((catagory == LogCatagory.ERROR || catagory == LogCatagory.STAT)
				&& (!LogUtils.isSDCardMouted())) {
			location = LogLocation.INTERNAL;
		}
		return getLogsDir(catagory, location);
	}

	@SuppressLint("DefaultLocale")
	private String getLogsDir(final LogCatagory category,
			final LogLocation location) {
		String root = getRootDir(mCtx, location);
		String path = null;
		if (root != null) {
			switch (category) {
			case INFO:
				// debug与info是合并的，输出到同一目录
			case DEBUG:
				// The 0 fills the %d slot, giving for example <sdcard>/ucgamesdk/0/logs/debuglog.
				path = String.format("%s/ucgamesdk/%d/logs/debuglog", root,
						0);
				break;
			case WARN:
				path = String.format("%s/ucgamesdk/%d/logs/warnlog", root,
						0);
				break;
			case ERROR:
				// INTERNAL目录无需再加一层ucgamesdk目录(基本目录)
				if (location == LogLocation.SDCARD) {
					path = String.format("%s/ucgamesdk/%d/logs/errlog", root,
							0);
				} else {
					// Internal paths sit directly in the files directory, for example
					// <filesDir>/errlog.
					path = String.format("%s/errlog", root);
				}
				break;
			case STAT:
				if (location == LogLocation.SDCARD) {
					path = String.format("%s/ucgamesdk/%d/logs/statlog", root,
							0);
				} else {
					path = String.format("%s/statlog", root);
				}
				break;
			case ANAL:
				path = String.format("%s/ucgamesdk/%s/logs/analog", root,
						0);
				break;
			default:
				break;
			}
		}
		return path;
	}

	private String getLogFileName(final LogCatagory category,
			final String logName) {
		// kk is the hour of day (1-24), so DEBUG, INFO and WARN roll over hourly. Adding mm splits
		// ERROR, STAT and ANAL files per minute.
		String fmt = "yyyyMMddkk";
		// 错误日志,统计日志与设备状态日志，按分钟切割
		if (category == LogCatagory.ERROR || category == LogCatagory.STAT
				|| category == LogCatagory.ANAL) {
			fmt = "yyyyMMddkkmm";
		}
		String timeStr = LogUtils.getCurrentDateTimeString(fmt);
		String file = null;
		switch (category) {
		case INFO:
			// debug与info文件是合并写的
		case DEBUG:
			// With tag "ucgamesdk" during hour 10 this gives debug_<yyyyMMdd>10.ucgamesdk.log.
			file = String.format("%s_%s.%s.%s",
					"debug", timeStr, logName,
					"log");
			break;
		case WARN:
			file = String.format("%s_%s.%s.%s",
					"warn", timeStr, logName,
					"log");
			break;
		case ERROR:
			file = String.format("%s_%s.%s.%s",
					"error", timeStr, logName,
					"log");
			break;
		case STAT:
			file = String.format("%s_%s.%s.%s",
					"stat", timeStr, logName,
					"log");
			break;
		case ANAL:
			file = String.format("%s_%s.%s.%s",
					"anal", timeStr, logName,
					"log");
			break;
		default:
			file = String.format("%s_%s.%s.%s",
					"unknown", timeStr,
					logName, "log");
			break;
		}
		return file;
	}

	private String getLogText(final String content, final LogCatagory category) {
		String tm = "";
		// ANAL lines get no timestamp prefix because writeDeviceStatus already puts the time into
		// the map as "tm".
		if (category != LogCatagory.ANAL) {
			tm = String.format("yyyy-MM-dd kk:mm:ss.fff");
			// The backtick separates the timestamp from the content that follows it.
			tm = LogUtils.getCurrentDateTimeString(tm) + "`";
		}
		StringBuffer buf = new StringBuffer()
				.append(tm)
				.append(content)
				.append("\r\n");
		return buf.toString();
	}

	private String getRootDir(final Context ctx, final LogLocation location) {
		String dir = null;
		switch (location) {
		case INTERNAL:
			if (ctx != null) {
				dir = ctx.getFilesDir().getPath();
			}
			break;
		case SDCARD:
			// 获取SDCARD根目录
			File sd = Environment.getExternalStorageDirectory();
			// A missing or unwritable external directory yields null, which makes writeLog skip
			// the entry.
			if (sd != null && sd.canWrite()) {
				dir = sd.getAbsolutePath();
			}
			break;
		default:
			break;
		}
		return dir;
	}

	public void d(final String tag, final String method, final String msg) {
		String content = createContent(tag, method, msg);
		writeLog(content, LogCatagory.DEBUG, mTag);
	}

	public void i(final String tag, final String method, final String msg) {
		String content = createContent(tag, method, msg);
		writeLog(content, LogCatagory.INFO, mTag);
	}

	public void w(final String tag, final String method, final String msg,
			final Exception ex) {
		String content = createContent(tag, method, LogUtils.join(msg, ex));
		writeLog(content, LogCatagory.WARN, mTag);
	}

	public void e(final String tag, final String method, final String msg,
			final Exception ex, final int status) {
		String joined = LogUtils.join(msg, ex);
		// Error lines use a longer field layout, with the status as the fourth argument. Newlines
		// in the joined message and exception text are flattened to "<br>", as createContent does.
		String content = LogUtils.logFormatter(tag, method, "0", String.valueOf(status), "", "",
				"", joined
						.replace("\n", "<br>").replace("\r", ""),
				mVe);
		writeLog(content, LogCatagory.ERROR, mTag);
	}

	/**
	 * 记录器返回状态
	 * 
	 * @param status
	 */
	public void writeStatus(int status) {
		writeDeviceStatus(status, null);
	}
	
	
	/**
	 * 记录器返回状态
	 * 
	 * @param status
	 */
	public void writeStatusWithCost(int status, long costTime) {
		Map<String, String> extLogData = new HashMap<String, String>();
		// The suffix is fixed at "ns", so a cost of 1500000 is written as "1500000ns".
		extLogData.put("cost", String.valueOf(costTime)
				+ "ns");
		writeDeviceStatus(status, extLogData);
	}

	/**
	 * 记录设备状态信息
	 * 
	 * @param status
	 */
	public void writeDeviceStatus(int status, Map<String, String> extLogData) {
		// Device fields are gathered only on the first call and cached in this instance; later
		// calls overwrite just status and tm in the same map.
		if (mDeviceData == null) {
			mDeviceData = new HashMap<String, String>();
			mDeviceData.put("imei",
					PhoneInfoUtil.getIMEI());
			mDeviceData.put("mac",
					PhoneInfoUtil.getMAC());
			mDeviceData.put("imsi",
					PhoneInfoUtil.getIMSI());
			mDeviceData.put("os", "API Level-" + Build.VERSION.SDK);
			mDeviceData.put("device", Build.MANUFACTURER + " " + Build.MODEL
					+ "-" + Build.VERSION.RELEASE);
			mDeviceData.put("androidId",
					PhoneInfoUtil.getAndroidId());
			mDeviceData.put("installId",
					PhoneInfoUtil.getInstallId());
			mDeviceData.put("ver", mVe);
		}
		mDeviceData.put("status", String.valueOf(status));
		// 设置时间
		mDeviceData.put("tm",
				 LogUtils.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff"));
		// extLogData is passed alongside the shared map rather than merged into it, so per-call
		// extras such as cost do not stay in mDeviceData.
		writeLog(LogUtils.logFormatter(mDeviceData,extLogData),
				LogCatagory.ANAL,mTag);
	}

	private final String createContent(final String tag, String method,
			String msg) {
		// msg must be non-null, since replace is called on it directly.
		return LogUtils.logFormatter(tag, method, msg
				.replace("\n", "<br>").replace("\r", ""),
				mVe);
	}

}
