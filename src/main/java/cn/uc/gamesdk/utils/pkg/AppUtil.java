package cn.uc.gamesdk.utils.pkg;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

/** Facts about this app and other installed apps. */
public class AppUtil {

    private static ApplicationInfo sAppInfo;

    public static PackageInfo getInstalledPkgInfo(String packageName) {
        return ApkFileUtil.getInstalledPkgInfo(packageName);
    }

    public static boolean isInstalled(String packageName) {
        return getInstalledPkgInfo(packageName) != null;
    }

    /** Installed with a version name at least minVersionName. */
    public static boolean isInstalled(String packageName, String minVersionName) {
        String ver = getInstalledAppVerName(packageName);
        return ver != null && StringUtil.versionCompare(ver, minVersionName) >= 0;
    }

    /** Null when not installed. */
    public static String getInstalledAppVerName(String packageName) {
        PackageInfo info = getInstalledPkgInfo(packageName);
        return info == null ? null : info.versionName;
    }

    /** Whether some installed activity handles the intent. */
    public static boolean supportLaunchIntent(Intent intent) {
        return !AppContextHelper.packageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** When this app was first installed, -1 when unknown. */
    public static long getInstallTime() {
        PackageInfo info = getInstalledPkgInfo(AppContextHelper.packageName());
        return info == null ? -1 : info.firstInstallTime;
    }

    /** This app's info, read once and kept. */
    public static ApplicationInfo getCurApplicationInfo() {
        if (sAppInfo == null) {
            sAppInfo = AppContextHelper.appContext().getApplicationInfo();
        }
        return sAppInfo;
    }

    /** This app's label. */
    public static String getApplicationName() {
        CharSequence label = getCurApplicationInfo().loadLabel(AppContextHelper.packageManager());
        return label == null ? "" : label.toString();
    }
}
