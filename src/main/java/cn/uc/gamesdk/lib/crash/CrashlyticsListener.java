/*
 * Told by GameCrashSDK when the previous run of the process ended in a crash.
 */
package cn.uc.gamesdk.lib.crash;

public interface CrashlyticsListener {
    void detectCrashDuringPreviousExecution();
}
