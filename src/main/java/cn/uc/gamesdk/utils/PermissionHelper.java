/*
 * Runs one of two callbacks depending on whether a set of runtime permissions is held, and
 * requests only the missing ones. Permissions that are already granted are filtered out first, and
 * if none remain the granted callback fires synchronously. If the device or the app's target SDK
 * predates runtime permissions, missing ones cannot be requested and the denied callback fires at
 * once. Otherwise the missing permissions go to PermissionUtils, and the result bundle, keyed by
 * permission name, decides the outcome. Each path invokes at most one callback, and checkResult
 * may be null.
 */
package cn.uc.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import cn.uc.gamesdk.bridge.permission.PermissionResultCallbackBridge;
import cn.uc.gamesdk.lib.permission.PermissionUtils;
import cn.uc.gamesdk.utils.base.AppContextHelper;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public interface PermissionCheckResult {
        // 所有权限都已经被允许
        void onAllPermissionGranted();

        // 有权限被拒绝
        void onPermissionDenied();
    }

    /**
     * requestCode is passed unchanged to requestPermissionsForResult.
     */
    public static void operateWithPermissions(int requestCode, final PermissionCheckResult checkResult, final String
            ...toCheckPermissionArr) {
        List<String> filterList = filterGrantedPermissions(toCheckPermissionArr);
        int fitLen = filterList.size();
        if (fitLen == 0) {
            if (checkResult != null) {
                checkResult.onAllPermissionGranted();
            }
            return;
        }

        if (!needRequestPermission()) {
            if (checkResult != null) {
                checkResult.onPermissionDenied();
            }
            return;
        }

        // The array is final so the anonymous callback can check exactly the permissions that were
        // requested.
        final String[] fitPermission = new String[fitLen];
        filterList.toArray(fitPermission);

        PermissionResultCallbackBridge callback = new PermissionResultCallbackBridge() {
            @Override
            public void onGranted(String s) {

            }

            @Override
            public void onDenied(String s) {

            }

            // Only finished decides the outcome, because the per-permission callbacks do nothing.
            // A permission missing from the bundle counts as denied, so one denial or gap among
            // three requested permissions yields onPermissionDenied.
            @Override
            public void finished(Bundle bundle) {
                boolean isAllOK = true;
                for (String str : fitPermission) {
                    if (!bundle.getBoolean(str, false)) {
                        isAllOK = false;
                        break;
                    }
                }
                if (null != checkResult) {
                    if (isAllOK) {
                        checkResult.onAllPermissionGranted();
                    } else {
                        checkResult.onPermissionDenied();
                    }
                }
            }
        };
        PermissionUtils.requestPermissionsForResult
                (
                        fitPermission, callback, null, requestCode
                );
    }

    /**
     * Keeps the input order, including duplicates, and returns the permissions that are not
     * currently held.
     */
    private static List<String> filterGrantedPermissions(String... toCheckPermissionArr) {
        List<String> filterResult = new ArrayList<>();
        for (String eachPermission : toCheckPermissionArr) {
            boolean isOwn = PermissionUtils.checkPermission(eachPermission);
            if (!isOwn) {
                filterResult.add(eachPermission);
            }
        }
        return filterResult;
    }

    /**
     * Both the device API level and the app's targetSdkVersion must be at least 23 (M) before
     * runtime requests are possible.
     */
    public static boolean needRequestPermission() {
        Context context = AppContextHelper.appContext();
        ApplicationInfo appInfo = context.getApplicationInfo();
        int targetApiLevel = appInfo.targetSdkVersion;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetApiLevel >= Build.VERSION_CODES.M;
    }
}
