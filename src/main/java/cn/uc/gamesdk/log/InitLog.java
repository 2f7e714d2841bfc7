/*
 * Reports the stages of SDK initialisation as remote stat events under the category "sdk_init". It
 * sends a start event, then success or failure events that carry the milliseconds elapsed since
 * the caller's start time. Any exception while reporting is caught and passed to LogLocal.w, so
 * logging never interrupts initialisation.
 */
package cn.uc.gamesdk.log;

/**
 * 记录UCGameSdk初始化过程日志
 * 
 */
public class InitLog {

    private final static String TAG = InitLog.class.getSimpleName();

    public static void statInitStart() {
        try {
            LogRemote.statEv("sdk_init", "api_start");
        } catch (Exception e) {
            LogLocal.w(TAG, "statInitStart", "", e);
        }
    }

    public static void statInitLoadPreSucc(long startTime) {
        try {
            // Elapsed time is in milliseconds: a start of 1000 read at 1250 reports 250. The other
            // timed methods compute it the same way.
            long lostTime = System.currentTimeMillis() - startTime;
            LogRemote.statEv("sdk_init", "api_load_pre_succ", lostTime);
        } catch (Exception e) {
            LogLocal.w(TAG, "statInitLoadPreSucc", "", e);
        }
    }

    public static void statInitLoadLoaderSucc(long startTime) {
        try {
            long lostTime = System.currentTimeMillis() - startTime;
            LogRemote.statEv("sdk_init", "api_load_loader_succ", lostTime);
        } catch (Exception e) {
            LogLocal.w(TAG, "statInitLoadLoaderSucc", "", e);
        }
    }

    public static void statInitSucc(long startTime) {
        try {
            long lostTime = System.currentTimeMillis() - startTime;
            LogRemote.statEv("sdk_init", "api_succ", lostTime);
        } catch (Exception e) {
            LogLocal.w(TAG, "statInitSucc", "", e);
        }
    }

    public static void statInitFail(long startTime) {
        try {
            long lostTime = System.currentTimeMillis() - startTime;
            LogRemote.statEv("sdk_init", "api_fail", lostTime);
        } catch (Exception e) {
            LogLocal.w(TAG, "statInitFail", "", e);
        }
    }
}
