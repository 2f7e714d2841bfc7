/*
 * Gives access to one named SharedPreferences file and reads string values from it.
 */
package cn.uc.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.uc.gamesdk.AppContextHelper;

public class Prefs {
    private static final String PREF = "cn.uc.gamesdk.pref";

    @SuppressLint("InlinedApi")
    public static SharedPreferences pref() {
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later, multi-process mode makes other processes reading the same file
            // see changes when they reload it.
            mode |= Context.MODE_MULTI_PROCESS;
        }
        return AppContextHelper.appContext().getSharedPreferences(PREF, mode);
    }

    public static String get(String key, String defaultValue) {
        // Returns defaultValue when the key is absent.
        return pref().getString(key, defaultValue);
    }
}
