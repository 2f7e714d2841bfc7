package cn.dallevan.aclog.aclog;

import java.util.Collection;
import java.util.Map;

/**
 * Durable store of log contents, keyed by row id.
 */
public interface IAcLogPersist {

    void add(long time, int priority, String content);

    /** Removes the rows stored before the given time. */
    void remove(long beforeTime);

    void remove(Collection<Integer> ids);

    /** Keeps only the newest count rows. */
    void limitSize(int count);

    /** Up to count contents stored at or before time with at least the given priority, by row id. */
    Map<Integer, String> fetch(long time, int priority, int count);
}
