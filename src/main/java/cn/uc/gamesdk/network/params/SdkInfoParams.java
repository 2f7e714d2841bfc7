/*
 * Holds SDK-wide request values in one process-wide instance, which is created when the class is
 * first initialised. The values are the SDK version, the OS, a framework string built from Build
 * fields, a session id read from Prefs and an ex string. The ex string comes from ClientInfo,
 * which gathers device ids, model, utdid and network type and flattens its JSON form into
 * key:value pairs joined by "|". The private constructor reads each value once.
 */
package cn.uc.gamesdk.network.params;

import android.os.Build;
import android.util.Pair;

import cn.uc.gamesdk.utdid.UtdidUtil;
import cn.uc.gamesdk.AppContextHelper;
import cn.uc.gamesdk.SDKVersion;
import cn.uc.gamesdk.util.APNUtil;
import cn.uc.gamesdk.util.Prefs;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class SdkInfoParams extends Params {

    public static final String SI_PREFS_KEY = "cn.uc.gamesdk.si";

    /**
     * Creating the instance at class initialisation runs every device, network and Prefs read the
     * first time the class is touched. Whatever those calls return at that moment is kept.
     */
    public static final SdkInfoParams INSTANCE = new SdkInfoParams();

    @Key("ve")
    private final String sdkVersion = SDKVersion.getSDKVersion();
    @Key("os")
    private final String os;
    @Key("fr")
    private final String framework;
    @Key("si")
    private String sessionId;
    @Key("ex")
    private String extra;

    private SdkInfoParams() {
        os = "android";
        // Build.VERSION.SDK is the API level as text. For example, SDK "28", manufacturer "M",
        // model "X1" and release "9" give "API Level-28 - M X1-9".
        framework = "API Level-" + Build.VERSION.SDK
                + " - "
                + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + "-"
                + Build.VERSION.RELEASE;
        // An empty string stands for no stored session id under SI_PREFS_KEY.
        sessionId = Prefs.get(SI_PREFS_KEY, "");
        extra = new ClientInfo().toKeyValueString();
    }


    private static class ClientInfo extends Params {
        /**
         * These field initializers run before the ClientInfo constructor body, so the ids, model
         * and utdid are read before the network info.
         */
        @Key("imei")
        final String imei = PhoneInfoUtil.getIMEI();
        @Key("imsi")
        final String imsi = PhoneInfoUtil.getIMSI();
        @Key("mac")
        final String mac = PhoneInfoUtil.getMAC();
        @Key("model")
        final String model = android.os.Build.MODEL;
        @Key("utdid")
        final String utdid = getUtdid();
        @Key("netType")
        final String netType;
        @Key("net")
        final String net;

        ClientInfo() {
            Pair<Integer, String> info = getNetworkInfo();
            // The numeric network code is kept as text, so the unknown fallback becomes "0".
            netType = String.valueOf(info.first);
            net = info.second;
        }

        /**
         * Falls back to code 0 and name "unknown" when APNUtil returns null.
         */
        Pair<Integer, String> getNetworkInfo() {
            APNUtil.NetworkType nwt = APNUtil.getNetworkType();
            String name = "unknown";
            int code = 0;
            if (nwt != null) {
                name = nwt.getName();
                code = nwt.getCode();
            }
            return new Pair<>(code, name);
        }

        /**
         * {@link SdkInfoParams} 中 ex 字段的值，格式 key:value|key:value
         */
        String toKeyValueString() {
            // Pair order follows JSONObject.keys(). Values are written raw, so a ':' or '|' inside
            // a value is not escaped. For example, model X1 and net wifi give "model:X1|net:wifi".
            final String delimiter = "|";
            final String separator = ":";
            JSONObject json = toJsonObject();
            Iterator<String> iterator = json.keys();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                // The delimiter is only written before the second and later pairs, so the string
                // has no leading or trailing "|".
                if (sb.length() > 0) {
                    sb.append(delimiter);
                }
                String key = iterator.next();
                String value = json.optString(key);
                sb.append(key);
                sb.append(separator);
                sb.append(value);
            }
            return sb.toString();
        }

        private String getUtdid() {
            return UtdidUtil.getUtdid(AppContextHelper.appContext());
        }
    }

}
