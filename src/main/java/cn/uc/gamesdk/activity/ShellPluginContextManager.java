/*
 * Keeps a static map from package name to a weak reference of that package's Context, so
 * ProxyBridge can reuse a context the system cannot create.
 */
package cn.uc.gamesdk.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 插件context管理
 */

public class ShellPluginContextManager {

    private static final String TAG = "shell#";
    private static final Map<String, WeakReference<Context>> pluginContexts = new HashMap<String, WeakReference<Context>>();

    /**
     * 直接弱引用缓存
     */
    public static void updatePluginContext(Context pluginContext) {

        String pluginPackageName = null;
        if (pluginContext != null) {
            pluginPackageName = pluginContext.getPackageName();
        }

        if (TextUtils.isEmpty(pluginPackageName)) {
            Log.w(TAG, "ShellPluginContextManager setPluginContext 缓存插件context失败，获取插件context包名失败：" + pluginContext);
            return;
        }


        // A later context for the same package replaces the earlier one; a context without a
        // package name is not stored.
        pluginContexts.put(pluginPackageName, new WeakReference<Context>(pluginContext));
    }

    public static Context getPluginContext(String packageName) {

        WeakReference<Context> pluginContextWeak = pluginContexts.get(packageName);
        // Null when nothing was stored or the context was garbage collected.
        return pluginContextWeak != null ? pluginContextWeak.get() : null;
    }
}
