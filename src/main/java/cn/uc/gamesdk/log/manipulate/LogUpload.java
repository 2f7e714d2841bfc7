/*
 * Holds static upload settings: a bitmask choosing which log types are uploaded, a size limit, the
 * context and a service name, plus a single-thread executor. Each upload check asks UCStatProxy's
 * LogTypeMapper for the type's int and ANDs it with the mask. The mask starts at 0, so every check
 * returns false until setLogUploadFlag is called.
 */
package cn.uc.gamesdk.log.manipulate;

import android.content.Context;

import cn.uc.gamesdk.log.consts.LogType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogUpload {
	private static final String CLASS_NAME = LogUpload.class.getSimpleName();
	/**
	 * Defaults to 10 until setLogLimitSize changes it.
	 */
	private static int _logLimitSize = 10;
	private static int _logUploadFlag;
	private static boolean _isCacheUploadThreadRunning;
	private static Thread _uploadLogThread;
	private static Context _ctx;
	private static String sUploadServiceName = "";
	/**
	 * Must stay declared above uploadService, because static fields initialise in text order and
	 * initUploadService reads this queue.
	 */
	private final static BlockingQueue<Runnable> uploadQueue = new LinkedBlockingQueue<Runnable>();
	private static ExecutorService uploadService = initUploadService();

	public static void setUploadServiceName(String s) {
		sUploadServiceName = s;
	}

	/**
	 * One core thread on an unbounded queue, so tasks run one at a time in submission order and
	 * the pool never grows past that thread.
	 */
	private static ExecutorService initUploadService() {
		// 设置一个corePoolSize为1，最大线程数为1的ThreadPoolExecutor
		return new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, uploadQueue);
	}

	public static void init(Context ctx) {
		_ctx = ctx;
	}

	public static void setLogLimitSize(int size) {
		_logLimitSize = size;
	}

	public static int getLogLimitSize() {
		return _logLimitSize;
	}

	public static boolean isErrorLogUpload() {
		// Example: with flag 0b0110 and ERROR mapped to 0b0010, the AND is 0b0010 and error logs
		// are uploaded; if ERROR were mapped to 0b1000, the AND would be 0 and they would not be.
		return (_logUploadFlag & UCStatProxy.instance().getLogTypeMapper().map(LogType.ERROR)) != 0;
	}

	public static boolean isStatLogUpload() {
		return (_logUploadFlag & UCStatProxy.instance().getLogTypeMapper().map(LogType.STAT)) != 0;
	}
	
	public static boolean isNewStatLogUpload() {
		return (_logUploadFlag & UCStatProxy.instance().getLogTypeMapper().map(LogType.NEW_STAT)) != 0;
	}
	
	public static boolean isNewErrLogUpload() {
		return (_logUploadFlag & UCStatProxy.instance().getLogTypeMapper().map(LogType.NEW_ERR)) != 0;
	}
	
	public static boolean isDownloadModuleStatLogUpload() {
		return (_logUploadFlag & UCStatProxy.instance().getLogTypeMapper().map(LogType.DOWNLOAD_MODULE_STAT)) != 0;
	}

	public static boolean isAnalStatLogUpdate() {
		return (_logUploadFlag & UCStatProxy.instance().getLogTypeMapper().map(LogType.ANAL_STAT)) != 0;
	}

	public static void setLogUploadFlag(int flag) {
		_logUploadFlag = flag;
	}

	/**
	 * Gives Chinese display labels for four types; every other type gets the unknown label.
	 */
	private static String getLogTypeName(LogType logType) {
		switch (logType) {
		case ERROR:
			return "错误日志";
		case STAT:
			return "统计日志";
		case WARN:
			return "警告日志";
		case DEBUG:
			return "调试日志";
		default:
			return "未知日志";

		}
	}

}
