/*
 * Two entry points for the crash singleton: one stores the listener and makes it the default
 * handler, keeping the one it replaces, and the other runs its full init.
 */
package cn.uc.gamesdk.lib.crash;

public class CatchGlobalException {

    public static void handleUncaughtException(CrashlyticsListener crashlystatusListener) {
        final GameCrashSDK crashSDK = GameCrashSDK.getInstance();
        crashSDK.setCrashlyticsListener(crashlystatusListener);
        crashSDK.setAsDefaultHandler();
    }

    public static void timerUpdate() {
        GameCrashSDK.getInstance().init();
    }
}
