package cn.uc.gamesdk.utils.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * Follows the app's activities through the application's lifecycle callbacks once started: the
 * top (last resumed) activity, and whether any activity is visible. Listeners hear of a new top,
 * a pause, a destroy and a change of foreground state.
 */
public class ActivityDetector implements Application.ActivityLifecycleCallbacks {

    public interface ActivityChangedListener {
        void onChanged(Activity oldOne, Activity newOne);

        void onPaused(Activity activity);

        void onDestroy(Activity activity);

        void onForegroundChanged(boolean isInForeground);
    }

    private static final ActivityDetector INSTANCE = new ActivityDetector();

    private final List<ActivityChangedListener> mListeners = new CopyOnWriteArrayList<ActivityChangedListener>();
    private WeakReference<Activity> mTop = new WeakReference<Activity>(null);
    private boolean mStarted;
    private int mStartedCount;

    public static ActivityDetector instance() {
        return INSTANCE;
    }

    /** Takes the activity that is on top before start is called. */
    public void prepare(Activity activity) {
        mTop = new WeakReference<Activity>(activity);
    }

    public synchronized void start() {
        if (!mStarted && AppContextHelper.application() != null) {
            AppContextHelper.application().registerActivityLifecycleCallbacks(this);
            mStarted = true;
        }
    }

    public Activity getTop() {
        return mTop.get();
    }

    public void registerActivityChangedListener(ActivityChangedListener l) {
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void unregisterActivityChangedListener(ActivityChangedListener l) {
        mListeners.remove(l);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Activity old = mTop.get();
        if (old != activity) {
            mTop = new WeakReference<Activity>(activity);
            for (ActivityChangedListener l : mListeners) {
                l.onChanged(old, activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityChangedListener l : mListeners) {
            l.onPaused(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            for (ActivityChangedListener l : mListeners) {
                l.onForegroundChanged(true);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0 && --mStartedCount == 0) {
            for (ActivityChangedListener l : mListeners) {
                l.onForegroundChanged(false);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mTop.get() == activity) {
            mTop = new WeakReference<Activity>(null);
        }
        for (ActivityChangedListener l : mListeners) {
            l.onDestroy(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /** The activity records the framework's ActivityThread holds; empty when they cannot be read. */
    private static List<Object> activityRecords() {
        List<Object> records = new ArrayList<Object>();
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object thread = at.getMethod("currentActivityThread").invoke(null);
            Field f = at.getDeclaredField("mActivities");
            f.setAccessible(true);
            records.addAll(((Map<?, ?>) f.get(thread)).values());
        } catch (Throwable e) {
            // hidden API not reachable
        }
        return records;
    }

    private static Object recordField(Object record, String name) throws Exception {
        Field f = record.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(record);
    }

    /** All live activities of this process. */
    public static List<Activity> getActivities() {
        List<Activity> list = new ArrayList<Activity>();
        for (Object r : activityRecords()) {
            try {
                Activity a = (Activity) recordField(r, "activity");
                if (a != null) {
                    list.add(a);
                }
            } catch (Exception e) {
                // record without an activity
            }
        }
        return list;
    }

    /** The resumed activity as the framework knows it, else the tracked top. */
    public static Activity getTopActivityByReflection() {
        for (Object r : activityRecords()) {
            try {
                if (!(Boolean) recordField(r, "paused")) {
                    return (Activity) recordField(r, "activity");
                }
            } catch (Exception e) {
                // try the next record
            }
        }
        return INSTANCE.getTop();
    }

    /** The live activity that is the app's launcher activity, null when it is not running. */
    public static Activity getMainActivity() {
        Intent launch = AppContextHelper.packageManager().getLaunchIntentForPackage(AppContextHelper.packageName());
        ComponentName main = launch == null ? null : launch.getComponent();
        if (main != null) {
            for (Activity a : getActivities()) {
                if (a.getClass().getName().equals(main.getClassName())) {
                    return a;
                }
            }
        }
        return null;
    }
}
