/*
 * Two entry points for the crash singleton: one stores the listener and makes it the default
 * handler, and the other runs its full init.
 */
package cn.uc.gamesdk.lib.crash;

public class CatchGlobalException {

    public static void handleUncaughtException(CrashlyticsListener crashlystatusListener) {
        final GameCrashSDK crashSDK = GameCrashSDK.getInstance();
        crashSDK.setCrashlyticsListener(crashlystatusListener);
        Thread.setDefaultUncaughtExceptionHandler(crashSDK);
    }

    public static void timerUpdate() {
        GameCrashSDK.getInstance().init();
    }
}
