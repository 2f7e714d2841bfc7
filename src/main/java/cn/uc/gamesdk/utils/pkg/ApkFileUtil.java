package cn.uc.gamesdk.utils.pkg;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import cn.uc.gamesdk.utils.base.AppContextHelper;

/** Installed packages and apk files on disk. */
public class ApkFileUtil {

    /** The installed package's info, null when it is not installed. */
    public static PackageInfo getInstalledPkgInfo(String packageName) {
        try {
            return AppContextHelper.packageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** -1 when not installed. */
    public static int getInstalledAppVerCode(String packageName) {
        PackageInfo info = getInstalledPkgInfo(packageName);
        return info == null ? -1 : info.versionCode;
    }

    public static File getApkFile(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /** The package info read from the apk file, null when it is not a readable apk. */
    public static PackageInfo getPkgInfo(String apkPath) {
        try {
            return new File(apkPath).isFile() ? AppContextHelper.packageManager().getPackageArchiveInfo(apkPath, 0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The version code of the apk file, -1 when it cannot be read. */
    public static int getVersion(String apkPath) {
        PackageInfo info = getPkgInfo(apkPath);
        return info == null ? -1 : info.versionCode;
    }

    public static boolean isApk(String path) {
        return path != null && getPkgInfo(path) != null;
    }

    /** The uid of the installed package, -1 when it is not installed. */
    public static int getPackageUid(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isAppRunning(Context context, String packageName) {
        for (ActivityManager.RunningAppProcessInfo p : processes(context)) {
            if (p.pkgList != null) {
                for (String pkg : p.pkgList) {
                    if (pkg.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isProcessRunning(Context context, int uid) {
        for (ActivityManager.RunningAppProcessInfo p : processes(context)) {
            if (p.uid == uid) {
                return true;
            }
        }
        return false;
    }

    private static List<ActivityManager.RunningAppProcessInfo> processes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? java.util.Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }
}
