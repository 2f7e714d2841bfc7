package cn.uc.gamesdk.utils.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * The SDK's shared preferences (the same file the older cn.uc.gamesdk.util.Prefs reads). get returns the stored value when it has the type of the default
 * (a null default reads any type), else the default.
 */
public class Prefs {

    private static final String NAME = "cn.uc.gamesdk.pref";

    private static SharedPreferences sp() {
        return AppContextHelper.appContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object v = sp().getAll().get(key);
        if (v == null || (def != null && !def.getClass().isInstance(v))) {
            return def;
        }
        return (T) v;
    }

    /** The stored string (a null default makes get(key, null) read as a string). */
    public static String get(String key, String def) {
        Object v = sp().getAll().get(key);
        return v instanceof String ? (String) v : def;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor e = sp().edit();
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else {
            e.putString(key, value.toString());
        }
        e.apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
