/*
 * Receives task pool callbacks. statBlockingStatus commits an analytics log item with the task,
 * priority, delay, cost and pending count. The log methods write debug lines, or a warning when a
 * task waited too long before running. No state is kept between calls.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.log.api.AcLogHelper;

public class TaskPoolStat implements TaskPool.IStat {
    private static final String TAG = "Blocking";
    private static final String ACTION_STAT_BLOCKING = "action_task_pool_stat";

    public TaskPoolStat() {}

    @Override
    public void statBlockingStatus(String task,
                                   long latency,
                                   long taskTime,
                                   String priority,
                                   long pendingTaskCount) {
        // Numbers are sent as decimal strings; the item is tagged with the core category before
        // the fields and finished with addLt before commit.
        AcLogHelper.newAnalStatLogItem(ACTION_STAT_BLOCKING)
                .addCt(TechStatusConst.CATEGORY_CORE)
                .add("task", task)
                .add("priority", priority)
                .add("delayTime", String.valueOf(latency))
                .add("costTime", String.valueOf(taskTime))
                .add("pendingCount", String.valueOf(pendingTaskCount))
                .addLt()
                .commit();
    }

    @Override
    public void logPostTask(String task, long size) {
        UCLog.debug(TAG, "logPostTask", "post task:" + task + ", pendingCount:" + size);
    }

    @Override
    public void logTaskExecute(String task, long latency) {
        UCLog.debug(TAG, "logTaskExecute", "task execute:" + task + ", delayTime:" + latency + "ms");
    }

    @Override
    public void logBlockingStatus(String task,
                                  long latency,
                                  long taskTime,
                                  String priority,
                                  long size) {
        final String fmt = "task:" + task
                + ", delayTime:" + latency + "ms"
                + ", costTime:" + taskTime + "ms"
                + ", priority:" + priority
                + ", pendingCount:" + size;
        // A delay above 200 ms logs a warning: 250 warns, while exactly 200 stays at debug.
        if (latency > 200) {
            UCLog.warn(TAG, "logBlockingStatus", fmt);
        } else {
            UCLog.debug(TAG, "logBlockingStatus", fmt);
        }
    }
}
