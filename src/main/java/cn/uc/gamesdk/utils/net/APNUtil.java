package cn.uc.gamesdk.utils.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;

import java.util.HashMap;
import java.util.Map;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

/** The active network's type and the proxy its mobile APN asks for (as on WAP APNs). */
public class APNUtil {

    private static final String UNKNOWN = "unknown";

    /** Type names from the server config, by mobile subtype code; they override the built-in ones. */
    private static volatile Map<Integer, String> sNetMapping = new HashMap<Integer, String>();

    public static void setNetMapping(Map<Integer, String> netMapping) {
        sNetMapping = netMapping == null ? new HashMap<Integer, String>() : netMapping;
    }

    static NetworkInfo activeInfo() {
        try {
            ConnectivityManager cm = AppContextHelper.getConnectivityManager();
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** The type of the connected network; code 0 "unknown" when none. */
    public static NetworkType getNetworkType() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnectedOrConnecting()) {
            return new NetworkType(NetworkType.CODE_NONE, UNKNOWN);
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkType(NetworkType.CODE_WIFI, "wifi");
        }
        int code = info.getSubtype();
        String name = sNetMapping.get(code);
        return new NetworkType(code, name != null ? name : defaultName(code));
    }

    private static String defaultName(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return UNKNOWN;
            default:
                return "3g";
        }
    }

    public static String getNetWorkName() {
        return getNetworkType().getName();
    }

    /** "wifi", the mobile APN's name in lower case, or "unknown" without a network. */
    public static String getApnName() {
        NetworkInfo info = activeInfo();
        if (info == null) {
            return UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        return StringUtil.isEmpty(apn) ? UNKNOWN : apn.toLowerCase();
    }

    /** True on a mobile network whose APN names a proxy. */
    public static boolean needSetProxy() {
        NetworkInfo info = activeInfo();
        return info != null && info.getType() != ConnectivityManager.TYPE_WIFI && !StringUtil.isEmpty(getApnProxyIP());
    }

    @SuppressWarnings("deprecation")
    public static String getApnProxyIP() {
        return Proxy.getDefaultHost();
    }

    /** The APN proxy's port, 80 when it names none. */
    @SuppressWarnings("deprecation")
    public static int getApnPortInt() {
        int port = Proxy.getDefaultPort();
        return port > 0 ? port : 80;
    }

    /** The APN proxy, or null when none is needed. */
    public static HttpHost getDefaultProxyHost() {
        return needSetProxy() ? new HttpHost(getApnProxyIP(), getApnPortInt()) : null;
    }
}
