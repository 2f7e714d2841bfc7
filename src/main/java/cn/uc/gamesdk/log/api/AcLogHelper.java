/*
 * Static facade over one shared AcLog instance held in sAcLog: init creates it once with the four
 * supplied interfaces and a thread pool, and every other method copies sAcLog into a local and
 * forwards to it. Before init runs, the forwarding methods do nothing, getAcGroupId returns -1 and
 * the getters return null. The two item factories stamp each DataLogItem with a "tm" time string,
 * and newAnalStatLogItem also tags it with the ANAL_STAT type name.
 */
package cn.uc.gamesdk.log.api;

import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.text.StringUtil;

import cn.dallevan.aclog.aclog.AcLog;
import cn.dallevan.aclog.aclog.IAcLogAppender;
import cn.dallevan.aclog.aclog.IAcLogCache;
import cn.dallevan.aclog.aclog.IAcLogPersist;
import cn.dallevan.aclog.aclog.IAcLogReport;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 日志流帮助类
 *
 * Class that ease the pain operating the {@link cn.dallevan.aclog.aclog}. Also it provides methods that log common
 * statistics.
 *
 *
 * @see cn.dallevan.aclog.aclog.AcLog
 * @see AsyncHandler
 */
public class AcLogHelper {

    /**
     * Assigned only inside the synchronized init; readers copy it to a local before use.
     */
    private static AcLog sAcLog;

    public static final int TIME_SECOND_MILLIS = 1 * 1000;

    public static final int TIME_MINUTE_MILLIS = 60 * TIME_SECOND_MILLIS;

    public static final int TIME_HOUR_MILLIS = 60 * TIME_MINUTE_MILLIS;

    public static final int TIME_DAY_MILLIS = 24 * TIME_HOUR_MILLIS;

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000, still within int range.
     */
    public static final int TIME_WEEK_MILLIS = 7 * TIME_DAY_MILLIS;

    /**
     * 初始化
     * Initialize the ac log streaming process. It should be the first of all methods in this helper class to call.
     *
     *
     * @param acLogCache cache interface
     * @param acLogPersist persist interface
     * @param acLogReport report interface
     * @param acLogAppender appender interface
     */
    public static synchronized void init(
            final IAcLogCache acLogCache,
            IAcLogPersist acLogPersist,
            IAcLogReport acLogReport, IAcLogAppender acLogAppender) {
        // Later calls are ignored, so the first caller's interfaces stay in effect.
        if (sAcLog == null) {
            sAcLog = new AcLog(acLogCache, acLogPersist, acLogReport, acLogAppender);
            int cpuNumbers = Runtime.getRuntime().availableProcessors();
            TimeUnit unit = TimeUnit.SECONDS;
            // Core size equals the CPU count and the maximum doubles it, extra idle threads end
            // after one second, and at most 10 tasks wait in the queue: with 4 CPUs that is 4 core
            // and 8 maximum threads.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(cpuNumbers,
                    cpuNumbers * 2,
                    1,
                    unit,
                    new LinkedBlockingQueue<Runnable>(10));
            sAcLog.setUploadAsyncExecutor(executor);
            // These two calls run 3000 ms after init through AsyncHandler instead of inside init
            // itself.
            AsyncHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sAcLog != null) {
                        sAcLog.triggerRemoveExpires();
                        sAcLog.uploadAsync(2);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Create a data log item, the item has the type {@link LogType#ANAL_STAT}
     *
     * @return {@link DataLogItem}
     */
    public static DataLogItem newAnalStatLogItem(String eventName) {
        // sAcLog is passed as it is, so an item built before init receives null.
        DataLogItem item = DataLogItem.build(sAcLog, eventName);
        item.add("tm", StringUtil.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff"));
        item.addType(LogType.ANAL_STAT.name());
        return item;
    }

    /**
     * Create a data log item
     *
     * @return {@link DataLogItem}
     */
    public static DataLogItem newAcLogItem(String eventName) {
        DataLogItem item = DataLogItem.build(sAcLog, eventName);
        item.add("tm", StringUtil.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff"));
        return item;
    }

    public static void triggerPersist() {
        AcLog acLog = sAcLog;
        if (acLog != null) {
            acLog.triggerPersist();
        }
    }

    public static void uploadAsync(int reason) {
        AcLog acLog = sAcLog;
        if (acLog != null) {
            acLog.uploadAsync(reason);
        }
    }

    public static void upload(int reason) {
        AcLog acLog = sAcLog;
        if (acLog != null) {
            acLog.upload(reason);
        }
    }

    public static void setAcGroupId(long acGroupId) {
        AcLog acLog = sAcLog;
        if (acLog != null) {
            acLog.setAcGroupId(acGroupId);
        }
    }

    public static long getAcGroupId() {
        AcLog acLog = sAcLog;
        return acLog != null ? acLog.getAcGroupId() : -1;
    }

    public static IAcLogCache getAcLogCache() {
        AcLog acLog = sAcLog;
        return acLog != null ? acLog.getAcLogCache() : null;
    }

    public static IAcLogPersist getAcLogPersist() {
        AcLog acLog = sAcLog;
        return acLog != null ? acLog.getAcLogPersist() : null;
    }

    public static IAcLogReport getAcLogReport() {
        AcLog acLog = sAcLog;
        return acLog != null ? acLog.getAcLogReport() : null;
    }

    public static IAcLogAppender getAcAppender() {
        AcLog acLog = sAcLog;
        return acLog != null ? acLog.getAcLogAppender() : null;
    }

    /**
     * 设置日志过期时间，单位为毫秒
     * The time params that starts with 'TIME_' is recommended for you to calculate your favorite time.
     */
    public static void setLogExpiredTimeMillis(long millis) {
        // For example, 3 * TIME_DAY_MILLIS gives 259,200,000 ms; like the other setters, the value
        // is dropped without notice if init has not run.
        AcLog acLog = sAcLog;
        if (acLog != null) {
            acLog.setLogExpiredTimeMillis(millis);
        }
    }

    /**
     * 设置日志数量缓存限制
     */
    public static void setPersistLogLimitCount(int count) {
        AcLog acLog = sAcLog;
        if (acLog != null) {
            acLog.setPersistLogLimitCount(count);
        }
    }

    /**
     * 设置上报条数限制
     */
    public static void setUploadLogOnceLimitCount(int count) {
        AcLog acLog = sAcLog;
        if (acLog != null) {
            acLog.setUploadLogOnceLimitCount(count);
        }
    }
}
