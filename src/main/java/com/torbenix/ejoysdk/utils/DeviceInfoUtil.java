package com.torbenix.ejoysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

public class DeviceInfoUtil {
    private static String dsChannelId;

    /** The distribution channel id from the manifest meta-data "DS_CHANNEL_ID" ("" when absent), read once. */
    public static String getDSChannelId(Context context) {
        if (dsChannelId == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object id = info.metaData != null ? info.metaData.get("DS_CHANNEL_ID") : null;
                dsChannelId = id != null ? id.toString() : "";
            } catch (PackageManager.NameNotFoundException e) {
                dsChannelId = "";
            }
        }
        return dsChannelId;
    }

    public static String getUserAgentSync(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
