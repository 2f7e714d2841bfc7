/*
 * Process-wide, in-memory store of typed values, reached through the single shared instance. Each
 * get and put names a key, either as a string or as a string resource id that Context.getString
 * resolves to the same key. The key is then looked up in the PersistedAccess container for that
 * value's class. Missing values are handled differently per type: some getters store and return a
 * default, while others only return one. Nothing in the shown code writes these values to disk, so
 * they last only as long as the process.
 */
package cn.uc.gamesdk.lib.persist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

public class PersistedObjs {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same maps.
     */
    private static PersistedObjs sPersistObjs = new PersistedObjs();
    private PersistedAccess<String> mPersistAcc = new PersistedAccess<String>();

    public static PersistedObjs getInstance() {
        return sPersistObjs;
    }

    /**
     * The resource-id overloads only turn the id into a string key. A value put by id can
     * therefore be read back through the matching String-keyed method.
     */
    public final String getString(Context context, int resId) {
        String key = context.getString(resId);
        return getString(key);
    }

    public final String getString(String key) {
        PersistedValue<String, String> v = mPersistAcc.getValueInstance(String.class);
        // The lookup is per type, so a key written with putInt is not visible here.
        String value = v.getValue(key);
        // A missing string is stored as "" before it is returned, so later reads find that entry
        // instead of null.
        if (value == null) {
            value = "";
            v.putValue(key, value);
        }
        return value;
    }

    public final void putString(Context context, int resId, String value) {
        String key = context.getString(resId);
        putString(key, value);
    }

    public final void putString(String key, String value) {
        PersistedValue<String, String> v = mPersistAcc.getValueInstance(String.class);
        // PersistedValue ignores null values, so putString(key, null) keeps whatever value was
        // there before.
        v.putValue(key, value);
    }

    public final boolean getBoolean(Context context, int resId) {
        return getBoolean(context, resId, false);
    }

    public final boolean getBoolean(Context context, int resId, boolean defvalue) {
        String key = context.getString(resId);
        return getBoolean(key, defvalue);
    }

    public final boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public final boolean getBoolean(String key, boolean defvalue) {
        PersistedValue<String, Boolean> v = mPersistAcc.getValueInstance(Boolean.class);
        Boolean value = v.getValue(key);
        // Unlike getString and getInt, the default is only returned, never stored. Reading key "x"
        // with default true and then with default false returns true and then false.
        return (value == null ? defvalue : value);
    }

    public final void putBoolean(Context context, int resId, boolean value) {
        String key = context.getString(resId);
        putBoolean(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        PersistedValue<String, Boolean> v = mPersistAcc.getValueInstance(Boolean.class);
        v.putValue(key, value);
    }

    public final Bundle getBundle(Context context, int resId) {
        String key = context.getString(resId);
        return getBundle(key);
    }

    public final Bundle getBundle(String key) {
        PersistedValue<String, Bundle> v = mPersistAcc.getValueInstance(Bundle.class);
        Bundle value = v.getValue(key);
        // A missing bundle is stored as a new empty Bundle before it is returned. Because the same
        // object is stored and returned, a caller that fills the returned Bundle changes the
        // stored entry without calling putBundle.
        if (value == null) {
            value = new Bundle();
            v.putValue(key, value);
        }
        return value;
    }

    public final void putBundle(Context context, int resId, Bundle bundle) {
        String key = context.getString(resId);
        putBundle(key, bundle);
    }

    public final void putBundle(String key, Bundle bundle) {
        PersistedValue<String, Bundle> v = mPersistAcc.getValueInstance(Bundle.class);
        v.putValue(key, bundle);
    }

    public final int getInt(Context context, int resId) {
        String key = context.getString(resId);
        return getInt(key);
    }

    public final int getInt(String key) {
        PersistedValue<String, Integer> v = mPersistAcc.getValueInstance(Integer.class);
        Integer value = v.getValue(key);
        if (value == null) {
            // A missing int is stored as 0, so a later getInt on the same key also returns 0 until
            // putInt replaces it.
            value = 0;
            v.putValue(key, value);
        }
        return value;
    }

    public final void putInt(Context context, int resId, int value) {
        String key = context.getString(resId);
        putInt(key, value);
    }

    public final void putInt(String key, int value) {
        PersistedValue<String, Integer> v = mPersistAcc.getValueInstance(Integer.class);
        v.putValue(key, value);
    }

    public final Parcelable getParcelable(Context context, int resId) {
        String key = context.getString(resId);
        return getParcelable(key);
    }

    public final Parcelable getParcelable(String key) {
        PersistedValue<String, Parcelable> v = mPersistAcc.getValueInstance(Parcelable.class);
        // There is no default here: an absent key returns null and nothing is stored.
        return v.getValue(key);
    }

    public final void putParcelable(Context context, int resId, Parcelable parcelable) {
        String key = context.getString(resId);
        putParcelable(key, parcelable);
    }

    public final void putParcelable(String key, Parcelable parcelable) {
        PersistedValue<String, Parcelable> v = mPersistAcc.getValueInstance(Parcelable.class);
        v.putValue(key, parcelable);
    }
}
