/*
 * Base for the SDK's activities. It applies full-screen or forced non-full-screen window flags
 * from the start extras. It also keeps one static ActivityCache, shared by every subclass, that
 * finds the top activity, looks one up by simple class name, or finishes them all.
 */
package cn.uc.gamesdk.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public abstract class TargetActivity extends Activity {
    private final static ActivityCache sActivityCache = new ActivityCache();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityCache.add(this);

        Intent thisIntent = getIntent();
        Bundle bundle = thisIntent.getExtras();
        // requestWindowFeature must run before content is set, so subclasses call super.onCreate
        // before setContentView.
        if (bundle != null && bundle.containsKey(ActivityConst.EXTRA_KEY_TOP_ACTIVITY_FULLSCREEN)
                && bundle.getBoolean(ActivityConst.EXTRA_KEY_TOP_ACTIVITY_FULLSCREEN)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public void finish() {
        // Removed from the cache before finishing, which is what lets ActivityCache.finishAll move
        // past this entry.
        sActivityCache.remove(this);
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * getActivity(String) lookups compare against this simple class name.
     */
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    public Activity getActivity() {
        return this;
    }

    public static Activity getActivity(String activityName) {
        TargetActivity t = sActivityCache.getActivity(activityName);
        if (t != null) {
            return t.getActivity();
        }
        return null;
    }

    public static Activity getTop() {
        TargetActivity t = sActivityCache.getTop();
        if (t != null) {
            return t.getActivity();
        }
        return null;
    }

    public static void clearHistory() {
        sActivityCache.finishAll();
    }
}
