/*
 * Keeps one process-wide BundleApp, created lazily by its holder class, that caches the context
 * and package name passed to init.
 */
package cn.uc.gamesdk.loader;

import android.content.Context;

public class BundleApp {
    private Context context;
    private String packageName;

    public void init(Context context) {
        this.context = context;
        if (this.context != null) {
            packageName = this.context.getPackageName();
        }
    }

    public Context getContext() {
        return context;
    }

    public static BundleApp getInstance() {
        return InstanceHolder.instance;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageSimpleName() {
        // Before init the name is null, which gives "null_1"; after init with package
        // "com.example.game" it gives "com.example.game_1".
        return packageName + "_1";
    }

    private static class InstanceHolder {
        private static final BundleApp instance = new BundleApp();
    }
}
