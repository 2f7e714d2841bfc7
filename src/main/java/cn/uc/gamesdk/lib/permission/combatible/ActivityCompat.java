package cn.uc.gamesdk.lib.permission.combatible;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * 运行时权限的兼容调用：API 23 以下没有运行时权限请求。
 */
public final class ActivityCompat {
    private ActivityCompat() {
    }

    /** 结果回到 activity 的 onRequestPermissionsResult（API 23 以下不请求） */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }
}
