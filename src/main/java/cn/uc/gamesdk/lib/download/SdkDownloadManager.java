/*
 * Wraps a single download library instance, driving tasks by id through create, start, pause, stop
 * and release, and turns polled task state into IDownloadCallback events. Callers register a
 * callback, and optionally a stat callback and a download type, per id before calling startTask.
 * startTask sends onStart, starts the task and, on success, schedules a QueryStateTask that calls
 * refreshDownloadState every period milliseconds. Each poll reads a TaskInfo, and callback
 * dispatches on its status; both success and failure end in stopDownload, which cancels the poll
 * and releases the task. Per-task state lives in four HashMaps keyed by id, and releaseTask clears
 * three of them.
 */
package cn.uc.gamesdk.lib.download;

import android.content.Context;

import cn.uc.downloadlib.inner.IUCDownloadManager;
import cn.uc.downloadlib.inner.UCDownloadManager;
import cn.uc.downloadlib.inner.parameter.GetTaskId;
import cn.uc.downloadlib.inner.parameter.InitParam;
import cn.uc.downloadlib.inner.parameter.ServerResourceParam;
import cn.uc.downloadlib.inner.parameter.TaskInfo;
import cn.uc.downloadlib.inner.parameter.TaskParam;
import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.brivovia.IDownloadCallback;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本类负责初始化下载底座，与底座接口交互，各类下载相关处理统一在此类进行
 */
public class SdkDownloadManager {

    protected final String CLASS_NAME = this.getClass().getSimpleName();

    private static SdkDownloadManager sdkDownloadManager;

    /**
     * Whether an id has an entry here gates everything: without one no events are sent and
     * startQueryStateTask never starts polling.
     */
    private final HashMap<Long, IDownloadCallback> callbackMap = new HashMap<Long, IDownloadCallback>();

    /**
     * Holds at most one polling task per id; the entry is removed when that task is cancelled or
     * released.
     */
    private final HashMap<Long, QueryStateTask> queryStateTaskMap = new HashMap<Long, QueryStateTask>();

    private final IUCDownloadManager ucDownloadManager = UCDownloadManager.getInstance();

    private final HashMap<Long, Integer> downloadTypeMap = new HashMap<Long, Integer>();

    private final HashMap<Long, UniversalCallback<Map<String, String>>> statCallbackMap = new HashMap<Long, UniversalCallback<Map<String, String>>>();

    /**
     * Polling interval in milliseconds. It is read only when a poll is scheduled, so
     * setQueryPeriod affects only tasks started afterwards.
     */
    private long period = 1000;

    private static final String DOWN_APP_KEY = "YOUR_DOWN_APP_KEY";

    /**
     * 获取实例(单例模式)
     *
     * @return
     */
    public synchronized static SdkDownloadManager getInstance() {
        if (sdkDownloadManager == null) {
            sdkDownloadManager = new SdkDownloadManager();
        }
        return sdkDownloadManager;
    }

    /**
     * The library is set up with the application context the first time getInstance is called. The
     * init result is only logged and is never reported to callers.
     */
    private SdkDownloadManager() {
        InitParam param = new InitParam();
        param.mAppKey = DOWN_APP_KEY;
        param.mAppName = "9game_sdk";
        param.mAppVersion = CommonConst.CLIENT_PARAM_KEY_VE;
        param.mPartnerId = "0";
        init(AppContextHelper.appContext(), param);
    }

    /**
     * 初始化下载底座
     */
    private void init(Context context, InitParam param) {
        int result = ucDownloadManager.init(context, param);
        UCLog.debug(CLASS_NAME, "init", "result:" + result);
    }

    /**
     * 注销下载底座
     *
     * @return
     */
    public int uninit() {
        return ucDownloadManager.uninit();
    }

    /**
     * 创建任务
     *
     * @param param
     * @param getTaskId
     * @return
     */
    public int createTask(TaskParam param, GetTaskId getTaskId) {
        int createResult = ucDownloadManager.createTask(param, getTaskId);
        UCLog.debug(CLASS_NAME, "createTask", "createResult:" + createResult);
        return createResult;
    }

    /**
     * 添加下载地址
     *
     * @param downloadId
     * @param param
     */
    public void addServerResource(final long downloadId, ServerResourceParam param) {
        ucDownloadManager.addServerResource(downloadId, param);
    }

    /**
     * 设置contentType黑名单
     *
     * @param downloadId
     * @param blackList
     */
    public void setContentTypeBlacklist(long downloadId, List<String> blackList) {
        ucDownloadManager.setContentTypeBlacklist(downloadId, blackList);
    }

    /**
     * 内部方法，释放任务资源，统计下载
     *
     * @param taskid
     */
    private void releaseTask(final long taskid) {
        // Runs when DownloadStatHelper.stat invokes it. It forwards the stat data with code -2 to
        // the task's stat callback and only then releases the task in the library, so the library
        // release waits for this callback.
        UniversalCallback<Map<String, String>> statCallback = new UniversalCallback<Map<String, String>>() {

            @Override
            public void callback(Integer code, Map<String, String> data) {
                UniversalCallback<Map<String, String>> downloadStatCallback;
                synchronized (SdkDownloadManager.this) {
                    downloadStatCallback = statCallbackMap.remove(taskid);
                }
                if (downloadStatCallback != null) {
                    downloadStatCallback.callback(-2, data);
                }
                int result = ucDownloadManager.releaseTask(taskid);
                UCLog.debug(CLASS_NAME, "releaseTask", "result:" + result);
            }
        };
        // Local maps are cleared at once, before the stat callback runs, so no further events
        // reach the caller's IDownloadCallback. The stat callback entry is kept so the stat
        // callback can still find it.
        callbackMap.remove(taskid);
        queryStateTaskMap.remove(taskid);
        downloadTypeMap.remove(taskid);
        // 统计部分
        DownloadStatHelper.stat(statCallback, taskid);
    }

    /**
     * 删除任务
     * @param taskid
     * @return
     */
    public synchronized int deleteTask(long taskid) {
        // Cancels any poll and drops the local entries, then stops, resets and releases the task in
        // the library, in that order, ignoring each result. Unlike stopDownload it does no stat
        // handling, and it always returns 0.
        QueryStateTask task = queryStateTaskMap.get(taskid);
        if (task != null) {
            task.cancel();
        }
        callbackMap.remove(taskid);
        downloadTypeMap.remove(taskid);
        statCallbackMap.remove(taskid);
        ucDownloadManager.stopTask(taskid);
        ucDownloadManager.resetTask(taskid);
        ucDownloadManager.releaseTask(taskid);
        return 0;
    }

    /**
     * 启动任务，成功会回调IDownloadCallback接口
     *
     * @param taskid
     * @return
     */
    public synchronized int startTask(final long taskid) {
        UCLog.debug(CLASS_NAME, "startTask", "taskid:" + taskid);
        // onStart is sent before the library start, so a caller sees it even when starting fails.
        onDownloadStart(taskid);
        int result = ucDownloadManager.startTask(taskid);
        // An immediate read reports the current status through callback. If the task is already
        // complete, this delivers success and runs stopDownload, which removes the callback, so no
        // poll is started below.
        refreshDownloadState(taskid);
        UCLog.debug(CLASS_NAME, "startTask", "result:" + result);
        // 当启动结果为成功的时候，开启查询状态任务，进行统计以及回调
        if (result == 10000 || result == 10006) {
            startQueryStateTask(taskid);
        } else {
            // A TaskInfo carrying only the error code lets onDownloadFail report it. For example,
            // a result of 10007 gives onFail(taskid, 10007) and onFinish(false, taskid, 10007),
            // while the caller receives 25001.
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.mErrorCode = result;
            boolean released = callbackMap.get(taskid) != null;
            onDownloadFail(taskid, taskInfo);
            String msg = SdkDownloadErrorMsg.getInstance().getMsg(result);
            UCLog.warn(CLASS_NAME, "startTask", "result:" + msg);
            // 启动失败统一返回25001，并释放任务
            result = 25001;
            if (!released) {
                releaseTask(taskid);
            }
        }
        return result;
    }

    /**
     * 获取taskinfo
     *
     * @param taskid
     * @return
     */
    public TaskInfo getDownloadState(long taskid) {
        // The library fills a fresh TaskInfo; the result code of getTaskInfo is ignored.
        TaskInfo taskInfo = new TaskInfo();
        ucDownloadManager.getTaskInfo(taskid, taskInfo);
        return taskInfo;
    }

    /**
     * 获取任务统计数据
     *
     * @param taskid
     * @param stat
     * @return
     */
    public int getTaskStat(long taskid, Map<String, String> stat) {
        return ucDownloadManager.getTaskStat(taskid, stat);
    }

    /**
     * 停止任务
     *
     * @return
     */
    public int pauseTask(final long taskid) {
        final int result = ucDownloadManager.stopTask(taskid);
        UCLog.debug(CLASS_NAME, "pauseTask", "result:" + result);
        // 200 ms later the state is read once more, so a task that has reached the stopped status
        // reports onStop, and then the poll is cancelled. The library stop result is returned
        // without waiting for this.
        AsyncHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                synchronized (SdkDownloadManager.this) {
                    refreshDownloadState(taskid);
                    QueryStateTask task = queryStateTaskMap.get(taskid);
                    if (task != null) {
                        task.cancel();
                        queryStateTaskMap.remove(taskid);
                    }
                }
            }
        }, 200);
        return result;
    }

    public synchronized void setCallback(long taskid, IDownloadCallback callback) {
        callbackMap.put(taskid, callback);
    }

    public synchronized void setDownloadType(long downloadId, int downloadType) {
        downloadTypeMap.put(downloadId, downloadType);
    }

    /**
     * Tasks with no registered type, including tasks already released, report 100.
     */
    public synchronized int getDownloadType(long downloadId) {
        Integer downloadType = downloadTypeMap.get(downloadId);
        int result;
        if (downloadType != null) {
            result = downloadType;
        } else {
            result = 100;
        }
        UCLog.debug(CLASS_NAME, "getDownloadType", "downloadId:" + downloadId + " type:" + result);
        return result;
    }

    public synchronized void setStatCallback(long downloadId, UniversalCallback<Map<String, String>> statCallback) {
        statCallbackMap.put(downloadId, statCallback);
    }

    /**
     * 启动查询任务，每隔{@link #period}查询一次
     *
     * @param taskid
     */
    private void startQueryStateTask(final long taskid) {
        UCLog.debug(CLASS_NAME, "startQueryStateTask", "");
        // 没有回调接口或已有查询任务的时候不启动查询
        if (callbackMap.get(taskid) == null) {
            return;
        }
        if (queryStateTaskMap.get(taskid) != null) {
            return;
        }
        // Each task gets its own Timer, so cancelling its poll also ends its Timer thread. The
        // first poll runs after 200 ms, then every period ms.
        Timer timer = new Timer();
        QueryStateTask queryStateTask = new QueryStateTask(taskid, timer);
        queryStateTaskMap.put(taskid, queryStateTask);
        timer.schedule(queryStateTask, 200, period);
    }

    public void setQueryPeriod(long periodInMills) {
        period = periodInMills;
    }

    /**
     * 停止下载,会停止下载任务，并释放资源
     *
     * @param taskid
     * @return 调用方提示用
     */
    public synchronized boolean stopDownload(long taskid) {
        // The poll is cancelled before the stop and release. The method returns true only when the
        // library stop returned 10000, but the release happens either way.
        QueryStateTask task = queryStateTaskMap.get(taskid);
        if (task != null) {
            task.cancel();
        }
        int result = ucDownloadManager.stopTask(taskid);
        releaseTask(taskid);
        return result == 10000;
    }

    public synchronized IDownloadCallback getCallbackByDownloadID(long downloadID) {
        return callbackMap.get(downloadID);
    }

    /**
     * 查询下载状态，根据下载状态作出不同的回调或者统计
     *
     * @param taskid
     * @param taskInfo
     */
    private void callback(long taskid, TaskInfo taskInfo) {
        if (taskInfo == null) {
            return;
        }
        IDownloadCallback callback = callbackMap.get(taskid);
        if (callback == null) {
            return;
        }
        // Status values match the task statuses in SdkDownloadErrorMsg: 0 idle, 1 running, 2
        // success, 3 failed, 4 stopped.
        int taskStatus = taskInfo.mTaskStatus;
        UCLog.debug(CLASS_NAME, "callback", "downloadId：" + taskid + " msg:"
                + SdkDownloadErrorMsg.getInstance().getMsg(taskStatus));
        switch (taskStatus) {
        // 正在执行中，回调onProgress接口
        case 1:
            // When the size is unknown (zero or less), this poll skips both progress and speed
            // rather than computing a percentage from that size.
            if (taskInfo.mFileSize <= 0) {
                return;
            }
            // The percentage is downloaded bytes times 100 divided by file size, truncated to int;
            // for example, 3,000 of 12,000 bytes gives 25.
            callback.onProgress(taskid, (int) (100 * taskInfo.mDownloadBytes / taskInfo.mFileSize));
            callback.onSpeed(taskid, taskInfo.mDownloadSpeed);
            break;
        // 下载成功
        case 2:
            // onDownloadSuccess runs stopDownload and drops the map entry, but the local callback
            // reference still receives 100% progress and zero speed after onFinish.
            onDownloadSuccess(taskid, taskInfo);
            callback.onProgress(taskid, 100);
            callback.onSpeed(taskid, 0);
            break;
        // 下载失败
        case 3:
            // Ends in stopDownload, which cancels this poll and releases the task.
            onDownloadFail(taskid, taskInfo);
            callback.onSpeed(taskid, 0);
            break;
        // 下载停止
        case 4:
            // This case does not cancel the poll; pauseTask and stopDownload do that. Until one of
            // them runs, onStop repeats on every poll that still sees status 4.
            onDownloadStop(taskid);
            callback.onSpeed(taskid, 0);
            break;
        // 闲置状态
        case 0:
            UCLog.warn(CLASS_NAME, "callback", "又见IDLE状态");
            callback.onSpeed(taskid, 0);
            break;
        default:
            UCLog.warn(CLASS_NAME, "callback", "invalidate status:" + taskInfo.mTaskStatus);
            break;
        }
    }

    private void onDownloadStart(long taskid) {
        UCLog.debug(CLASS_NAME, "onDownloadStart", "downloadId:" + taskid);
        IDownloadCallback downloadEntryPointCallback = callbackMap.get(taskid);
        if (downloadEntryPointCallback == null) {
            return;
        }
        downloadEntryPointCallback.onStart(taskid);
    }

    /**
     * Reports onFail and then onFinish with the same code, then stops and releases the task. When
     * no callback is registered, the method returns early and nothing is stopped here.
     */
    private void onDownloadFail(long taskid, TaskInfo taskInfo) {
        UCLog.debug(CLASS_NAME, "onDownloadFail", "mErrorCode:" + taskInfo.mErrorCode + " - "
                + SdkDownloadErrorMsg.getInstance().getMsg(taskInfo.mErrorCode));
        IDownloadCallback downloadEntryPointCallback = callbackMap.get(taskid);
        if (downloadEntryPointCallback == null) {
            return;
        }
        downloadEntryPointCallback.onFail(taskid, taskInfo.mErrorCode);
        downloadEntryPointCallback.onFinish(false, taskid, taskInfo.mErrorCode);
        stopDownload(taskid);
    }

    /**
     * The file name from TaskInfo goes to onSuccess, and onFinish reports code 0.
     */
    private void onDownloadSuccess(long taskid, TaskInfo taskInfo) {
        IDownloadCallback downloadEntryPointCallback = callbackMap.get(taskid);
        if (downloadEntryPointCallback == null) {
            return;
        }
        downloadEntryPointCallback.onSuccess(taskid, taskInfo.mFileName);
        downloadEntryPointCallback.onFinish(true, taskid, 0);
        stopDownload(taskid);
    }

    private void onDownloadStop(long taskid) {
        IDownloadCallback callback = callbackMap.get(taskid);
        if (callback == null) {
            return;
        }
        callback.onStop(taskid);
    }

    /**
     * Shared by startTask, pauseTask and every poll; a new TaskInfo is read each time.
     */
    private void refreshDownloadState(long taskid) {
        TaskInfo taskInfo = new TaskInfo();
        ucDownloadManager.getTaskInfo(taskid, taskInfo);
        callback(taskid, taskInfo);
    }

    /**
     * 周期性任务，查询下载状态，然后回调{@link SdkDownloadManager#callback}
     *
     */
    private class QueryStateTask extends TimerTask {

        long taskid;

        Timer timer;

        QueryStateTask(long taskid, Timer timer) {
            this.taskid = taskid;
            this.timer = timer;
        }

        @Override
        public void run() {
            // Runs on this task's Timer thread, so events raised by polling reach callbacks off
            // the caller's thread.
            synchronized (SdkDownloadManager.this) {
                refreshDownloadState(taskid);
            }
        }

        @Override
        public boolean cancel() {
            UCLog.debug(CLASS_NAME, "queryStateTask cancel", "downloadId:" + taskid);
            // Also drops the map entry and cancels the whole Timer, so the thread ends and a later
            // startTask can schedule a new poll.
            boolean result = super.cancel();
            queryStateTaskMap.remove(taskid);
            timer.cancel();
            return result;
        }
    }
}
