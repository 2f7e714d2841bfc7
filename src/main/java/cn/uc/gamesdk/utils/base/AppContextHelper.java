/*
 * Holds process-wide static references to the application context, a component context and the
 * Application, and hands out resources, system services and launch helpers built on them.
 * initAppContext or init must run before any other call. Almost every getter dereferences
 * mAppContext directly; only appContext() and context() pass a check to Check.d first. Toasts go
 * through UIHandler, so they can be requested from any thread.
 */
package cn.uc.gamesdk.utils.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.ui.toast.IToastImpl;

public class AppContextHelper {

    public static boolean IS_OFFICIAL = false;

    public static String MAIN_FLOADER_NAME = "ucgamesdk";

    /**
     * Context behind nearly every method here. initAppContext always overwrites it, while init
     * sets it only when it is still null.
     */
    private static Context mAppContext;
    /**
     * Context passed to init, kept exactly as given and returned only by context().
     */
    private static Context mContext;
    private static TelephonyManager mTelephonyManager;
    // 持有全局application对象, 以方便有的地方需要
    private static Application mApplication;

    public static void initAppContext(Context ctx) {
        mAppContext = ctx;
        // Only an Application instance fills mApplication here. Any other context leaves it
        // unchanged, for initApplication to set.
        if (mAppContext instanceof Application) {
            mApplication = (Application) mAppContext;
        }
    }

    public static void initApplication(Application app) {
        mApplication = app;
    }

    public static void init(Context ctx) {
        AppContextHelper.mContext = ctx;
        // A context set earlier by initAppContext takes precedence, because init never replaces
        // it.
        if (mAppContext == null) {
            mAppContext = AppContextHelper.mContext.getApplicationContext();
        }
    }

    public static Context appContext() {
        Check.d(mAppContext != null, "you must call ContextHelper.init or initAppContext before use it.");
        return mAppContext;
    }

    public static Context context() {
        Check.d(mContext != null, "you must call ContextHelper.init before use it.");
        return mContext;
    }

    /**
     * 正常情况不推荐使用
     */
    public static Application application() {
        // Null when neither initApplication nor initAppContext received an Application.
        return mApplication;
    }

    public static Resources resources() {
        return mAppContext.getResources();
    }

    public static AssetManager assets() {
        return mAppContext.getAssets();
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static WindowManager windowManager() {
        return (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static PackageManager packageManager() {
        return mAppContext.getPackageManager();
    }

    public static String packageName() {
        return mAppContext.getPackageName();
    }

    public static ContentResolver contentResolver() {
        return mAppContext.getContentResolver();
    }

    /**
     * Default toast implementation. Each call posts to the UI handler, so the caller returns at
     * once and the toast appears later on the main thread.
     */
    private static IToastImpl mToastImpl = new IToastImpl() {

        @Override
        public void showShort(final Context context, final String content) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void showLong(final Context context, final String content) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, content, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    public static void toast(String text) {
        // Always uses the application context, so the toast is not tied to any activity.
        mToastImpl.showShort(AppContextHelper.appContext(), text);
    }

    /**
     * Gets the system service KEYGUARD_SERVICE as {@link KeyguardManager}
     */
    public static KeyguardManager getKeyguardManager() {
        return (KeyguardManager) mAppContext.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Gets the system service CLIPBOARD_SERVICE to create {@link android.content.ClipboardManager}
     *
     * @return null if android:sdk < 11
     */
    public static ClipboardManager clipboardManager() {
        // The android.content ClipboardManager exists only from API 11, so older platforms get
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return (ClipboardManager) mAppContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return null;
    }

    @SuppressLint("InlinedApi")
    public static InputMethodManager inputMethodManager() {
        return (InputMethodManager) mAppContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressLint("InlinedApi")
    public static DownloadManager downloadManager() {
        return (DownloadManager) mAppContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static TelephonyManager telephonyManager() {
        // The telephony service is looked up once and then cached. A null lookup is not cached, so
        // the next call tries again.
        if (mTelephonyManager != null)
            return mTelephonyManager;
        mTelephonyManager = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager;
    }

    public static WifiManager wifiManager() {
        return (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static SensorManager sensorManager() {
        return (SensorManager) mAppContext.getSystemService(Context.SENSOR_SERVICE);
    }

    public static boolean startActivity(Context ctx, Intent intent) {
        boolean isOK = false;

        // Returns false without trying when either argument is null. Only
        // ActivityNotFoundException is caught, so any other launch failure propagates to the
        // caller.
        if (ctx != null && intent != null) {
            try {
                ctx.startActivity(intent);
                isOK = true;
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Check.d(false);
            }
        } else {
            Check.d(false);
        }

        return isOK;
    }

    public static boolean startActivity(Intent intent) {
        boolean isOk = false;
        // NEW_TASK is needed because the application context is not an activity. The flag is added
        // to the caller's own intent, not to a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mAppContext.startActivity(intent);
            isOk = true;
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    public static boolean stopService(final Intent intent) {
        try {
            // Any exception while stopping, not only a missing service, is turned into false.
            return mAppContext.stopService(intent);
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * 注册广播接收器<br>
     *
     * @param broadcastReceiver 广播接收器
     * @param actions           action列表
     * @return 是否有可用的action并已注册
     */
    public static boolean registerReceiver(final BroadcastReceiver broadcastReceiver, final String... actions) {
        // Check.r receives the same condition that the next line tests.
        Check.r(broadcastReceiver != null && actions != null && actions.length > 0);
        if (broadcastReceiver != null && actions != null && actions.length != 0) {
            boolean isAvaliable = false;
            IntentFilter intentFilter = new IntentFilter();
            for (final String action : actions) {
                // Null and empty actions are skipped. Example: actions {"", "a", null} register
                // one filter with action a and return true, while {"", null} register nothing and
                // return false.
                if (!TextUtils.isEmpty(action)) {
                    intentFilter.addAction(action);
                    isAvaliable = true;
                }
            }
            // A receiver is never registered with an empty filter.
            if (isAvaliable)
                mAppContext.registerReceiver(broadcastReceiver, intentFilter);
            return isAvaliable;

        }
        return false;
    }

    /**
     * 从apk文件中获取出PackageInfo
     */
    public static PackageInfo archivePackageInfo(String apkPath) {

        // Parses an APK file on disk instead of looking up an installed package, and asks for its
        // meta-data.
        return packageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_META_DATA);

    }

    public static PackageInfo packageInfo(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        // A path is only reported, not rejected. The lookup below still runs with the path as the
        // package name.
        if (packageName.contains("/")) {
            Check.d(false, "如果要获取指定apk文件的PackageInfo，请调用archivePackageInfo");
            UCLog.warn("", "", "如果要获取指定apk文件的PackageInfo，请调用archivePackageInfo");
        }
        PackageInfo packageInfo = null;
        int flags = 0;
        // GET_ACTIVITIES fills PackageInfo.activities, which ActivityUtil.getActivityInfo scans.
        flags |= PackageManager.GET_ACTIVITIES;
        try {
            packageInfo = packageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            //do nothing
        }
        // Null for an empty name or for a name the package manager does not know.
        return packageInfo;
    }

    public static ApplicationInfo applicationInfo() {
        return mAppContext.getApplicationInfo();
    }
}
