/*
 * Builds analytics log items for the HTTP DNS update and retry paths. Each public method starts a
 * new single-use Builder through forAction, which fixes the core category and the action name. It
 * then adds its values as string extras and calls statItem, which adds network type and carrier
 * and commits the item through AcLogHelper. Nothing is shared between calls.
 */
package cn.uc.gamesdk.lib.network.tenrai.stat;

import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

public class TenraiStat {
    public static final int FAIL_TIMEOUT = 1;
    public static final int FAIL_EMPTY_LIST = 2;

    public static final String ACTION_UPDATE_RET = "tenrai_update_ret";
    public static final String ACTION_IP_RETRY = "tenrai_retry";
    public static final String ACTION_RETRY_RET = "post_retry_ret";

    private static final String PARAM_SUCC = "succ";
    private static final String PARAM_HOSTNAME = "hostname";
    private static final String PARAM_NETWORK_TYPE = "net";
    private static final String PARAM_ISP = "isp";
    private static final String PARAM_IP = "ip";
    private static final String PARAM_COST_TIME = "costTime";
    private static final String PARAM_TIMES = "times";
    private static final String PARAM_TENRAI_URL = "url";
    private static final String PARAM_TENRAI_BODY = "body";
    private static final String PARAM_ERR_CODE = "errCode";

    /**
     * Every item from this class goes through here, so every item carries
     * TechStatusConst.CATEGORY_CORE as its category.
     */
    private static Builder forAction(String action) {
        return new Builder().atCategory(TechStatusConst.CATEGORY_CORE).forAction(action);
    }

    public static void postReconnectStat(String hostname,
                                         int times, long start, boolean success) {
        // The start value is sent unchanged under the costTime key, with no subtraction, so the
        // caller decides what that number means; success becomes "1" or "0".
        forAction(ACTION_RETRY_RET).withExtra(PARAM_HOSTNAME, hostname)
                .withExtra(PARAM_TIMES, String.valueOf(times))
                .withExtra(PARAM_SUCC, (success ? "1" : "0"))
                .withExtra(PARAM_COST_TIME, String.valueOf(start))
                .statItem();
    }

    public static void ipReconnectStat(String uncHost, String ip, int errCode) {
        forAction(ACTION_IP_RETRY).withExtra(PARAM_HOSTNAME, uncHost)
                .withExtra(PARAM_IP, ip)
                .withExtra(PARAM_ERR_CODE, String.valueOf(errCode))
                .statItem();
    }

    /**
     * 更新结果上报
     *
     * @param hostname 更新的hosts
     * @param url      请求url
     * @param body     请求体
     * @param cost     花费时长，毫秒
     * @param error    错误码
     */
    public static void updateStat(String hostname,
                                  String url, String body,
                                  long cost, int error) {
        // HostUpdate calls this after every update, including failed ones; error is then either an
        // HTTP status or a negative TenraiResponse code such as -1 or -2.
        forAction(ACTION_UPDATE_RET).withExtra(PARAM_HOSTNAME, hostname)
                .withExtra(PARAM_TENRAI_URL, url)
                .withExtra(PARAM_TENRAI_BODY, body)
                .withExtra(PARAM_COST_TIME, String.valueOf(cost))
                .withExtra(PARAM_ERR_CODE, String.valueOf(error))
                .statItem();
    }

    public static void stat(String action) {
        forAction(action).statItem();
    }

    private static class Builder {
        private String mCategory;
        private String mAction;
        /**
         * A HashMap, so the extras have no order and a repeated key keeps only the last value put.
         */
        private Map<String, String> mExtra = new HashMap<String, String>();

        public Builder atCategory(String category) {
            mCategory = category;
            return this;
        }

        public Builder forAction(String action) {
            mAction = action;
            return this;
        }

        public Builder withExtra(String key, String value) {
            mExtra.put(key, value);
            return this;
        }

        /**
         * The network and carrier extras go in last, so a caller extra named "net" or "isp" would
         * be overwritten. If atCategory was never called, a null category is passed on.
         */
        public void statItem() {
            mExtra.put(PARAM_NETWORK_TYPE, NetWorkUtil.getNetworkType());
            mExtra.put(PARAM_ISP, PhoneInfoUtil.getISP().getName());

            AcLogHelper.newAnalStatLogItem(mAction).addCt(mCategory).add(mExtra).commit();
        }
    }
}
