/*
 * Packs a log call into a Bundle under fixed keys and passes it, with the command number, to
 * LogCommander, unless the persisted "disable_log_plugin" flag is set. Level changes go to
 * LogCommander the same way. Marked deprecated.
 */
package cn.uc.gamesdk.lib.log;

import android.os.Bundle;

import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.log.commanders.LogCommander;

@Deprecated
public class LogImpl implements ILog {

    private static String sKeyClassName = "className";
    private static String sKeyMethodName = "methodName";

    private static String sKeyMessage = "msg";

    private static String sKeyException = "ex";

    private static String sKeyLevel = "level";
    private static String sKeyFrom = "from";

    public LogImpl() {
    }

    @Override
    public void invoke(int command, String className, String methodName, String msg, String from, int level, Throwable ex) {
        Bundle bundle = new Bundle();
        bundle.putString(sKeyClassName, className);
        bundle.putString(sKeyMethodName, methodName);
        bundle.putString(sKeyMessage, msg);
        bundle.putString(sKeyFrom, from);
        bundle.putInt(sKeyLevel, level);
        // The throwable is stored as a Serializable and may be null.
        bundle.putSerializable(sKeyException, ex);
        // The flag is checked on every call rather than cached, so the whole log call is skipped
        // while it is set.
        boolean disableLogPlugin = PersistedObjs.getInstance().getBoolean("disable_log_plugin");
        if (!disableLogPlugin) {
            LogCommander.call(command, bundle);
        }
    }

    @Override
    public void setLogLevel(int newLevel) {
        Bundle b = new Bundle();
        // Level changes are forwarded whether or not the log plugin flag is set.
        b.putInt(sKeyLevel, newLevel);
        LogCommander.setLogLevel(b);
    }
}
