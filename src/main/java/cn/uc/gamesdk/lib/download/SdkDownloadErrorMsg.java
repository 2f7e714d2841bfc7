/*
 * Maps integer codes returned by the download library, and task status values, to short Chinese
 * message texts for logs and callers. A single lazily created instance fills a SparseArray once,
 * in its constructor. After that, getMsg only reads from the array and falls back to the
 * unknown-error text for any code that was never registered.
 */
package cn.uc.gamesdk.lib.download;

import android.util.SparseArray;

public class SdkDownloadErrorMsg {
	/**
	 * Created on the first getInstance call; the synchronized accessor keeps two threads from each
	 * building an instance.
	 */
	private static SdkDownloadErrorMsg instance = null;

	public synchronized static SdkDownloadErrorMsg getInstance() {
		if (instance == null)
			instance = new SdkDownloadErrorMsg();
		return instance;
	}

	/**
	 * These constants are message texts only; the integer code each one stands for is fixed solely
	 * by the puts in initMsgMap.
	 */
	public static final String NO_ERROR = "成功";
	public static final String PARAM_ERROR = "参数错误";
	public static final String SCHEMA_NOT_SUPPORT = "不支持的schema";
	public static final String SDK_ALREADY_INIT = "下载模块已经初始化";
	public static final String SDK_NOT_INIT = "下载模块未初始化";
	public static final String TASK_ALREADY_EXIST = "任务已经存在";
	public static final String TASK_NOT_EXIST = "任务不存在";
	public static final String TASK_ALREADY_STOPPED = "任务已经停止";
	public static final String TASK_RUNNING = "任务运行";
	public static final String TASK_ALREADY_RUNNING = "任务正在运行";
	public static final String TOO_MUCH_TASK = "并行下载任务太多";

	public static final String WRONG_DOWNLOAD_COMPLETE_ERROR = "下载失败";
	public static final String WRONG_DOWNLOAD_HIJACK_ERROR = "下载文件校验失败";
	public static final String WRONG_DOWNLOADING_IO_EXCEPTION = "下载读写异常";
	public static final String WRONG_HTTP_CONNECT_TIMEOUT = "连接超时";
	public static final String WRONG_HTTP_CONTENT_LENGTH_NOT_MATCH = "文件长度不匹配";
	public static final String WRONG_HTTP_CONTENT_LENGTH_NULL = "文件长度为空";
	public static final String WRONG_HTTP_CONTENT_TYPE = "连接类型异常";
	public static final String WRONG_HTTP_PARTIAL_STATE = "连接状态异常";
	public static final String WRONG_HTTP_STATUS_CODE = "连接错误";
	public static final String WRONG_NETWORK_UNAVAILABLE = "网络异常";
	public static final String WRONG_READ_DATA_EXCEPTION = "数据读取异常";
	public static final String WRONG_START_TASK_INIT_ERROR = "任务初始化异常";
	public static final String WRONG_START_TASK_IO_EXCEPTION = "文件读写异常";
	public static final String WRONG_STORAGE_SPACE_NOT_ENOUGH = "手机空间不足";
	public static final String WRONG_UNKNOWN_EXCEPTION = "未知错误";
	public static final String WRONG_WRITE_DATA_EXCEPTION = "写文件异常";

	public static final String TASK_FAILED = "任务失败";
	public static final String TASK_IDLE = "任务闲置";
	public static final String TASK_STOPPED = "任务停止";
	public static final String TASK_SUCCESS = "任务成功";

	public static final String SD_CARD_NOT_MOUNT = "未发现SD卡";
	public static final String FILE_CREATE_FAIL = "文件创建失败";

	/**
	 * Keys include negative codes (-1, -100) and small status values; SparseArray treats them like
	 * any other int key.
	 */
	private final SparseArray<String> msgMap = new SparseArray<String>();

	private SdkDownloadErrorMsg() {
		// A new instance always starts with an empty array, so this check always passes and the
		// table is filled exactly once per instance.
		if (msgMap.size() == 0) {
			initMsgMap();
		}
	}

	private void initMsgMap() {
		// Codes from 10000 upward are results of manager calls: 10000 is success, and 10006
		// (already running) is also treated as started by SdkDownloadManager.startTask.
		msgMap.put(10000, NO_ERROR);

		msgMap.put(10008, PARAM_ERROR);
		msgMap.put(10009, SCHEMA_NOT_SUPPORT);
		msgMap.put(10002, SDK_ALREADY_INIT);
		msgMap.put(10001, SDK_NOT_INIT);
		msgMap.put(10003, TASK_ALREADY_EXIST);
		msgMap.put(10004, TASK_NOT_EXIST);
		msgMap.put(10005, TASK_ALREADY_STOPPED);
		msgMap.put(10006, TASK_ALREADY_RUNNING);
		msgMap.put(10007, TOO_MUCH_TASK);

		// Codes in the 300s, plus -100 and -1, describe why a task failed, as carried in a
		// TaskInfo error code.
		msgMap.put(312, WRONG_DOWNLOAD_COMPLETE_ERROR);
		msgMap.put(313, WRONG_DOWNLOAD_HIJACK_ERROR);
		msgMap.put(308, WRONG_DOWNLOADING_IO_EXCEPTION);
		msgMap.put(310, WRONG_HTTP_CONNECT_TIMEOUT);
		msgMap.put(309, WRONG_HTTP_CONTENT_LENGTH_NOT_MATCH);
		msgMap.put(301, WRONG_HTTP_CONTENT_LENGTH_NULL);
		msgMap.put(302, WRONG_HTTP_CONTENT_TYPE);
		msgMap.put(303, WRONG_HTTP_PARTIAL_STATE);
		msgMap.put(300, WRONG_HTTP_STATUS_CODE);
		msgMap.put(311, WRONG_NETWORK_UNAVAILABLE);
		msgMap.put(305, WRONG_READ_DATA_EXCEPTION);
		msgMap.put(-100, WRONG_START_TASK_INIT_ERROR);
		msgMap.put(306, WRONG_START_TASK_IO_EXCEPTION);
		msgMap.put(307, WRONG_STORAGE_SPACE_NOT_ENOUGH);
		msgMap.put(-1, WRONG_UNKNOWN_EXCEPTION);
		msgMap.put(304, WRONG_WRITE_DATA_EXCEPTION);

		// Codes 0 to 4 are task status values, the same ones SdkDownloadManager.callback switches
		// on, so one table serves both errors and statuses.
		msgMap.put(3, TASK_FAILED);
		msgMap.put(0, TASK_IDLE);

		msgMap.put(1, TASK_RUNNING);
		msgMap.put(4, TASK_STOPPED);
		msgMap.put(2, TASK_SUCCESS);

		// These codes have no matching constant and use literal text; the texts for 20000 and
		// 30000 equal SD_CARD_NOT_MOUNT and FILE_CREATE_FAIL.
		msgMap.put(20000, "未发现SD卡");
		msgMap.put(30000, "文件创建失败");
		msgMap.put(31001, "版本检查失败");
		msgMap.put(31002, "无目标版本下载地址");
		msgMap.put(25000, "创建文件或文件夹失败,建议重启系统");
	}

	/**
	 * Never returns null. An unregistered code such as 12345 yields WRONG_UNKNOWN_EXCEPTION, which
	 * is the same text as code -1.
	 */
	public String getMsg(int event) {
		String infos = msgMap.get(event);
		if (infos == null)
			return WRONG_UNKNOWN_EXCEPTION;
		else
			return infos;
	}
}
