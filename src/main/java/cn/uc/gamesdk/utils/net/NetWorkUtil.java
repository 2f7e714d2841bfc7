package cn.uc.gamesdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class NetWorkUtil {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = APNUtil.activeInfo();
        return info != null && info.isConnected();
    }

    /** The type name as APNUtil reports it, e.g. "wifi" or "4g". */
    public static String getNetworkType() {
        return APNUtil.getNetworkType().getName();
    }

    /** The active network's type name ("WIFI", "MOBILE"...), "" without one. */
    public static String getActiveNetworkName() {
        NetworkInfo info = APNUtil.activeInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isActiveNetworkTypeWifi() {
        NetworkInfo info = APNUtil.activeInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static WifiInfo wifiInfo() {
        try {
            WifiManager wm = (WifiManager) AppContextHelper.appContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return isActiveNetworkTypeWifi() && wm != null ? wm.getConnectionInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSsid() {
        WifiInfo info = wifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getBssid() {
        WifiInfo info = wifiInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /** The connected wifi's network id, -1 when not on wifi. */
    public static int getNetworkId() {
        WifiInfo info = wifiInfo();
        return info == null ? -1 : info.getNetworkId();
    }
}
