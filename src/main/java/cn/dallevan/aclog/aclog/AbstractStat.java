package cn.dallevan.aclog.aclog;

/**
 * What the stat timers drive: a flush of the memory cache and sends by priority, with their intervals in ms.
 */
public abstract class AbstractStat {

    /** Sends the stored logs of at least the given priority. */
    public abstract void send(int priority);

    public abstract int logFlushInterval();

    /** Interval of the send of all priorities. */
    public abstract int lowPrioritySendInterval();

    /** Interval of the send of realtime (priority 2) logs. */
    public abstract int highPrioritySendInterval();

    public abstract void flush();
}
