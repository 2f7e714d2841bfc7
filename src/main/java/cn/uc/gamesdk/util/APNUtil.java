/*
 * Works out whether the device is on wifi, 2g, 3g or 4g from the system connectivity service, and
 * returns a NetworkType that holds the numeric code and a label. The label comes from a static
 * code-to-label table that is filled lazily on first lookup. Wifi uses its own negative code so it
 * cannot clash with the mobile subtype codes from TelephonyManager. If there is no usable network
 * or any exception occurs, the method falls back to the default code 0, whose label is "unknown".
 */
package cn.uc.gamesdk.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.AppContextHelper;
import cn.uc.gamesdk.log.LogLocal;

import java.util.HashMap;
import java.util.Map;

public class APNUtil {

    private static final String CLASS_NAME = "APNUtil";

    /**
     * Created empty and only filled by setDefaultNetMapping the first time a code is looked up.
     */
    private static Map<Integer, String> netMapping = new HashMap<Integer, String>();
    /**
     * Adds wifi, the default code and each known TelephonyManager subtype to the table; a subtype
     * not listed here gets no label.
     */
    private static void setDefaultNetMapping() {
    	if (null == netMapping) {
    		netMapping = new HashMap<Integer, String>();
    	}
        netMapping.put(NetworkType.TYPE_CODE_WIFI, NetworkType.NET_WIFI);
        netMapping.put(NetworkType.TYPE_CODE_DEFAULT, NetworkType.NET_UNKNOWN);

        netMapping.put(TelephonyManager.NETWORK_TYPE_1xRTT, NetworkType.NET_2G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_CDMA ,NetworkType.NET_2G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_EDGE ,NetworkType.NET_2G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_EHRPD ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_EVDO_0 ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_EVDO_A ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_EVDO_B ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_GPRS ,NetworkType.NET_2G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_HSPA ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_HSUPA ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_HSDPA ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_IDEN ,NetworkType.NET_2G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_LTE ,NetworkType.NET_4G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_UMTS ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_HSPAP ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_GSM ,NetworkType.NET_2G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA ,NetworkType.NET_3G);
        netMapping.put(TelephonyManager.NETWORK_TYPE_IWLAN ,NetworkType.NET_4G);
    }

    /**
     * 获取网络类型
     * @return     网络类型对象，无法判断时为unknown
     */
    public static NetworkType getNetworkType() {
        NetworkType result = null;
        try {
            ConnectivityManager conn = AppContextHelper.getConnectivityManager();
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // When there is no active network, wifi is checked before mobile, and the first one
            // reporting available is used.
            if (null == networkInfo) {
                //获取设备网络状态，再调用getNetworkInfo(0) 或者 getNetworkInfo(1)可以获取具体类型
                NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//wifi
                NetworkInfo mobileNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//mobile

                //WIFI优先
                if ((null != wifiNetInfo) && wifiNetInfo.isAvailable()) {
                    networkInfo = wifiNetInfo;
                } else if ((null != mobileNetInfo) && mobileNetInfo.isAvailable()) {
                    networkInfo = mobileNetInfo;
                }
            }

            // A roaming network counts even if it is not connected or connecting; otherwise result
            // stays null and becomes the default below.
            if ((null != networkInfo) && (networkInfo.isConnectedOrConnecting() || networkInfo.isRoaming())) {
                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = getNetWorkTypeByCode(NetworkType.TYPE_CODE_WIFI);
                } else  {
                    //特别说明，因为现在 别名 的和 网络类型是对应，而且编码是系统定的， 没有做二次转换，如果以后以后遇到差异，请加代码 转换
                    result = getNetWorkTypeByCode(networkInfo.getSubtype());
                }

            }
        } catch (Exception e) {
            LogLocal.e(CLASS_NAME, "getNetworkType", "", e);
        }
        if (null == result) {
            result = getNetWorkTypeByCode(NetworkType.TYPE_CODE_DEFAULT);
        }
        return result;
    }

    /**
     * 根据code获取网络类型
     * @param code  Integer
     * @return      NetworkType
     */
    private static synchronized NetworkType getNetWorkTypeByCode(int code) {
        // Refills the table when it is null or empty, so the first call pays the cost of setup.
        if ((null == netMapping) || netMapping.isEmpty()) {
            //由于需要兼容 wifi的代号是负数 没有使用系统类型，所以只好使用自定义map
            setDefaultNetMapping();
        }

        NetworkType result = new NetworkType();
        result.setCode(code);
        // A code missing from the table stores a null name, which getName later reports as
        // "unknown".
        result.setName(netMapping.get(code));

        return result;
    }

    /**
     * 自定义网络对象
     */
    public static class NetworkType {
        private int code;
        private String name;

        public static final String NET_2G = "2g";
        public static final String NET_3G = "3g";
        public static final String NET_4G = "4g";
        public static final String NET_WIFI = "wifi";
        public static final String NET_UNKNOWN = "unknown";

        //wifi用负数
        public static final int TYPE_CODE_WIFI = -2;
        public static final int TYPE_CODE_DEFAULT = 0;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            // A null name, from a code that was never mapped, is reported as NET_UNKNOWN rather
            // than null.
            if (null == name) {
                return NET_UNKNOWN;
            }
            return name;
        }

        public void setName(String name) {

            this.name = name;
        }
    }
}
