/*
 * Log sink behind the log commands: one call per record with its command id, and level changes.
 */
package cn.uc.gamesdk.lib.log;

public interface ILog {
    void invoke(int command, String className, String methodName, String msg, String from, int level, Throwable ex);

    void setLogLevel(int newLevel);
}
