/*
 * Static wrappers over the API 23 AppOpsManager. One maps a permission to its app-op name. The
 * other two fetch the AppOpsManager from the given Context on every call and record an op, either
 * for a uid and package or on behalf of a proxied package.
 */
package cn.uc.gamesdk.lib.permission.combatible;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
class AppOpsManagerCompat23 {

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteOp(Context context, String op, int uid, String packageName) {
        // The service is looked up by class here, not by name, so no cast is needed.
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        return appOpsManager.noteOp(op, uid, packageName);
    }

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        return appOpsManager.noteProxyOp(op, proxiedPackageName);
    }
}
