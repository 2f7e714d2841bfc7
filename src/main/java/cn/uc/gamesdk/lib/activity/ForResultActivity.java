/*
 * Starts another activity for result on behalf of code that is not an activity and passes the
 * outcome to a Listener. start stores the target Intent, request code and listener in a static
 * SparseArray under a creation id, puts that id into the Intent and opens the host activity.
 * onResume looks the entry up again, launches the Intent for result and calls onStarted.
 * onActivityResult passes the result on once and finishes, and finish deletes the stored entry.
 */
package cn.uc.gamesdk.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

public class ForResultActivity extends TargetActivity {
    protected static final String TAG = ForResultActivity.class.getSimpleName();
    /**
     * Keyed by creation id; Params keys 20, 21 and 22 hold the Intent, the request code and the
     * listener.
     */
    private static SparseArray<Params> sActivityInitParams = new SparseArray<>();
    protected boolean mReceivedResult;
    protected int mRequestCode;
    protected Intent mIntent;
    protected Listener mListener;
    private int mCreationId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once finish has removed the entry, a later resume finds nothing and finishes instead of
        // launching the Intent again.
        if (!parseListener()) {
            finish();
            return;
        }
        startActivityForResult(mIntent, mRequestCode);
        if (mListener != null) {
            mListener.onStarted(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards against a second delivery, such as when ForInstallResultActivity has already
        // reported through its install broadcast.
        if (mReceivedResult) {
            UCLog.debug(TAG, "onActivityResult", "已经接收过结果了");
            return;
        }
        mReceivedResult = true;
        if (mListener != null) {
            mListener.onResult(requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        sActivityInitParams.remove(mCreationId);
    }

    /**
     * 禁止启动的Activity, 打开一个新的任务
     *
     * @param intent intent
     */
    private void disableFlagNewTask(Intent intent) {
        if (mIntent == null) {
            return;
        }
        // Keeps every flag except FLAG_ACTIVITY_NEW_TASK, so flags 0x14000000 become 0x04000000.
        // Here intent and mIntent are the same object.
        int flags = mIntent.getFlags();
        int disableMask = ~Intent.FLAG_ACTIVITY_NEW_TASK;
        flags = flags & disableMask;
        intent.setFlags(flags);
    }

    private boolean parseListener() {
        final Intent thisIntent = getIntent();
        Bundle bundle = thisIntent.getExtras();
        int creationId = bundle.getInt(ActivityConst.EXTRA_KEY_ACTIVITY_CREATION_ID);
        Params params = sActivityInitParams.get(creationId);
        if (params == null) {
            return false;
        }
        mCreationId = creationId;
        mIntent = (Intent) params.get(20);
        mRequestCode = (Integer) params.get(21);
        mListener = (Listener) params.get(22);
        disableFlagNewTask(mIntent);
        return mIntent != null;
    }

    public static boolean start(Intent intent, int requestCode, Listener listener) {
        return start(ForResultActivity.class.getName(), intent, requestCode, listener);
    }

    public static boolean start(String activityName, Intent intent, int requestCode, Listener listener) {
        Check.d(UIHandler.nowOn());
        if (intent == null) {
            throw new IllegalArgumentException("Must assign a intent");
        }
        Params params = Params.bolt(20, intent);
        params.put(22, listener);
        params.put(21, requestCode);
        int creationId = params.hashCode();
        // The id goes into the same Intent object that onResume later launches, because that
        // object is what gets stored.
        intent.putExtra(ActivityConst.EXTRA_KEY_ACTIVITY_CREATION_ID, creationId);
        String packageName = AppContextHelper.context().getPackageName();
        ActivityUtil.openActivity(AppContextHelper.appContext(), intent, packageName, activityName);
        // Stored after openActivity returns; onResume reads it later, on the UI thread that
        // Check.d expects start to run on.
        sActivityInitParams.put(creationId, params);
        return true;
    }

    public interface Listener {
        boolean onStarted(Activity activity);

        void onResult(int requestCode, int resultCode, Intent data);
    }
}
