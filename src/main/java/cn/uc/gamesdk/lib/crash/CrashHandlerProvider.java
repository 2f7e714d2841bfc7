/*
 * Supplies the uncaught-exception handler that SDKThreadFactory puts on each new thread.
 */
package cn.uc.gamesdk.lib.crash;

public interface CrashHandlerProvider {
    Thread.UncaughtExceptionHandler getExceptionHandler();
}
