package cn.ejoygame.library.stat.log;

import android.util.Log;

/**
 * Logger with a fixed tag (usually the caller's class name), writing to the Android log.
 */
public class NGLog {

    private final String mTag;

    private NGLog(String tag) {
        mTag = tag;
    }

    public static NGLog createNGLog(String tag) {
        return new NGLog(tag);
    }

    /** The message is a format only when arguments follow, so a plain message may hold '%'. */
    public void d(String fmt, Object... args) {
        Log.d(mTag, args.length == 0 ? fmt : String.format(fmt, args));
    }

    public void i(String msg) {
        Log.i(mTag, msg);
    }

    public void e(String msg) {
        Log.e(mTag, msg);
    }

    public void e(Throwable t) {
        Log.e(mTag, String.valueOf(t.getMessage()), t);
    }
}
