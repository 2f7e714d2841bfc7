package cn.uc.downloadlib.inner.logic;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.downloadlib.inner.IUCDownloadManager;
import cn.uc.downloadlib.inner.parameter.GetTaskId;
import cn.uc.downloadlib.inner.parameter.InitParam;
import cn.uc.downloadlib.inner.parameter.ServerResourceParam;
import cn.uc.downloadlib.inner.parameter.TaskInfo;
import cn.uc.downloadlib.inner.parameter.TaskParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads on HttpURLConnection, one thread per started task. A task tries its URL, then the added sources in
 * order, and fails with the last source's error code: 300 HTTP status, 302 blacklisted content type, 304 write,
 * 305 read, 306 file creation, 309 length mismatch, 310 timeout, 313 size check, -1 other.
 */
class DownloadManager implements IUCDownloadManager {

	private static final int OK = 10000, EXISTS = 10003, NO_TASK = 10004, STOPPED = 10005, RUNNING = 10006, BAD_PARAM = 10008;
	private static final int IDLE = 0, STATUS_RUNNING = 1, DONE = 2, FAILED = 3, STATUS_STOPPED = 4;

	private final Map<Long, Task> mTasks = new ConcurrentHashMap<Long, Task>();
	private final AtomicLong mNextId = new AtomicLong(1);

	@Override
	public int init(Context context, InitParam param) {
		return OK;
	}

	@Override
	public int uninit() {
		for (Task task : mTasks.values()) {
			task.stop();
		}
		mTasks.clear();
		return OK;
	}

	@Override
	public synchronized int createTask(TaskParam param, GetTaskId taskId) {
		if (param == null || taskId == null || TextUtils.isEmpty(param.mUrl) || TextUtils.isEmpty(param.mFilePath)
				|| TextUtils.isEmpty(param.mFileName)) {
			return BAD_PARAM;
		}
		for (Task task : mTasks.values()) {
			if (task.param.mUrl.equals(param.mUrl)) {
				taskId.setTaskId(task.info.mTaskId);
				return EXISTS;
			}
		}
		Task task = new Task(mNextId.getAndIncrement(), param);
		mTasks.put(task.info.mTaskId, task);
		taskId.setTaskId(task.info.mTaskId);
		return OK;
	}

	@Override
	public int startTask(long taskId) {
		Task task = mTasks.get(taskId);
		if (task == null) {
			return NO_TASK;
		}
		synchronized (task) {
			if (task.info.mTaskStatus == STATUS_RUNNING) {
				return RUNNING;
			}
			task.info.mTaskStatus = STATUS_RUNNING;
			task.info.mErrorCode = 0;
			task.stopped = false;
			Thread worker = new Thread(task, "download-" + taskId);
			task.worker = worker;
			worker.start();
		}
		return OK;
	}

	@Override
	public int stopTask(long taskId) {
		Task task = mTasks.get(taskId);
		return task == null ? NO_TASK : task.stop() ? OK : STOPPED;
	}

	@Override
	public int resetTask(long taskId) {
		Task task = mTasks.get(taskId);
		if (task == null) {
			return NO_TASK;
		}
		task.stop();
		synchronized (task) {
			new File(task.info.mFileName).delete();
			task.info.mTaskStatus = IDLE;
			task.info.mDownloadBytes = 0;
		}
		return OK;
	}

	@Override
	public int releaseTask(long taskId) {
		Task task = mTasks.remove(taskId);
		if (task == null) {
			return NO_TASK;
		}
		task.stop();
		return OK;
	}

	@Override
	public int getTaskInfo(long taskId, TaskInfo info) {
		Task task = mTasks.get(taskId);
		if (task == null || info == null) {
			return task == null ? NO_TASK : BAD_PARAM;
		}
		synchronized (task) {
			TaskInfo t = task.info;
			info.mTaskId = t.mTaskId;
			info.mFileName = t.mFileName;
			info.mTaskStatus = t.mTaskStatus;
			info.mErrorCode = t.mErrorCode;
			info.mFileSize = t.mFileSize;
			info.mDownloadBytes = t.mDownloadBytes;
			info.mDownloadSpeed = t.mDownloadSpeed;
			info.mDownloadDuration = t.mDownloadDuration;
			info.mDownloadUrl = t.mDownloadUrl;
			info.mHttpCode = t.mHttpCode;
		}
		return OK;
	}

	@Override
	public int getTaskStat(long taskId, Map<String, String> stat) {
		Task task = mTasks.get(taskId);
		if (task == null || stat == null) {
			return task == null ? NO_TASK : BAD_PARAM;
		}
		synchronized (task) {
			stat.put("url", task.info.mDownloadUrl);
			stat.put("status", String.valueOf(task.info.mTaskStatus));
			stat.put("err", String.valueOf(task.info.mErrorCode));
			stat.put("http", String.valueOf(task.info.mHttpCode));
			stat.put("size", String.valueOf(task.info.mFileSize));
			stat.put("down", String.valueOf(task.info.mDownloadBytes));
			stat.put("cost", String.valueOf(task.info.mDownloadDuration));
		}
		return OK;
	}

	@Override
	public int addServerResource(long taskId, ServerResourceParam param) {
		Task task = mTasks.get(taskId);
		if (task == null || param == null || TextUtils.isEmpty(param.mUrl)) {
			return task == null ? NO_TASK : BAD_PARAM;
		}
		task.sources.add(param.mUrl);
		return OK;
	}

	@Override
	public int setContentTypeBlacklist(long taskId, List<String> blacklist) {
		Task task = mTasks.get(taskId);
		if (task == null) {
			return NO_TASK;
		}
		task.blacklist = blacklist == null ? new ArrayList<String>() : new ArrayList<String>(blacklist);
		return OK;
	}

	private static class Task implements Runnable {
		final TaskParam param;
		final TaskInfo info = new TaskInfo();
		final List<String> sources = new CopyOnWriteArrayList<String>();
		volatile List<String> blacklist = new ArrayList<String>();
		volatile boolean stopped;
		volatile Thread worker;

		Task(long id, TaskParam param) {
			this.param = param;
			info.mTaskId = id;
			info.mFileName = param.mFilePath + param.mFileName;
			info.mDownloadUrl = param.mUrl;
			sources.add(param.mUrl);
		}

		/** True when this run was stopped or a later start replaced the calling thread. */
		private boolean isStopped() {
			return stopped || worker != Thread.currentThread();
		}

		/** Stops a running download; false when it was not running. */
		synchronized boolean stop() {
			stopped = true;
			if (info.mTaskStatus != STATUS_RUNNING) {
				return false;
			}
			info.mTaskStatus = STATUS_STOPPED;
			return true;
		}

		@Override
		public void run() {
			long start = System.currentTimeMillis();
			int code = -1;
			for (String url : sources) {
				code = download(url, start);
				if (code == 0 || isStopped()) {
					break;
				}
			}
			synchronized (this) {
				info.mDownloadDuration = System.currentTimeMillis() - start;
				info.mDownloadSpeed = 0;
				if (!isStopped()) {
					info.mTaskStatus = code == 0 ? DONE : FAILED;
					info.mErrorCode = code;
				}
			}
		}

		/** Downloads url into the target file; 0 on success (or stop), else the error code. */
		private int download(String url, long start) {
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				synchronized (this) {
					info.mDownloadUrl = url;
					info.mDownloadBytes = 0;
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				int http = conn.getResponseCode();
				long length = conn.getContentLength();
				synchronized (this) {
					info.mHttpCode = http;
					info.mFileSize = length;
				}
				if (http != HttpURLConnection.HTTP_OK) {
					return 300;
				}
				String type = conn.getContentType();
				for (String refused : blacklist) {
					if (type != null && type.startsWith(refused)) {
						return 302;
					}
				}
				in = conn.getInputStream();
				File file = new File(info.mFileName);
				file.getParentFile().mkdirs();
				try {
					out = new FileOutputStream(file);
				} catch (IOException e) {
					return 306;
				}
				byte[] buf = new byte[8192];
				long total = 0;
				for (int n; !isStopped() && (n = read(in, buf)) != -1 && !isStopped(); ) {
					try {
						out.write(buf, 0, n);
					} catch (IOException e) {
						return 304;
					}
					total += n;
					long cost = Math.max(1, System.currentTimeMillis() - start);
					synchronized (this) {
						info.mDownloadBytes = total;
						info.mDownloadSpeed = total * 1000 / cost;
					}
				}
				if (isStopped()) {
					return 0;
				}
				if (length >= 0 && total != length) {
					return 309;
				}
				if (param.mParamExtra != null && param.mParamExtra.fileSize > 0 && total != param.mParamExtra.fileSize) {
					return 313;
				}
				return 0;
			} catch (SocketTimeoutException e) {
				return 310;
			} catch (ReadException e) {
				return 305;
			} catch (Exception e) {
				return -1;
			} finally {
				close(out);
				close(in);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private static int read(InputStream in, byte[] buf) throws IOException {
			try {
				return in.read(buf);
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (IOException e) {
				throw new ReadException(e);
			}
		}

		private static void close(java.io.Closeable c) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	private static class ReadException extends IOException {
		ReadException(IOException cause) {
			super(cause);
		}
	}
}
