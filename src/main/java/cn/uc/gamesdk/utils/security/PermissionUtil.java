package cn.uc.gamesdk.utils.security;

import android.content.pm.PackageManager;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class PermissionUtil {

    /** Whether the app holds the permission. */
    public static boolean granted(String permission) {
        return AppContextHelper.appContext().checkPermission(permission, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
