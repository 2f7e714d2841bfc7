/*
 * Exposes a single settable Delegate that answers isOpen; while no delegate is set, isOpen returns
 * false.
 */
package cn.uc.gamesdk.lib.log;

/**
 * 统一解決日志的后门问题.
 *
 */
public class LogBackDoor {
    private static Delegate mDelegate = null;

    public static void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public static boolean isOpen() {
        return null != mDelegate ? mDelegate.isOpen() : false;
    }

    public static interface Delegate {
        boolean isOpen();
    }
}
