/*
 * Coordinates event logging across four pluggable parts: an in-memory cache, a persistent store, a
 * reporter that sends data to a server, and an optional appender that supplies extra fields. Items
 * built with newAcLogItem fill themselves in and commit into the cache. triggerPersist flushes the
 * cache, and upload reads up to mUploadLogOnceLimitCount stored rows at a given priority, sends
 * them, and deletes them only after the reporter confirms success. Uploads run asynchronously on
 * whatever Executor the caller supplies. The instance also holds the tuning limits, the group id
 * stamped on realtime items, and a parent→child fragment map.
 */
package cn.dallevan.aclog.aclog;

import android.text.TextUtils;

import cn.dallevan.aclog.log.NGLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * AcLog
 */
public class AcLog {

    public static final String VERSION = "1.0.2";
    public static final String BUILD = String.valueOf(180622103613L);

    /**
     * Millisecond spans; a week is 604,800,000, which still fits in an int.
     */
    public static final int TIME_HOUR_MILLIS = 1000 * 60 * 60;
    public static final int TIME_DAY_MILLIS = TIME_HOUR_MILLIS * 24;
    public static final int TIME_WEEK_MILLIS = TIME_DAY_MILLIS * 7;
    public static final int TIME_MINUTE_MILLIS = 1000 * 60;
    public static final int TIME_SECOND_MILLIS = 1000;

    /**
     * Bounds checked by setPersistLogLimitCount; values up to this maximum are accepted.
     */
    private static final int MAX_PERSIST_COUNT = 10000, MIN_PERSIST_COUNT = 100;
    /**
     * Bounds checked by setUploadLogOnceLimitCount; the default of 40 lies inside them.
     */
    private static final int MAX_UPLOAD_ONCE_COUNT = 100, MIN_UPLOAD_ONCE_COUNT = 10;

    private static final NGLog L = NGLog.createNGLog(AcLog.class.getName());

    private long mAcGroupId = 0;
    /**
     * Rows older than now minus this span are deleted by triggerRemoveExpires; the default is one
     * week.
     */
    private long mLogExpiredTimeMillis = AcLog.TIME_WEEK_MILLIS;
    private int mPersistLogLimitCount = MAX_PERSIST_COUNT;
    private int mUploadLogOnceLimitCount = 40;

    private final IAcLogCache mAcLogCache;
    private final IAcLogPersist mAcLogPersist;
    private final IAcLogReport mAcLogReport;
    private final IAcLogAppender mAcLogAppender;

    /**
     * The cache, persist and report parts are required; the appender may be null, and AcLogItem
     * checks for that before reading it.
     */
    public AcLog(IAcLogCache cache, IAcLogPersist persist, IAcLogReport report, IAcLogAppender appender) {
        if (cache == null || persist == null || report == null) {
            throw new IllegalArgumentException("parameter error");
        }
        this.mAcLogCache = cache;
        this.mAcLogPersist = persist;
        this.mAcLogReport = report;
        this.mAcLogAppender = appender;
    }

    public void triggerRemoveExpires() {
        if (mAcLogPersist != null) {
            // Passes a cutoff timestamp; for example, with the one-week default and a current time
            // of T, rows stamped before T − 604,800,000 are removed.
            mAcLogPersist.remove(System.currentTimeMillis() - mLogExpiredTimeMillis);
        }
    }

    public AcLogItem newAcLogItem(String action) {
        return AcLogItem.build(this, action);
    }

    /**
     * 刷新内存中的日志缓存
     */
    public void triggerPersist() {
        // Any Throwable from the flush is logged and not rethrown, so a failing cache cannot break
        // callers such as onStop.
        long startTime = System.currentTimeMillis();
        try {
            mAcLogCache.flush();
        } catch (Throwable e) {
            L.e(e);
        }
        L.d("aclog#persist#triggerPersist complete time:" + (System.currentTimeMillis() - startTime) + " pid:" + android.os.Process.myPid());

    }

    private Executor mUploadAsyncExecutor;

    public void setUploadAsyncExecutor(Executor executor) {
        mUploadAsyncExecutor = executor;
    }

    /**
     * Both uploadAsync variants go through here; until setUploadAsyncExecutor has been called, the
     * runnable is not executed.
     */
    void executeUploadAsync(Runnable runnable) {
        if (mUploadAsyncExecutor != null) {
            mUploadAsyncExecutor.execute(runnable);
        }
    }

    public void uploadAsync(final int priority) {
        executeUploadAsync(new Runnable() {
            @Override
            public void run() {
                upload(priority);
            }
        });
    }

    /**
     * only to upload with report
     * @param logItem
     */
    public void uploadAsync(final AcLogItemBase logItem) {
        // Sends a single item straight to the reporter instead of through the cache.
        // AcLogItem.upload runs beforeCommit first, so the item is complete by the time it gets
        // here.
        if (logItem == null) {
            return;
        }
        executeUploadAsync(new Runnable() {
            @Override
            public void run() {
                final IAcLogReport report = getAcLogReport();
                if (report == null) {
                    return;
                }
                // Content is built on the executor thread; a null or empty result means there is
                // nothing to send.
                final String uploadData = logItem.buildUploadContent();
                if (uploadData == null || uploadData.isEmpty()) {
                    return;
                }
                report.upload(uploadData, new IAcLogReportListener() {
                    @Override
                    public void onUploadSuccess() {
                        // do nothing
                    }

                    @Override
                    public void onUploadFailed(Exception exp) {
                        L.e(exp);
                        // On failure the item is either written straight to the store under its
                        // own priority and the current time, or returned to the cache so a later
                        // flush picks it up.
                        if (logItem.persistDirectlyWhenUploadFailed()) {
                            IAcLogPersist persist = getAcLogPersist();
                            if (persist == null) {
                                return;
                            }
                            persist.add(System.currentTimeMillis(), logItem.getPriority(), uploadData);
                        } else {
                            IAcLogCache cache = getAcLogCache();
                            if (cache == null) {
                                return;
                            }
                            cache.addCache(logItem);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上报
     * @param priority
     */
    public void upload(final int priority) {
        // Trims the store to the configured size before reading, so the fetch works on the reduced
        // set.
        mAcLogPersist.limitSize(mPersistLogLimitCount);
        final long currentTime = System.currentTimeMillis();
        // The keys of the returned map identify the stored rows; they are kept so that exactly
        // those rows can be deleted after a successful send.
        final Map<Integer, String> datas = mAcLogPersist.fetch(currentTime, priority, mUploadLogOnceLimitCount);
        if (datas == null || datas.isEmpty()) {
            return;
        }
        if (L.isDebug()) {
            L.d("aclog#upload#upload log count=" + datas.size());
        }

        mAcLogReport.upload(datas.values(), new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
                // Deletion happens only after the reporter confirms success; on failure the rows
                // stay and are fetched again by the next upload.
                mAcLogPersist.remove(datas.keySet());
            }

            @Override
            public void onUploadFailed(Exception exp) {
                L.e(exp);
            }
        });
    }

    public void setAcGroupId(long acGroupId) {
        this.mAcGroupId = acGroupId;
    }

    public long getAcGroupId() {
        return mAcGroupId;
    }

    public IAcLogCache getAcLogCache() {
        return mAcLogCache;
    }

    public IAcLogPersist getAcLogPersist() {
        return mAcLogPersist;
    }

    public IAcLogReport getAcLogReport() {
        return mAcLogReport;
    }

    public IAcLogAppender getAcLogAppender() {
        return mAcLogAppender;
    }

    /**
     * Stage is used twice: as the type of a realtime "pageview" item and as a new entry in the
     * path queue. Committing first means the item's from fields, which are read from the queue
     * during commit, still reflect the pages before this stage.
     */
    public void addPVLog(String stage) {
        if (!TextUtils.isEmpty(stage)) {
            newAcLogItem("pageview").addType(stage).addLt().commit();
            AcLogPathQueue.getInstance().addFrom(stage);
        }
    }

    /**
     * Created lazily on first use; maps a parent to its nested child name.
     */
    private Map<String, String> nestFragmentList;

    public void setNestFragment(String parent, String children) {
        if (nestFragmentList == null) {
            nestFragmentList = new HashMap<String, String>();
        }
        // A null child clears the parent's entry, so getNestFragment then returns null for that
        // parent.
        if (children != null) {
            nestFragmentList.put(parent, children);
        } else {
            nestFragmentList.remove(parent);
        }
    }

    public String getNestFragment(String parent) {
        return nestFragmentList != null ? nestFragmentList.get(parent) : null;
    }

    /**
     * 设置日志过期检测时间
     * @param expiredTimeMillis
     */
    public void setLogExpiredTimeMillis(long expiredTimeMillis) {
        // Only spans longer than one day (86,400,000 ms) are accepted; anything shorter or equal
        // is ignored. Expired rows are purged straight away under the new span.
        if (expiredTimeMillis > AcLog.TIME_DAY_MILLIS) {
            this.mLogExpiredTimeMillis = expiredTimeMillis;
            triggerRemoveExpires();
        }
    }

    /**
     * 设置持久化数据量
     * @param limitCount
     */
    public void setPersistLogLimitCount(int limitCount) {
        // Accepts 101 to 10000; for example, 100 is rejected and the limit stays as it was. A
        // valid value trims the store immediately.
        if (limitCount > MIN_PERSIST_COUNT && limitCount <= MAX_PERSIST_COUNT) {
            this.mPersistLogLimitCount = limitCount;
            this.mAcLogPersist.limitSize(this.mPersistLogLimitCount);
        }
    }

    public void setUploadLogOnceLimitCount(int limitCount) {
        // Accepts 11 to 100 rows per upload; out-of-range values leave the current limit, 40 by
        // default, unchanged.
        if (limitCount > MIN_UPLOAD_ONCE_COUNT && limitCount <= MAX_UPLOAD_ONCE_COUNT) {
            this.mUploadLogOnceLimitCount = limitCount;
        }
    }

    /**
     * Flushes cached items to the store when the host stops.
     */
    public void onStop() {
        triggerPersist();
    }

}
