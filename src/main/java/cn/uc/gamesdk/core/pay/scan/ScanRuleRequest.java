/*
 * Collects the session id and device figures (CPU max frequency, core count, available memory)
 * into a ScanRuleData, posts it to the "pay.scan.config" service as a low-priority network task,
 * and turns the reply into a SearchConfig. Whatever the outcome, a BugSearchManager is built with
 * the caller's thread and that config and then started, so a failed request still leads to a
 * start, just with the switch off.
 */
package cn.uc.gamesdk.core.pay.scan;

import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.device.ProcessorInfoUtil;

public class ScanRuleRequest {

    private static final String SERVICE_NAME = "pay.scan.config";

    public static final String TAG = "ScanRuleRequest";

    /**
     * 请求扫描规则
     *
     * @param parent 传给检测管理器的线程
     */
    public void fetch(final Thread parent) {
        final ScanRuleData requestData = new ScanRuleData();
        requestData.sid = User.getSID();

        // 设备信息
        requestData.cpuClockSpeed = ProcessorInfoUtil.getCPUMaxFreqKHz();
        requestData.cpuCore = ProcessorInfoUtil.getNumberOfCPUCores();
        // Long.parseLong throws NumberFormatException on the calling thread if the memory string
        // is not a plain integer, and then no request is posted.
        requestData.memorySize = Long.parseLong(PhoneInfoUtil.getAvailMemory());

        // 发出请求
        TaskPool.postNetworkTaskLow(new Runnable() {
            @Override
            public void run() {
                Response resp = SDKHttpRequest.thisService(SERVICE_NAME)
                        .jsonData(requestData)
                        .post();

                // Runs on the network worker thread, so the manager is created and started there,
                // not on the thread that called fetch.
                onFetchDone(resp, parent);
            }
        });
    }

    /**
     * 请求完成
     *
     * @param resp   请求内容
     * @param parent 传给检测管理器的线程
     */
    void onFetchDone(Response resp, Thread parent) {
        SearchConfig config;
        if (resp != null && resp.success()) {
            ScanRuleResponseData infoData = GsonUtil.gson().fromJson(resp.getDataJson(), ScanRuleResponseData.class);
            config = SearchConfig.parse(infoData);
        } else {
            config = new SearchConfig(SearchConfig.SWITCH_OFF);
            // A null response has no message of its own, so a fixed text is logged instead.
            String errMsg = resp != null ? resp.msg() : "ScanRuleRequestrequest failed.";
            UCLog.warn(TAG, "fetch", errMsg);
        }
        // 获取结束, 开始检测
        new BugSearchManager(parent, config).start();
    }
}
