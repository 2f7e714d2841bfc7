/*
 * Generic base for log items: it holds the free-form parameter map, the owning AcLog, and the flag
 * that chooses between persist and cache after a failed direct upload. The type parameter T lets
 * the add methods return the subclass for chaining. commit runs the beforeCommit hook chain
 * (print, appendPublicParams, checkLength) and then hands the item to the owner's cache.
 * Subclasses supply the public fields, the upload content and, optionally, the priority.
 */
package cn.dallevan.aclog.aclog;

import cn.dallevan.aclog.log.NGLog;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AcLogItem 基类
 */
public abstract class AcLogItemBase<T> {

    protected static final NGLog L = NGLog.createNGLog(AcLogItemBase.class.getName());

    /**
     * 保留字段
     */
    protected static final HashSet<String> reservedWords = new HashSet<String>(10); // init size
    /**
     * 统计参数的添加
     */
    protected final Map<String, String> mContentData = new ConcurrentHashMap<String, String>();
    /**
     * When null, commit, addCacheImpl and AcLogItem.upload all return without doing anything.
     */
    protected AcLog mAcLog = null;
    protected boolean mPersistWhenUploadFailed;

    public AcLogItemBase(AcLog acLog) {
        // acLog may be null (an item built before AcLogHelper.init); commit then does nothing.
        mAcLog = acLog;
    }

    /**
     * 提交日志记录到AcLog的缓存中.
     */
    public void commit() {
        // Public fields are appended before caching, so the cached item is already complete when
        // it is flushed.
        if (mAcLog == null) {
            return;
        }
        beforeCommit();
        addCacheImpl();
    }

    private void addCacheImpl() {
        if (mAcLog == null) {
            return;
        }
        IAcLogCache cache = mAcLog.getAcLogCache();
        if (cache == null) {
            return;
        }
        cache.addCache(this);
    }

    public T add(String key, String value) {
        // Reserved keys are ignored and the item is returned unchanged.
        if (isReservedKey(key)) {
            return (T) this;
        } else {
            return addDirectly(key, value);
        }
    }

    public T add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public T add(String key, boolean value) {
        // Booleans are stored as "1" or "0" by going through the int overload.
        int v = value ? 1 : 0;
        return add(key, v);
    }

    public T add(Map<String, String> map) {
        // Each entry goes through add(key, value), so subclass overrides of that method apply here
        // too.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return (T) this;
    }

    /**
     * when an upload() call fails, this item will not be added to the cache, but persisted directly.
     */
    public T persistWhenUploadFailed() {
        // Read by AcLog's failure handler on a direct upload: true sends the content to the store,
        // false puts the item back in the cache.
        mPersistWhenUploadFailed = true;
        return (T) this;
    }

    public boolean persistDirectlyWhenUploadFailed() {
        return mPersistWhenUploadFailed;
    }

    // value not null
    protected T addDirectly(String key, String value) {
        // A null value is stored as "", because a ConcurrentHashMap cannot hold null.
        if (value == null) {
            value = "";
        }
        mContentData.put(key, value);
        return (T) this;
    }

    protected void beforeCommit() {
        // Hook order is fixed: checkLength runs last so that it sees the fields appendPublicParams
        // has added.
        print();
        appendPublicParams();
        checkLength();
    }

    protected boolean isReservedKey(String key) {
        return reservedWords.contains(key) ? true : false;
    }

    protected void print() {

    }

    protected abstract void appendPublicParams();

    protected void checkLength() {

    }

    /**
     * Priority codes passed to the store when an item is persisted; the base default is realtime
     * unless a subclass overrides it.
     */
    protected static final int ACLOG_PRIORITY_REALTIME = 2;
    protected static final int ACLOG_PRIORITY_NORMAL = 1;

    protected int getPriority() {
        return ACLOG_PRIORITY_REALTIME;
    }

    protected abstract String buildUploadContent();
}
