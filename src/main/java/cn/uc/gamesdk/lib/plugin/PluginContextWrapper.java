/*
 * Context wrapper used by plugin code. It keeps a weak link to a host Activity and sends activity
 * launches and window-service lookups to that Activity, while everything else goes to the base
 * context. Static helpers turn any context back into an Activity. They also find a plugin's own
 * Context reflectively, either from a dispatcher class name or by matching the calling plugin
 * package on the current call stack.
 */
package cn.uc.gamesdk.lib.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.ref.WeakReference;

public class PluginContextWrapper extends ContextWrapper {

    private static final String PKG_GAME_SDK = "cn.uc.gamesdk.";

    /**
     * The package segments directly under PKG_GAME_SDK that count as plugins when the call stack
     * is scanned.
     */
    private static final String[] PLUGIN_SHORT_NAMES = {
        "init", "account", "core", "floater", "update", "log"
    };

    /**
     * The reference is weak, so the wrapper does not keep a finished Activity alive. Every reader
     * must therefore handle get() returning null.
     */
    private WeakReference<Activity> mActivityRef;

    public PluginContextWrapper(Context base) {
        super(base);
    }

    public static Context forActivity(Context base, Activity activity) {
        PluginContextWrapper context = new PluginContextWrapper(base);
        context.setHostActivityContext(activity);
        return context;
    }

    /**
     * A context that is neither a wrapper nor an Activity yields null. A wrapper whose Activity
     * has been collected also yields null.
     */
    public static Activity toActivity(Context context) {
        Activity activity = null;
        if (context == null) {
            Check.d(false);
        } else if (context instanceof PluginContextWrapper) {
            activity = ((PluginContextWrapper) context).getHostActivity();
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity;
    }

    public void setHostActivityContext(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Launching needs a live host Activity. Without one the launch is dropped and only the Check.d
     * diagnostic runs.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = (mActivityRef == null) ? null : mActivityRef.get();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            Check.d(false, "This context cannot launch activity unless you call " +
                    "setHostActivityContext method before.");
        }
    }

    public Activity getHostActivity() {
        return (mActivityRef == null) ? null : mActivityRef.get();
    }

    @Override
    public Object getSystemService(String name) {
        // WINDOW_SERVICE is served from the host Activity, whose window manager is bound to that
        // Activity's window. If the Activity has been collected, the reference is cleared so later
        // calls skip straight to the base context.
        if (Context.WINDOW_SERVICE.equals(name) && mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity == null) {
                mActivityRef = null;
            } else {
                return activity.getSystemService(name);
            }
        }
        return super.getSystemService(name);
    }

    @Override
    public String toString() {
        return "Base:" + getBaseContext() + ", Host:" +
            ((mActivityRef != null && (mActivityRef.get() != null)) ?
            mActivityRef.get() : "Null");
    }

    /**
     * Loads <dispatcher>.BundleApp, calls its static getInstance and then getContext on the
     * result. Any failure, or a result that is not a Context, returns null.
     */
    public static Context getPluginContext(String pluginDispatcherClass) {
        Object ret = null;
        Context context = null;
        try {
            Class clazz = Class.forName(pluginDispatcherClass + ".BundleApp");
            Object bundleApp = ReflectionUtils.invokeStatic(clazz, "getInstance");
            if (bundleApp != null) {
                ret = ReflectionUtils.invoke(bundleApp, "getContext");
                if (ret instanceof Context) {
                    context = (Context)ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(false, "For dispatcher : " + pluginDispatcherClass + ".BundleApp: " + e);
        }
        return context;
    }

    /**
     * Walks the frames from innermost to outermost and uses the first class under PKG_GAME_SDK
     * whose next package segment is a plugin short name. Frames of this wrapper's own "lib"
     * package are skipped because "lib" is not in that list.
     */
    public static Context matchContextFromCurrentCallStack() {
        Context context = null;
        final String[] herit = PLUGIN_SHORT_NAMES;
        String pkg, refer;
        // Example: PKG_GAME_SDK has length 14, so start is 15. For "cn.uc.gamesdk.account.Foo",
        // the dot search from 15 finds 21. substring(14, 21) is "account", which leads to
        // "cn.uc.gamesdk.account.Dispatcher".
        int start = PKG_GAME_SDK.length() + 1, end;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            refer = element.getClassName();
            if (refer.startsWith(PKG_GAME_SDK) && ((end = refer.indexOf(".", start)) != -1)) {
                pkg = refer.substring(start - 1, end);
                if (CollectionUtil.contains(herit, pkg)) {
                    context = PluginContextWrapper.getPluginContext(PKG_GAME_SDK + pkg + ".Dispatcher");
                    break;
                }
            }
        }
        Check.d(context != null);
        return context;
    }
}
