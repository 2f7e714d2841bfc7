/*
 * Maps page names to stat biz ids and sends bind-phone stats for page opening and for the outcome.
 */
package cn.uc.gamesdk.core.stat;

import cn.uc.gamesdk.lib.log.StatInfo;

import java.util.HashMap;

public class ShowPageBizLog {

    /**
     * Filled once in the static block; the getter returns this live, unsynchronized map.
     */
    private static final HashMap<String, Long> businessBizMap = new HashMap<>();

    public static HashMap<String, Long> getBusinessBizMap() {
        return businessBizMap;
    }

    static {
        businessBizMap.put(
            "bindPhone",
            90005804L //打开绑定手机页面
        );
    }

    /**
     * 统计绑定手机页面打开
     */
    public static void statBindPhoneOpen() {
        StatInfo.obtain().setBizId(90005902L).send();
    }

    public static final int STATUS_BIND_PHONE_SUCC = 1;

    public static final int STATUS_BIND_PHONE_FAILED = 0;

    /**
     * 统计绑定手机执行结果
     */
    public static void statBindPhoneResult(int result) {
        // Passes any int through unchecked, meant to be STATUS_BIND_PHONE_SUCC or
        // STATUS_BIND_PHONE_FAILED.
        StatInfo.obtain().setBizId(90006001L).setBizResult(result).send();
    }

}
