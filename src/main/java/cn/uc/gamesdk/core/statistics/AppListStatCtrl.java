/*
 * Sends one device stat record with identifiers and an installed-app string, then stores the
 * upload time in Prefs. stat runs each upload on a new thread. isUploadedThisWeek compares the
 * stored time with a seven-day window, and startObserveAppChange triggers stat on every package
 * install or removal. Because getNoSysAppList returns an empty list, the appList field is always
 * empty.
 */
package cn.uc.gamesdk.core.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import cn.uc.gamesdk.core.settings.PrefKey;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.util.ArrayList;
import java.util.List;

public class AppListStatCtrl {

    /** 第三方应用列表，不采集已安装应用，始终返回空列表 */
    private static List<PackageInfo> getNoSysAppList() {
        return new ArrayList<PackageInfo>();
    }

    /** 将具体信息PackageInfo转换为xxx_xx1|kkkk_xx2|ppppppp_xxx3 */
    private static String appList2Str(List<PackageInfo> appList) {
        StringBuilder builder = new StringBuilder();
        for (PackageInfo info : appList) {
            if (builder.length() != 0) {
                builder.append("|");
            }
            builder.append(info.applicationInfo.loadLabel(AppContextHelper.packageManager())
                .toString());
            builder.append("_");
            builder.append(info.packageName);
            builder.append("_");
            builder.append(info.versionCode);
        }
        String result = builder.toString().replaceAll("\\s", "");
        return result;
    }

    /** 统计 */
    public static void stat() {
        // Each call starts a new thread with nothing to stop overlapping uploads; the Prefs time
        // is written only after the stat is sent.
        Runnable uploadTask = new Runnable() {

            @Override
            public void run() {
                List<PackageInfo> appList = getNoSysAppList();
                StatInfo.obtain().setBizId(19900106L)
                    .put("imei", PhoneInfoUtil.getIMEI())
                    .put("ip", PhoneInfoUtil.getIP(false))
                    .put("imsi", PhoneInfoUtil.getIMSI())
                    .put("mac", PhoneInfoUtil.getMAC())
                    .put("os", "android")
                    .put("fr", CommonConst.CLIENT_PARAM_KEY_FR)
                    .put("model", CommonConst.CLIENT_PARAM_KEY_EX_MODEL)
                    .put("appList", appList2Str(appList)).send();
                Prefs.put(PrefKey.Core.LAST_TIME_UPLOAD_APP_LIST, System.currentTimeMillis());
            }
        };

        new Thread(uploadTask).start();
    }

    /** @return 一周内是否上传过 */
    public static boolean isUploadedThisWeek() {
        // A missing time reads as 0, so a device that has never uploaded is always outside the
        // window. The cutter is 604800000 ms, and a stored time in the future gives a negative
        // difference, which counts as uploaded.
        long lastTime = Prefs.get(PrefKey.Core.LAST_TIME_UPLOAD_APP_LIST, 0L);
        long cutter = 1000L * 60L * 60L * 24L * 7L;
        return (System.currentTimeMillis() - lastTime) < cutter;
    }

    /** 监听APP安装卸载  */
    public static void startObserveAppChange() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so the filter needs this scheme to match. The
        // receiver is never unregistered and ignores isUploadedThisWeek, and each call to this
        // method registers another receiver.
        intentFilter.addDataScheme("package");
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stat();
            }
        };
        AppContextHelper.appContext().registerReceiver(broadcastReceiver, intentFilter);
    }

}
