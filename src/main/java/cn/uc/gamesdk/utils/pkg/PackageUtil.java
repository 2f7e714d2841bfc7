package cn.uc.gamesdk.utils.pkg;

import android.content.pm.PackageInfo;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class PackageUtil {

    public static String getPackageName() {
        return AppContextHelper.packageName();
    }

    /** The installed package's version name, "" when not installed. */
    public static String getVersionName(String packageName) {
        PackageInfo info = ApkFileUtil.getInstalledPkgInfo(packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
