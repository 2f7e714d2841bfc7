/*
 * Static registry of named boolean switches, seeded with defaults when the class loads and
 * overwritten by put. Names that were never put read as false.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public class SwitchCollection {

    private static final boolean DEFAULT_SWITCH_VALUE = false;

    /**
     * ConcurrentHashMap rejects null keys, so put with a null item throws NullPointerException.
     */
    private static ConcurrentHashMap<String, Boolean> switchMap = new ConcurrentHashMap<String, Boolean>();

    public static final int OFF = 0;
    public static final int ON = 1;

    static {
        put("deviceVerifySwitch", true);
        put("smsCodeSwitch", true);
        put("behaviorsLogsSwitch", false);
        put("hiddenButtonSwitch", true);
        put("exitDialogSwitch", true);
        put("appUpdateSwitch", true);
    }

    /**
     * 以如下方式赋值：
     * Put("key", true/false)
     *
     * @param item
     * @param value
     */
    public synchronized static void put(String item, boolean value) {
        switchMap.put(item, value);
    }

    /**
     * 以如下方式赋值：
     * Put("key", 1/0)
     *
     * @param item
     * @param value
     */
    public synchronized static void put(String item, int value) {
        // Only 0 and 1 are accepted. Any other value, for example 2, stores false and logs a
        // warning.
        if (value == OFF || value == ON) {
            put(item, value == ON);
        } else {
            put(item, DEFAULT_SWITCH_VALUE);
            UCLog.warn("SwitchCollection", "putSwitchToMap", "非法参数：" + item + " = " + value);
        }
    }

    /**
     * Empty names and names that were never put both return false, the same as
     * DEFAULT_SWITCH_VALUE.
     */
    public synchronized static boolean get(String item) {

        if (StringUtil.isNotEmpty(item)) {
            if (switchMap.containsKey(item)) {
                return switchMap.get(item);
            }
        }

        return false;

    }

    public synchronized static boolean containsKey(String key) {
        if (key != null) {
            return switchMap.containsKey(key);
        }
        return false;
    }
}
