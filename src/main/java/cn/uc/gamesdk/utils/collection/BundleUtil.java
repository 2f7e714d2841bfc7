package cn.uc.gamesdk.utils.collection;

import android.os.Bundle;

/** Null-safe Bundle reads: a null bundle or a missing key gives the default. */
public class BundleUtil {

    public static Bundle ensureNotNull(Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }

    public static String getString(Bundle bundle, String key, String def) {
        return bundle == null ? def : bundle.getString(key, def);
    }

    public static int getInt(Bundle bundle, String key, int def) {
        return bundle == null ? def : bundle.getInt(key, def);
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean def) {
        return bundle == null ? def : bundle.getBoolean(key, def);
    }
}
