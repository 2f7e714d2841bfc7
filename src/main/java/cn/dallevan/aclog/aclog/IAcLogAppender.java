package cn.dallevan.aclog.aclog;

/**
 * Supplies the fields added to every committed item; keys may be null when there is nothing to add.
 */
public interface IAcLogAppender {

    String[] appenderKeySets();

    String getAppenderValue(String key);
}
