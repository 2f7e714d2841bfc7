/*
 * Measures the time between start and end of a task id; end reports it with the given event map.
 */
package cn.uc.gamesdk.lib.utils;

import java.util.Map;

public interface ITimeCutter {
    void start(long taskId);

    void end(long taskId, Map eventMap);
}
