/*
 * Keeps every download task known to the download engine in two concurrent maps, one from URL to
 * engine task id and one from URL to a watched status entry, and mirrors status changes into a
 * database table through RecordManager. The singleton constructor reloads every stored record into
 * the engine and marks in-progress ones paused. download, resume and resumeAll start tasks and
 * start a 200 ms polling timer. Each tick calls refresh, which pulls engine state into the cached
 * entries, reports failures and completions, and saves progress at most about once a second. The
 * timer stops itself once no task is downloading, so any call that starts a task must start it
 * again.
 */
package cn.uc.gamesdk.lib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.uc.downloadlib.inner.parameter.GetTaskId;
import cn.uc.gamesdk.lib.download.DownStatusInfo.Status;
import cn.uc.gamesdk.lib.download.db.DownloadHistory;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.pattern.collection.MapEvent;
import cn.uc.gamesdk.lib.sdk.model.SDKDatabase;
import cn.uc.gamesdk.lib.sqlite.Database;
import cn.uc.gamesdk.lib.sqlite.NoTableDefineError;
import cn.uc.gamesdk.lib.sqlite.Table;
import cn.uc.gamesdk.lib.vm.PropertyMap;
import cn.uc.gamesdk.lib.vm.PropertyMapWatcher;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkDownloadService implements IDownloadService {
	private static final String CLASS_NAME = SdkDownloadService.class.getSimpleName();
	private static final String TAG = "SdkDownloadService";
	private static final long REFRESH_DURATION = 200;   // 刷新定时器时间间隔，单位毫秒
	/**
	 * Pending polling runnable, or null when no timer is scheduled; it is read and written under
	 * the service lock so at most one poller runs at a time.
	 */
	private Runnable mRefreshTimer;
	
	// ===== 单例相关变量和方法 ===== begin
	public static SdkDownloadService instance() {
		return InstanceHolder.instance;
    }
	
	/**
	 * Holder-class idiom: the instance is built when InstanceHolder is first initialized, which
	 * the JVM does once and thread-safely, so the constructor's database and engine work runs on
	 * the first instance() call.
	 */
	public static final class InstanceHolder {
        public static SdkDownloadService instance = new SdkDownloadService();
    }
	// ===== 单例相关变量和方法 ===== end
	
	// Url到mTaskId的映射关系
	private Map<String, Long> mUrlToTaskId = null;
	
	// 缓存全部下载任务的状态信息，刷新由引擎定时器触发
	private PropertyMap<String, DownStatusInfo> mStatusCache = null;
	
	// 上一次往DB里保存记录的时间
	private long mLastSaveDBTime;
	
	// UC引擎接口
	private final UCDownloadWrapper uDM;
	
	// 记录管理器    ***** SDK service产生的下载记录，做持久化处理 *****
	private final RecordManager mRecordManager;
	
	private SdkDownloadService() {
		this.mUrlToTaskId = new ConcurrentHashMap<String, Long>();
		this.mStatusCache = new PropertyMap<String, DownStatusInfo>(new ConcurrentHashMap<String, DownStatusInfo>());
		this.mRecordManager = new RecordManager();
		this.uDM = new UCDownloadWrapper();
		
		// 全部任务重新加入引擎，包括已下载完成的，统一处理
		List<DownloadHistory> list = mRecordManager.queryAll();
		if (list == null) {
			return;
		}
		for (DownloadHistory hist : list) {
			DownStatusInfo info = DownStatusInfo.create(hist);
			if (info == null) {
				continue;
			}
			
			// Rebuilds the task parameters from the stored URL, package, save path and file name
			// so the engine creates a task for the same target file.
			DownTaskInfo tInfo = new DownTaskInfo.Builder(hist.mUrl).setPkgName(hist.mPkgName)
					.setSavePath(hist.mSavedPath).setFileName(hist.mFileName).build();
			GetTaskId outTaskId = new GetTaskId();
			int rst = uDM.createTask(tInfo.getTaskParam(), outTaskId);
			long taskId = outTaskId.getTaskId();
			// Only records the engine accepts are cached; rejected ones are absent from memory but
			// remain in the table.
			if (UCDownloadWrapper.ResultCode.Success == rst) {
				mUrlToTaskId.put(info.getUrl(), taskId);
				// Pulls the engine's view of the task into info first; the stored byte count and
				// size written just below then override what the engine reported.
				uDM.updateTaskInfo(taskId, info);
				
				// 更新启动时，均标记为暂停状态，如果是已下载成功的就不用更新了
				if (info.getStatus() == Status.DOWNLOADING) {
					// The engine task has just been created and not started, so a task that was
					// downloading is shown as paused until it is resumed.
					info.updateStatus(Status.PAUSED);
				}
				info.getTaskInfo().mDownloadBytes = hist.mDownloadBytes;
				info.getTaskInfo().mFileSize = hist.mSize;
				mStatusCache.put(hist.mUrl, info);
			}
		}
	}
	
	/**
	 * 注册wifi网络变化的广播
	 */
	public void initNetMonitor() {
		IntentFilter filter = new IntentFilter();
		//监视wifi变化
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Uses the application context, so the receiver is not tied to any activity's lifetime.
		AppContextHelper.appContext().registerReceiver(mNetReceiver, filter); 
	}
	
	/**
	 * wifi网络变化的广播接收者
	 */
	private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(final Context context, final Intent intent) {
	        // wifi开启时恢复全部下载，wifi关闭时暂停全部下载
	        final int wState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
	                -1);
	        // Only the fully enabled and fully disabled states act; transitional states and a
	        // missing extra (default -1) leave the tasks untouched.
	        if (wState == WifiManager.WIFI_STATE_ENABLED) {
	            resumeAll();
	        } else if (wState == WifiManager.WIFI_STATE_DISABLED) {
	            pauseAll();
	        }
	    }

	};
	
	/**
	 * Returns only stored rows whose status column equals the DOWNLOADING code, not every cached
	 * task.
	 */
	public List<DownloadHistory> getDownloadHistory() {
		return this.mRecordManager.queryDownloadingTask();
	}
	
	public void registerDownMapWatcher(
			PropertyMapWatcher<String, DownStatusInfo> watcher) {
		if (watcher == null) {
			return;
		}
		this.mStatusCache.bind(watcher);
	}

	public void unregisterDownMapWatcher(
			PropertyMapWatcher<String, DownStatusInfo> watcher) {
		this.mStatusCache.unbind(watcher);
	}

	/**
	 * 启动刷新定时器
	 */
	private synchronized void startRefreshTimer() {
		// Idempotent: if a timer is already pending, the request joins it instead of scheduling a
		// second poller.
		if (mRefreshTimer != null) {
			return;
		}
		
		mRefreshTimer = new Runnable() {
			public void run() {
				// Reschedules itself every REFRESH_DURATION while refresh reports a task still
				// downloading; once refresh returns true, the field is cleared under the lock so
				// the next start call can schedule a new timer.
				synchronized (SdkDownloadService.this) {
					if (!refresh()) {
						AsyncHandler.postDelayed(this, REFRESH_DURATION);
					}
					else {
						// 停止刷新定时器
						SdkDownloadService.this.mRefreshTimer = null;
						return;
					}
				}
			}
		};
		// The first refresh happens one interval later, not immediately.
		AsyncHandler.postDelayed(mRefreshTimer, REFRESH_DURATION);
	}
	
	@Override
	public boolean download(DownTaskInfo info) {
		// Rejects null info and any URL that StringUtil.isUrl does not accept before any engine
		// call is made.
		if (info == null || !StringUtil.isUrl(info.getUrl())) {
			return false;
		}
		UCLog.debug(CLASS_NAME, "download", "start download: " + info.toString());
		return startTask(info);
	}

	/**
	 * @desc 定时刷新正在下载的任务状态(定时扫描mStatusCache，从UC引擎读取最新的状态信息，更新mStatusCache，mStatusCache会触发回调功能)
	 * @ret 如果有正在下载的任务，返回false，;没有任务正在下载或者全部完成时，返回true
	 */
	private boolean refresh() {
		// Stays true unless some task is in DOWNLOADING after its engine update; the timer uses
		// this to decide whether to keep polling.
		boolean isEnd = true; // boolean  用来设置没有反回值过的循环 结束标示
		for (Map.Entry<String, DownStatusInfo> entry : mStatusCache.entrySet()) {
			DownStatusInfo info = entry.getValue();
			// Status before the engine update, used to detect transitions such as DOWNLOADING to
			// STOPPED.
			Status preStatus = info.getStatus();
			
			// 已完成任务，直接跳过
			if (preStatus == Status.FINISHED) {
				continue;
			}
			long tId = getIdByUrl(entry.getKey());
			long preBytes = info.getTaskInfo().mDownloadBytes;
			
			// Overwrites the cached entry's status and byte counts in place with the engine's
			// values.
			uDM.updateTaskInfo(tId, info);
			
			Status curStatus = info.getStatus();
			switch (curStatus) {
			case DOWNLOADING:
				isEnd = false;
				break;
			case STOPPED:
				// A failure is reported only on the transition from DOWNLOADING, so a task that
				// was already paused or stopped does not toast again on every tick.
				if (preStatus != Status.DOWNLOADING) {
					// 之前就未下载的，直接忽略
					break;
				}
				UCLog.warn(CLASS_NAME, "updateStatus", "download " + entry.getKey() + " failed");
				DownloadStat.downloadFailStat(info.getTaskInfo().mFileName);
				AppContextHelper.toast("下载失败");
				
				// 收集下载失败的下载质量统计
				collectStat(entry.getKey());
				
				break;
			case FINISHED:
				if (preStatus == Status.FINISHED) {
					break;
				}
				
				// 获取文件大小
				if (info.getTaskInfo().mFileSize <= 0) { //用下载文件大小来设置任务总大小。任务大小获取失败时
					File file = new File(info.getTaskInfo().mFileName);
					info.getTaskInfo().mFileSize = file.length();
				}
				// Forces progress to the full size so that watchers see the task as complete.
				info.getTaskInfo().mDownloadBytes = info.getTaskInfo().mFileSize;
				
				// 统计信息，下载完成
				DownloadStat.downloadSuccStat(info.getTaskInfo().mFileName);
				
				// 收集下载完成后的下载质量统计
				collectStat(entry.getKey()); 
				
				// 下载完成，需要通知
				// 当下载安装包任务下载完成后，改变状态为FINISHED， 通知监听
				PropertyMap.onEvent(mStatusCache, mStatusCache.forPut(entry.getKey(), info, MapEvent.UPDATE));
				break;
			default:
				break;
			}

			// The database write is skipped only when the status is unchanged and either progress
			// is unchanged or the last save was within MIN_SAVE_DURATION; a status change is
			// always written. For example, with new bytes 1500 ms after the last save, the record
			// is written and mLastSaveDBTime is reset.
			if (info.getStatus() == preStatus) {
				// 状态没有改变，如果进度也没有被改变或距上次保存不足间隔，不需要更新数据库
				if (preBytes == info.getTaskInfo().mDownloadBytes ||
						System.currentTimeMillis() - this.mLastSaveDBTime <= MIN_SAVE_DURATION) {
					continue;
				}
			}
			updateRecord(info);
		}
		
		return isEnd;
	}
	
	/**
	 * One throttle shared by all tasks: every updateRecord call resets mLastSaveDBTime, so saving
	 * one task can delay another task's progress save.
	 */
	private static final long MIN_SAVE_DURATION = 1000; 	// 至少一秒钟保存一次
	
	/**
	 * @desc 往UC引擎中加入url对应的下载任务
	 * @param info 下载任务信息
	 * @return 返回true-成功  false-失败
	 */
	private boolean startTask(DownTaskInfo info) {
		String url = info.getUrl();
		// A cached id means the URL was already added, so creation is skipped and the
		// existing-task path is taken.
		long tId = getIdByUrl(url);
		int rst;
		boolean isSuc = false;
		
		// 如果没有，创建一条
		if (tId < 0) {
			GetTaskId outTaskId = new GetTaskId();
			rst = uDM.createTask(info.getTaskParam(), outTaskId);
			tId = outTaskId.getTaskId();
		} else {
			rst = UCDownloadWrapper.ResultCode.TaskExist;
		}
		
		switch (rst) {
		case UCDownloadWrapper.ResultCode.Success:
			// 将task加入引擎，放入下载中状态队列
			int startRst = uDM.startTask(info, tId);
			isSuc = startRst == UCDownloadWrapper.ResultCode.Success;
			if (isSuc) {
				DownStatusInfo dInfo = addTask(info, tId);
				mRecordManager.update(url, DownStatusInfo.infoToHistory(dInfo));
				
				// 启动刷新定时器
				startRefreshTimer();
			} else {
				uDM.cancelTask(tId);
			}
			break;
		case UCDownloadWrapper.ResultCode.TaskExist:
			// 任务已存在时，check下任务是否已完成但文件丢失，如果是删除任务并启动一个新的任务
			isSuc = checkAndUpdateExistTask(info);
			break;
		default:
			// Any other create result cancels the id returned in outTaskId and reports failure.
			uDM.cancelTask(tId);
			break;
		}
		return isSuc;
	}
	
	/**
	 * check指定下载任务的状态，如果已完成但文件不存在,那么删除该任务并启动一个新的任务,否则返回true
	 */
	private boolean checkAndUpdateExistTask(DownTaskInfo info) {
		String url = info.getUrl();
		DownStatusInfo dInfo = query(url);
		// Defaults to true: an existing task that is unfinished, or has no cached entry, counts as
		// success without being restarted.
		boolean ret = true;
		
		if (dInfo != null && Status.FINISHED == dInfo.getStatus()) {
			// 下载完成之后，防止删除文件或者改名字造成日志异常
			if (!FileUtil.exists(dInfo.getTaskInfo().mFileName)) { 
				// Cancelling removes the id mapping, so the nested startTask finds no id and
				// creates a fresh task instead of looping back here.
				boolean isCancel = cancel(url);
				if (isCancel) {
					ret = startTask(info);
				}
			} else {
				// The file is still present, so only the stored record is refreshed.
				mRecordManager.update(url, DownStatusInfo.infoToHistory(dInfo));
			}
		}
		
		return ret;
	}

	@Override
	public boolean pause(String url) {
		// The engine stop and the pause statistic both happen before the stop result is checked,
		// so the statistic is recorded even when the stop fails.
		long tId = getIdByUrl(url);
		
		// 任务不存在则返回失败
		if (tId > 0) {
			int rst = uDM.stopTask(tId);
			DownStatusInfo dInfo = query(url);
			if (dInfo == null) {
				return false;
			}
			// 统计信息，暂停下载
			DownloadStat.pauseDownloadStat(dInfo.getTaskInfo().mFileName);
			
			// 只处理成功状态，其他不处理
			if (rst == UCDownloadWrapper.ResultCode.Success) {
				dInfo.updateStatus(Status.PAUSED);
				mRecordManager.update(url, dInfo);
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public void pauseAll() {
		UCLog.debug(TAG, "pauseAll", "暂停全部下载任务");
		// Walks the id map rather than the status cache and touches only entries currently
		// DOWNLOADING; failed stops are skipped, and the polling timer stops itself once refresh
		// finds nothing downloading.
		for (Map.Entry<String, Long> entry : mUrlToTaskId.entrySet()) {
			DownStatusInfo dInfo = query(entry.getKey());
			if (dInfo != null && dInfo.getStatus() == Status.DOWNLOADING) { // 只处理正在下载的
				Long value = entry.getValue();
				int rst = uDM.stopTask(value);
				if (rst == UCDownloadWrapper.ResultCode.Success) {
					dInfo.updateStatus(Status.PAUSED);
					mRecordManager.update(entry.getKey(), dInfo);
				}
			}
		}
	}
	
	@Override
	public boolean resume(String url) {
		// For a known URL the engine task is restarted; an unknown URL is treated as a new
		// download built from the URL alone, without a package name or save path.
		long tId = getIdByUrl(url);
		
		// 如果缓存中已找到
		if (tId > 0) {
			int rst = uDM.startTask(tId);
			DownStatusInfo dInfo = query(url);
			if (dInfo == null) {
				return false;
			}
			// 统计信息，继续下载
			DownloadStat.continueDownloadStat(dInfo.getTaskInfo().mFileName);
			
			// 只处理成功状态，其他不处理
			if (rst == UCDownloadWrapper.ResultCode.Success) {
				dInfo.updateStatus(Status.DOWNLOADING);
				// 启动刷新定时器
				startRefreshTimer();
				mRecordManager.update(url, dInfo);
			} else {
				return false;
			}
		} else {
			// 缓存中没有找到
			return startTask(new DownTaskInfo.Builder(url).build());
		}
		return true;
	}
	
	public void resumeAll() {
		UCLog.debug(TAG, "resumeAll", "恢复全部下载任务");
		// Set only when at least one engine start succeeds, so a list of finished tasks does not
		// start the timer.
		boolean isStart = false;
		for (Map.Entry<String, Long> entry : mUrlToTaskId.entrySet()) {
			Long value = entry.getValue();
			DownStatusInfo dInfo = query(entry.getKey());
			// 已经下载完成的，不需要执行恢复操作
			if (dInfo == null) {
				continue;
			}
			Status status = dInfo.getStatus();
			// Paused, stopped and failed tasks are all restarted; only finished ones are skipped.
			if (status == Status.FINISHED) {
				continue;
			}
			
			int rst = uDM.startTask(value);
			
			// 只处理成功状态，其他不处理
			if (rst == UCDownloadWrapper.ResultCode.Success) {
				isStart = true; // 有重启成功的，才需要触发定时器
				dInfo.updateStatus(Status.DOWNLOADING);
				mRecordManager.update(entry.getKey(), dInfo);
				
				DownloadStat.resumeDownloadStat(dInfo.getTaskInfo().mFileName);
			}
		}
		
		// 启动刷新定时器
		if (isStart) {
			startRefreshTimer();
		}
	}

	@Override
	public boolean stop(String url) {
		// Unlike pause, this sets STOPPED and records no statistic.
		long tId = getIdByUrl(url);
		
		// 只处理成功状态，其他不处理
		if (tId > 0) {
			int rst = uDM.stopTask(tId);
			if (rst == UCDownloadWrapper.ResultCode.Success) {
				DownStatusInfo dInfo = query(url);
				if (dInfo == null) {
					return false;
				}
				dInfo.updateStatus(Status.STOPPED);
				mRecordManager.update(url, dInfo);
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public DownStatusInfo query(String url) {
		// Reads only the in-memory cache; a URL that was never added or has been cancelled returns
		// null.
		return mStatusCache.get(url);
	}
	
	public DownStatusInfo queryByPkgName(String pkgName) {
		// 先按包名全匹配处理
		for (DownStatusInfo info : mStatusCache.values()) {
			String pName = info.getPkgName();
			if (StringUtil.equals(pName, pkgName)) {
				return info;
			}
		}
		
		// 下载任务可能没有pkgName，因此按文件名部分匹配处理一次
		for (DownStatusInfo info : mStatusCache.values()) {
			String fName = info.getTaskInfo().mFileName;
			// Takes the text before the first ".apk"; for example, "com.a.b.apk" yields "com.a.b".
			int idx = fName.indexOf(".apk");
			if (idx > 0) {
				String pName = fName.substring(0, idx);
				if (StringUtil.equals(pName, pkgName)) {
					return info;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * @desc 新增下载任务，记录映射关系和状态缓存
	 */
	private DownStatusInfo addTask(DownTaskInfo task, long tId) {
		String url = task.getUrl();
		// Starts from a fresh entry marked DOWNLOADING, then lets the engine's current state
		// overwrite it.
		DownStatusInfo info = new DownStatusInfo(url);
		info.setPkgName(task.getPkgName());
		info.updateStatus(Status.DOWNLOADING);
		uDM.updateTaskInfo(tId, info);
		
		// 记录id，url的映射关系
		mUrlToTaskId.put(url, tId);
		mStatusCache.put(url, info);

		return info;
	}

	/**
	 * @desc 从UC引擎中取消url对应的下载任务
	 * @param url 下载任务URL
	 * @return 返回true-成功  false-失败
	 */
	public boolean cancel(String url) {
		long tId = getIdByUrl(url);
		boolean isSuc = false;
		
		if (tId > 0) {
			// The wrapper's cancelTask always returns Success, so a known id always ends with its
			// mapping, cache entry and database row removed.
			int rst = uDM.cancelTask(tId);
			isSuc = rst == UCDownloadWrapper.ResultCode.Success;
			if (isSuc) {
				// 从映射关系中删除
				mUrlToTaskId.remove(url);
				mStatusCache.remove(url);
				
				// 将dao中的数据删除掉
				mRecordManager.delete(url);
			}
		}
		
		return isSuc;
	}
	
	public boolean isEmpty() {
		return CollectionUtil.isEmpty(mStatusCache);
	}
	
	public void updateRecord(final DownStatusInfo info) {
		if (info == null || mRecordManager == null) {
			return;
		}
		mRecordManager.update(info.getUrl(), info);
		this.mLastSaveDBTime = System.currentTimeMillis();
	}
	
	private void collectStat(String url) {
		long tId = getIdByUrl(url);
		// Nothing is logged when the id is unknown or the engine returns no statistics.
		if (tId <= 0) {
			return;
		}
		
		// 获取性能数据，网络数据
		Map map = new HashMap();
		uDM.getTaskStat(tId, map);
		if (map.size() == 0) {
        	return;
        }
		
		// 添加基础参数，并播放打点统计
		DownloadStatHelper.addBaseStatInfo(map);
		AcLogHelper.newAnalStatLogItem("act_download_task_stat")
			.addCt(TechStatusConst.CATEGORY_DOWNLOAD).add(map).commit();
	}
	
	private long getIdByUrl(String url) {
		// -1 marks an unknown URL; callers test either tId < 0 or tId > 0.
		Long id = mUrlToTaskId.get(url);
		if (id != null) {
			return id;
		} 
		return -1;
	}

	/**
	 * @desc 任务持久化管理类
	 */
	private static class RecordManager {
		/**
		 * Wraps the DownloadHistory table of the internal SDK database, with rows keyed by the url
		 * column.
		 */
		private Database mDataStore;
		private Table<DownloadHistory> mHistory;

		public RecordManager() {
			mDataStore = SDKDatabase.instance().getInternal();
			init();
		}

		private void init() {
			try {
				// If the table definition is missing, mHistory stays null, and check() makes every
				// query return null and every update do nothing.
				mHistory = new Table(mDataStore, DownloadHistory.class);
			} catch (NoTableDefineError err) {
			}
		}

		public DownloadHistory query(String url) {
			if (!check()) {
				return null;
			}
			
			List<DownloadHistory> list = new ArrayList<DownloadHistory>(1);
			mHistory.where("url", "==", url).query(list);
			
			return list.size() > 0 ? list.get(0) : null; 
		}
		
		public List<DownloadHistory> queryAll() {
			if (!check()) {
				return null;
			}
			List<DownloadHistory> list = new ArrayList<DownloadHistory>(1);
			mHistory.queryAll(list);
			return list;
		}
		
		public List<DownloadHistory> queryDownloadingTask() {
			if (!check()) {
				return null;
			}
			List<DownloadHistory> list = new ArrayList<DownloadHistory>(1);
			mHistory.where("status", "==", Status.DOWNLOADING.code).query(list);
			return list;
		}

		public void delete(String url) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			mHistory.where("url", "==", url).delete();
		}
	
		public void update(String url, DownStatusInfo info) {
			// Converts the status entry into a history row, so both overloads write the same
			// shape.
			update(url, DownStatusInfo.infoToHistory(info));
		}
		
		public void update(String url, DownloadHistory hist) {
			if (!check()) { 
				return;
			}
			// 更新不用判断，有则更新，无则插入
			mHistory.where("url", "==", url).updateForcibly(hist);
		}
		
		private boolean check() {
			if (mDataStore == null || mHistory == null) {
				return false;
			}
			return true;
		}
	}
	
}
