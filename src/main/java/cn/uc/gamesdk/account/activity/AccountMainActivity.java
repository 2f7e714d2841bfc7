/*
 * Opens a navigation-stack activity whose first page is a given view-model class, handing
 * parameters over through a static map instead of the Intent. start adds the class under key 16,
 * moves itself onto the UI thread if needed, stores the parameters under a creation ID and sends
 * an Intent carrying only that ID. onCreate takes the parameters back out in initByIntent and
 * builds the content view, finishing when anything is missing. Activity results are republished
 * through the global event publisher.
 */
package cn.uc.gamesdk.account.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.uc.gamesdk.account.Dispatcher;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.stack.NavigationStackActivity;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.utils.ActivityUtils;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AccountMainActivity extends NavigationStackActivity {
    private static final String TAG = "AccountMainActivity";

    /**
     * Entries live from start until initByIntent removes them; the map is synchronized because it
     * is static and reached from any instance.
     */
    private static Map<Integer, Params> mCreationParams = Collections.synchronizedMap(new HashMap<Integer, Params>());

    public static boolean start(Class<? extends INavigable> baseVM, Params sourceParams) {
        // 注意:如果要使用其他页面扔进来的参数，必须创建新的Params接住
        final Params params = Params.obtain(sourceParams);
        params.put(ParamKey.NAVIGATION_BASE_CLASS, baseVM);
        // Off the UI thread the call re-posts itself and returns true at once, so true then means
        // only that the launch was scheduled.
        if (!cn.uc.gamesdk.utils.Looper.UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    start(baseVM, params);
                }
            });
            return true;
        }

        // The ID is the class hash code, so starts with the same view-model class share one ID and
        // the map holds only the latest parameters for it.
        int creationID = baseVM.hashCode();
        mCreationParams.put(creationID, params);
        String packageName = Dispatcher.class.getPackage().getName();
        String moduleClassName = AccountMainActivity.class.getName();
        return start(creationID, packageName, moduleClassName);
    }

    protected static boolean start(int creationID, String packageName, String className) {
        // NEW_TASK is the default because the Intent is started from the application context
        // rather than from an Activity.
        return start(creationID, packageName, className, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    protected static boolean start(int creationID, String packageName, String className, int flags) {
        try {
            Intent intent = new Intent();
            // NO_ANIMATION is always added on top of the caller's flags.
            intent.setFlags(flags | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("activityCreationID", creationID);
            ActivityUtils.openActivity(AppContextHelper.appContext(), intent, className);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Check.d(e);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UCLog.debug(TAG, "onCreate", "AccountMainActivity.onCreate");

        // Without title bar for this activity.
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Android 10 及以上版本设置窗口 theme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getActivity().setTheme(cn.uc.gamesdk.R.style.lx_lxAccountLoginTheme);
        }

        // Init by the starting intent.
        if (!initByIntent(getIntent())) {
            // finish is posted rather than called, so it runs after onCreate has returned.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    AccountMainActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result as event 6 with the request code, result code and data under keys
        // 11, 12 and 13, so pages receive results through the publisher.
        Params params = Params.bolt();
        params.put(ParamKey.ACTIVITY_REQUEST_CODE, requestCode);
        params.put(ParamKey.ACTIVITY_RESULT_CODE, resultCode);
        params.put(ParamKey.ACTIVITY_RESULT_INTENT, data);
        GlobalEventPublisher.instance().publish(SDKEvent.ACTIVITY_RESULT, params);
    }

    private boolean initByIntent(Intent intent) {
        // -1 is the default when the extra is absent, for example when the activity was opened
        // without start.
        int creationID = intent.getIntExtra("activityCreationID", -1);
        if (creationID == -1) {
            UCLog.debug(TAG, "creation id is invalid.", "");
            return false;
        }

        Params params = mCreationParams.get(creationID);
        if (params == null) {
            UCLog.debug(TAG, "Without Params of creation id : " + creationID, "");
            return false;
        }

        // Removing the entry makes each creation ID usable once; a recreated activity carrying the
        // same ID finds nothing and finishes.
        mCreationParams.remove(creationID);

        @SuppressWarnings("unchecked")
        Class<BaseNavigableViewModel> baseCls = (Class<BaseNavigableViewModel>) params.get(ParamKey.NAVIGATION_BASE_CLASS);
        if (baseCls == null) {
            Check.d(false, "需从start方法传入Class<? extends INavigable>对象");
            UCLog.debug(TAG, "NAVIGATION_BASE_CLASS is empty", "");
            return false;
        }

        BundleApp app = BundleApp.getInstance();
        boolean initialized = initContentView(app.getContext(), baseCls, params);
        // The parameters are recycled whether or not the content view was built.
        params.recycle();
        return initialized;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only runs when the navigator holds a page; it raises a debug check naming the current
        // view's class, and the key still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mNavigationVM != null
                && !mNavigationVM.getNavigator().isEmpty()) {
            //如果使用了ViewModel之后,默认情况下,那么就不应该再让Activity处理界面Back事件
            try {
                View currentContentView = mNavigationVM.getNavigator().current().getNavigableView();
                String className = currentContentView.getClass().getSimpleName();
                View focusView = currentContentView.findFocus();
                if (null != focusView && focusView instanceof EditText) {
                    Check.d(false, "使用了ViewModel之后,不应该再让Activity处理界面Back事件,请确保" + className + "的EditText都绑定了ACTION_BACK_PRESSED.");
                } else {
                    Check.d(false, "使用了ViewModel之后,不应该再让Activity处理界面Back事件,请确保" + className + "绑定了ACTION_BACK_PRESSED.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
