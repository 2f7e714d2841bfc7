package cn.uc.downloadlib.inner;

import android.content.Context;

import cn.uc.downloadlib.inner.parameter.GetTaskId;
import cn.uc.downloadlib.inner.parameter.InitParam;
import cn.uc.downloadlib.inner.parameter.ServerResourceParam;
import cn.uc.downloadlib.inner.parameter.TaskInfo;
import cn.uc.downloadlib.inner.parameter.TaskParam;

import java.util.List;
import java.util.Map;

/**
 * The download engine. Calls return a result code: 10000 ok, 10003 task exists, 10004 no such task, 10005 already
 * stopped, 10006 already running, 10008 bad parameter.
 */
public interface IUCDownloadManager {

	int init(Context context, InitParam param);

	int uninit();

	/** Creates a task for the param's URL and puts its id (or that of the task already on the URL) in taskId. */
	int createTask(TaskParam param, GetTaskId taskId);

	int startTask(long taskId);

	int stopTask(long taskId);

	/** Stops the task and drops what it downloaded. */
	int resetTask(long taskId);

	int releaseTask(long taskId);

	/** Fills info with the task's state: mTaskStatus 0 idle, 1 running, 2 done, 3 failed, 4 stopped. */
	int getTaskInfo(long taskId, TaskInfo info);

	int getTaskStat(long taskId, Map<String, String> stat);

	/** Adds a further source of the same file, tried when the earlier ones fail. */
	int addServerResource(long taskId, ServerResourceParam param);

	/** Content types (prefixes) refused for the task. */
	int setContentTypeBlacklist(long taskId, List<String> blacklist);
}
