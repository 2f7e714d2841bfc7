package com.torbenix.ejoysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.torbenix.ejoysdk.utils.LogUtil;

public class EjoyPermissionHelper {
    /** Opens the system page of this app's details (its permissions among them). False when none opens. */
    public static boolean gotoAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("EjoyPermissionHelper", "no settings page: " + e);
            return false;
        }
    }
}
