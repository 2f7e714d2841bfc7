package cn.ralvidor.ejoya.plugin;

import android.content.Context;
import android.util.Pair;

import cn.ejoygame.library.stat.log.NGLog;

import java.util.List;

/**
 * Checks that the app carries the resources an ad SDK looks up by name.
 */
public class PluginResourceChecker {

    private static final NGLog L = NGLog.createNGLog(PluginResourceChecker.class.getName());

    /** True when every (type, name) pair names a resource of the app's package. */
    public static boolean checkRes(Context context, List<Pair<String, String>> resList) {
        for (Pair<String, String> res : resList) {
            if (context.getResources().getIdentifier(res.second, res.first, context.getPackageName()) == 0) {
                L.e("missing resource " + res.first + "/" + res.second);
                return false;
            }
        }
        return true;
    }
}
