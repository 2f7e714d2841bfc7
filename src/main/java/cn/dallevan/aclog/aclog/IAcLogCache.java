package cn.dallevan.aclog.aclog;

/**
 * In-memory stage of the log pipeline: committed items wait here until flush writes them to the persist.
 */
public interface IAcLogCache {

    void addCache(AcLogItemBase item);

    void flush();
}
