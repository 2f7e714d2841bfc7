package com.torbenix.ejoysdk.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.torbenix.ejoysdk.EjoyPermissionHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrantManager {
    /**
     * DETECT_PERMISSION {permissions:[..]}: answers without asking the user,
     * {"permissions": {name: granted}, "granted": all granted}.
     */
    public static void checkPermission(Activity activity, int cbid, JSONObject params) {
        JSONArray names = params.optJSONArray("permissions");
        String[] permissions = new String[names != null ? names.length() : 0];
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = names.optString(i);
            grantResults[i] = activity.checkSelfPermission(permissions[i]);
        }
        GrantDelegate.answer(cbid, permissions, grantResults,
                i -> grantResults[i] == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean gotoPermissionSetting(Activity activity) {
        return EjoyPermissionHelper.gotoAppSettings(activity);
    }
}
