/*
 * Keeps timing results for flows, keyed by flow name, and for tasks, keyed by flow name and then
 * task name. InitTaskFlow and InitTaskImpl write results through the package-private update
 * methods. The public getters return copies of name sets, or a placeholder FlowInfo when nothing
 * has been recorded. InitFlowManager owns one instance, replaces it on each init and clears it on
 * recycle.
 */
package cn.uc.gamesdk.lib.initflow;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InitFlowStat {

    private static final String TAG = "init_flow#stat";

    private Map<String, FlowInfo> mFlowStatMap;

    /**
     * Outer map keyed by flow name; each inner map, keyed by task name, is created when the flow's
     * first task result arrives.
     */
    private Map<String, Map<String, FlowInfo>> mFlowTaskStatMap;

    /**
     * 关键任务耗时的总时间，即所有线程到这里任务都执行完毕了 默认为0
     */
    private long mKeyFlowInitCostTime = 0;

    public InitFlowStat() {
        mFlowStatMap = new ConcurrentHashMap<String, FlowInfo>();
        mFlowTaskStatMap = new ConcurrentHashMap<String, Map<String, FlowInfo>>();
    }

    public long getInitKeyFlowCostTime() {
        return mKeyFlowInitCostTime;
    }

    public Set<String> getAllFlowNames() {
        Set<String> stats = mFlowStatMap.keySet();
        // The copy is a snapshot: later updates or clear do not change the returned set.
        Set<String> clone = new HashSet<String>(stats.size());
        for (String stat : stats) {
            clone.add(stat);
        }

        return clone;
    }

    public Set<String> getTaskNamesInFlow(String flowName) {
        if (TextUtils.isEmpty(flowName)) {
            return new HashSet<String>();
        }

        Map<String, FlowInfo> flowStatMap = mFlowTaskStatMap.get(flowName);

        if (flowStatMap == null || flowStatMap.size() == 0) {
            return new HashSet<String>();
        }

        Set<String> stats = flowStatMap.keySet();
        Set<String> clone = new HashSet<String>(stats.size());
        for (String stat : stats) {
            clone.add(stat);
        }

        return clone;
    }

    public int getTaskCountInFlow(String flowName) {
        if (TextUtils.isEmpty(flowName)) {
            return 0;
        }

        Map<String, FlowInfo> flowStatMap = mFlowTaskStatMap.get(flowName);

        if (flowStatMap != null) {
            return flowStatMap.size();
        } else {
            return 0;
        }

    }

    public FlowInfo getFlowStat(String flowName) {
        if (TextUtils.isEmpty(flowName)) {
            // Never returns null. An empty name gives the shared EMPTY_FLOW_INFO; an unknown name
            // gives a new type 1 FlowInfo, the type used for flow results, holding only the name.
            return FlowInfo.EMPTY_FLOW_INFO;
        }

        FlowInfo stat = mFlowStatMap.get(flowName);

        if (stat == null) {
            stat = new FlowInfo.Builder().setType(FlowInfo.TYPE_FLOW).setFlowName(flowName).create();
        }

        return stat;
    }

    public FlowInfo getFlowTaskStat(String flowName, String taskName) {
        if (TextUtils.isEmpty(flowName) || TextUtils.isEmpty(taskName)) {
            return FlowInfo.EMPTY_FLOW_TASK;
        }

        // If the flow has no map, EMPTY_FLOW_TASK is returned as is. If the map exists but lacks
        // the task, get yields null and a named type 2 placeholder is built instead.
        FlowInfo stat = FlowInfo.EMPTY_FLOW_TASK;

        Map<String, FlowInfo> flowStatMap = mFlowTaskStatMap.get(flowName);
        if (flowStatMap != null) {
            stat = flowStatMap.get(taskName);
        }

        if (stat == null) {
            stat = new FlowInfo.Builder().setType(FlowInfo.TYPE_TASK).setFlowName(flowName).setTaskName(taskName).create();
        }

        return stat;
    }

    void updateInitKeyFlowTime(long time) {
        // Called when the key end flow finishes; stays 0 until then.
        this.mKeyFlowInitCostTime = time;
    }

    void updateFlowFinish(String flowName, FlowInfo stat) {
        if (TextUtils.isEmpty(flowName)) {
            return;
        }

        if (stat == null) {
            stat = new FlowInfo.Builder().setType(FlowInfo.TYPE_FLOW).setFlowName(flowName).create();
        }

        // A later result for the same flow name overwrites the earlier one.
        mFlowStatMap.put(flowName, stat);
    }

    void updateTaskFinish(String flowName, String taskName, FlowInfo stat) {
        if (TextUtils.isEmpty(flowName) || TextUtils.isEmpty(taskName)) {
            return;
        }

        if (stat == null) {
            stat = new FlowInfo.Builder().setType(FlowInfo.TYPE_TASK).setFlowName(flowName).setTaskName(taskName).create();
        }

        Map<String, FlowInfo> flowStatMap = mFlowTaskStatMap.get(flowName);
        if (flowStatMap == null) {
            synchronized (mFlowTaskStatMap) {
                flowStatMap = mFlowTaskStatMap.get(flowName);
                if (flowStatMap == null) {
                    flowStatMap = new ConcurrentHashMap<String, FlowInfo>();
                    mFlowTaskStatMap.put(flowName, flowStatMap);
                }
            }
        }

        flowStatMap.put(taskName, stat);
    }

    public void clear() {
        mFlowStatMap.clear();
        mFlowTaskStatMap.clear();
    }
}
