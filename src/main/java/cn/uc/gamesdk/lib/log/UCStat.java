/*
 * Offers static entry points that all forward to one shared IStat instance, a StatImpl built once
 * when the class loads. The event overloads fill in the arguments the caller leaves out, such as
 * zero timestamps, empty type or level, and the send-now flag, and then call invoke. The statNew
 * overloads pass Integer.MIN_VALUE for any type or status the caller leaves out. The dump methods
 * hand off to the IStat dump calls without arguments.
 */
package cn.uc.gamesdk.lib.log;

/**
 * SDK 统计接口,ISDK内部使用
 *
 */
@Deprecated
public class UCStat {

    /**
     * Set only in the static initializer, so every call in this class goes to the same instance.
     */
    private static IStat mStat;

    static {
        mStat = new StatImpl();
    }

    /**
     * 统计事件.
     *
     * @param action 事件
     * @param type   事件类型
     * @param level  级别
     */
    public static void stat(String action, String type, String level) {
        stat(action, type, level, false);
    }

    /**
     * 统计事件
     *
     * @param action 事件
     * @param type   事件类型
     * @param level  级别
     * @param faster 是否立即发送
     */
    public static void stat(String action, String type, String level, boolean faster) {
        // Plain events pass 0 for both timestamps, unlike statCost, which stamps the current time.
        mStat.invoke(action, type, level, 0L, 0L, faster);
    }

    /**
     * 统计日志
     * #NOTE {@link #stat(String)}专用于日志记录.
     *
     * @param log 日志内容
     */
    public static void statLog(String log) {
        // The log text goes in the action slot with an empty type and level, and it is always sent
        // at once.
        mStat.invoke(log, "", "", 0L, 0L, true);
    }

    /**
     * @param subGroup  标记
     * @param action    动作
     * @param label     标签
     * @param value     值
     */
    public static void statCost(String subGroup, String action, String label, String value) {
        // Builds the action name from the parts; for example, subGroup "init" and action "load"
        // give "cost-init.load". It is never sent at once.
        statCost("cost-" + subGroup + "." + action, label, value, false);
    }

    /**
     * 统计事件.
     * #NOTE 执行时间统计使用之.
     *
     * @param action 事件
     * @param type   事件类型
     * @param level  级别
     * @param faster 是否立即发送
     */
    public static void statCost(String action, String type, String level, boolean faster) {
        // Both timestamps come from two separate clock reads, so they can differ by a millisecond.
        mStat.invoke(action, type, level, System.currentTimeMillis(), System.currentTimeMillis(), faster);
    }

    public static void dumpClosedPageStatLogs() {
        mStat.statDumpPage();
    }

    public static void dumpCostStatLogs() {
        mStat.statDumpCost();
    }

    /**
     * 统计日志
     * #NOTE {@link #statLog(String)}用于记录.
     *
     * @param log 日志内容
     */
    public static void stat(String log, String description) {
        // Sent as a cost record with type "S" and faster set to true.
        statCost(log, "S", description, true);
    }

    /**
     * 统计操作.
     *
     * @param description 描述
     */
    public static void stat(String description) {
        stat(description, "");
    }

    public static void statNew(int standardTypeCode, long sendTime, String... extra) {
        // Integer.MIN_VALUE stands for an unspecified type, and the next overload uses it the same
        // way for status.
        statNew(standardTypeCode, sendTime, Integer.MIN_VALUE, extra);
    }

    public static void statNew(int standardTypeCode, long sendTime, int typeFrom, String... extra) {
        statNew(standardTypeCode, sendTime, typeFrom, Integer.MIN_VALUE, extra);
    }

    public static void statNew(int standardTypeCode, long sendTime, int type, int status, String... extra) {
        mStat.statNew(standardTypeCode, sendTime, type, status, extra);
    }
}
