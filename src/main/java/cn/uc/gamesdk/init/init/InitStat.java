/*
 * Collects timing and outcome statistics for one initialization run. invokeStat opens a run by
 * storing the start time, the active flag and the channel's invoke time in static fields. Any
 * later invokeStat before the run ends only raises a duplicate counter. resultStat sends two
 * business stat records, and it posts a background task that builds one performance log covering
 * every flow and task. It then clears the fields, so the next invokeStat starts a fresh run. All
 * state is static and shared by every caller.
 */
package cn.uc.gamesdk.init.init;

import cn.uc.gamesdk.init.ctrls.InitError;
import cn.uc.gamesdk.init.utils.InitLog;
import cn.uc.gamesdk.lib.initflow.FlowInfo;
import cn.uc.gamesdk.lib.initflow.InitFlowManager;
import cn.uc.gamesdk.lib.initflow.InitFlowStat;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

import cn.dallevan.aclog.aclog.AcLogItem;

import java.util.Set;

/**初始化统计
 *
 */
public class InitStat {

    private static final String TAG = "stat#init";

    /**
     * Counts invokeStat calls made while a run is open; for example, two calls before resultStat
     * give dup_count 1.
     */
    private static int sDuplicateInitCount = 0;
    /**
     * Zero means no run is open, and both public methods use it as that marker.
     */
    private static long sBeginTime = 0;
    private static boolean sIsActiveInit = false;
    private static final String ACTION_INIT_PERFORMANCE = "init_performance";

    // 通道调用init的时间
    private static long sChannelInvokeInitTime = 0;
    public static void invokeStat(boolean isActiveInit, long channelInvokeTime) {

        if (sBeginTime > 0) {
        	sDuplicateInitCount ++;
            InitLog.w(TAG, "resultStat", ">> invokeStat called duplicate!");
        } else {
            // Clears anything left over, such as a duplicate count, before this run's values are
            // set.
            resetState();

            sChannelInvokeInitTime = channelInvokeTime;
            sIsActiveInit = isActiveInit;
            sBeginTime = System.currentTimeMillis();
            InitLog.d(TAG, "invokeStat", ">> sIsActiveInit:" + sIsActiveInit);
        }
    }
    
    public static void resultStat(boolean isInitSucc, InitError initError) {

        // Runs even when no run is open; then the active flag is false and the plugin cost is 0,
        // because both fields are zero.
        updateInitFlowStat(isInitSucc, sIsActiveInit);

        if (sBeginTime == 0) {
            InitLog.w(TAG, "resultStat", ">> invoke not called, return!");
            return;
        }

        // Stays "0" when no error object is given, which includes every successful run.
        String errCode = 0 + "";
        if (initError != null) {
            errCode = initError.getCode();
        }

        long costTime = System.currentTimeMillis() - sBeginTime;
        String netType = NetWorkUtil.getActiveNetworkName();
        StatInfo.obtain().setBizId(10000105L)
                .setBizResult(isInitSucc).put("code", errCode)
                .put("cost_time", String.valueOf(costTime))
                .put("is_active", String.valueOf(sIsActiveInit))
                .put("dup_count", String.valueOf(sDuplicateInitCount))
                .put("netType", netType)
                .send();

        InitLog.d(TAG, "resultStat", ">>  add stat INVOKE_INIT" +
                        ", errcode:" + errCode + ", isActive:" + sIsActiveInit +
                        ", dupCount:" + sDuplicateInitCount + ", costTime:" + costTime
                + ", net:"+netType);

        // This second record carries only the active flag as its result.
        StatInfo.obtain().setBizId(10001101L).setBizResult(sIsActiveInit).send();

        // Closing the run lets the next invokeStat start over instead of counting as a duplicate.
        resetState();
    }

    private static void updateInitFlowStat(final boolean isSuccess, final boolean isActiveInit) {
        // Computed here on the caller's thread, before the task is posted, because resultStat
        // resets sChannelInvokeInitTime right after this returns; read inside the task, it would
        // be 0. A start time of 0 yields a cost of 0 rather than the whole clock value.
        final long pluginLoaderCostTime =
                sChannelInvokeInitTime > 0 ? (System.currentTimeMillis() - sChannelInvokeInitTime) : 0;
        TaskPool.postNetworkTaskLow(new Runnable() {
            @Override
            public void run() {
                InitFlowStat stat = InitFlowManager.getInstance().getStat();

                Set<String> flowNames = stat.getAllFlowNames();
                int flowCount = flowNames.size();
                AcLogItem analStatLog = AcLogHelper.newAnalStatLogItem(ACTION_INIT_PERFORMANCE)
                        .addCt(TechStatusConst.CATEGORY_CORE)
                        .add("flow_count", String.valueOf(flowCount))
                        .add("flow_key_cost", String.valueOf(stat.getInitKeyFlowCostTime()))
                        .add("plugin_cost",   String.valueOf(pluginLoaderCostTime))
                        .add("flow_result",   String.valueOf(isSuccess))
                        .add("flow_is_act",   String.valueOf(isActiveInit));
                UCLog.debug("init#", "updateInitFlowStat",
                        "init# [flow] flow count:" + flowCount +
                                ", key flow costTime:" + stat.getInitKeyFlowCostTime() +
                                ", plugin cost:" + pluginLoaderCostTime);

                for (String flowName : flowNames) {
                    // Per flow, the keys are the flow name plus "_tc" for the task count and "_co"
                    // for the cost; per task, they are the task name plus "_co" and "_m" for the
                    // error message, which String.valueOf writes as "null" when it is absent.
                    String tcKey = flowName + "_tc";
                    int taskCount = stat.getTaskCountInFlow(flowName);
                    analStatLog.add(tcKey, String.valueOf(taskCount));

                    String eKey = flowName + "_co";
                    FlowInfo flowStat = stat.getFlowStat(flowName);
                    analStatLog.add(eKey, String.valueOf(flowStat.costTime));

                    Set<String> taskNames = stat.getTaskNamesInFlow(flowName);
                    for (String taskName : taskNames) {
                        FlowInfo taskStat = stat.getFlowTaskStat(flowName, taskName);
                        analStatLog.add(taskStat.taskName + "_co", String.valueOf(taskStat.costTime));
                        analStatLog.add(taskStat.taskName + "_m", String.valueOf(taskStat.errMsg));

                        InitLog.d(TAG, "updateInitFlowStat",
                                "init#[task] flowName:" + flowName +
                                        ", taskName:" + taskStat.taskName +
                                        ", taskCostTime:" + taskStat.costTime +
                                        ", errMsg:" + taskStat.errMsg);
                    }

                    InitLog.d(TAG, "updateInitFlowStat",
                            "init#[flow] flowName:" + flowName +
                                    ", taskCount:" + taskCount +
                                    ", flowCostTime:" + flowStat.costTime);
                }

                // Committed once, after all keys are added, so a single log item holds the whole
                // run.
                analStatLog.commit();
            }
        });
    }

    /**
     * Restores the no-run state that both invokeStat and resultStat test through sBeginTime.
     */
    private static void resetState() {
        sBeginTime = 0;
        sIsActiveInit = false;
        sDuplicateInitCount = 0;
        sChannelInvokeInitTime = 0;
    }

}
