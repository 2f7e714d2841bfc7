/*
 * Describes the "client" block of every request body. Gson serializes the exposed fields, which
 * are filled from constants, saved preferences and device, display and network lookups at the
 * moment an instance is created. Because a fresh instance is made per body, values such as
 * orientation and network type reflect the time of the request, while fr is fixed once per class
 * load. appId copies the static sAppID on construction, so setAppID must be called before any body
 * is built.
 */
package cn.uc.gamesdk.lib.sdk.protocol.official;

import android.os.Build;

import cn.uc.gamesdk.lib.constants.CommonConst;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetworkType;
import cn.uc.gamesdk.utils.settings.Prefs;

class OfficialClientData {
    private static String sAppID = "";

    public static void setAppID(String appID) {
        sAppID = appID;  // 游戏id
    }

    @SerializedName("ve")
    @Expose
    private String ve = CommonConst.CLIENT_PARAM_KEY_VE;

    @SerializedName("os")
    @Expose
    private String os = "android";

    private static final String mConstFr = "API Level-" + Build.VERSION.SDK+" - "+Build.MANUFACTURER+" "+Build.MODEL+"-"+Build.VERSION.RELEASE;
    @SerializedName("fr")
    @Expose
    private String fr = mConstFr;

    @SerializedName("si")
    @Expose
    private String si = Prefs.get("cn.uc.gamesdk.si", "");

    @SerializedName("ex")
    @Expose
    private Object ex = new Ex();

    private static class Ex {
        @SerializedName("imei")
        @Expose
        public String imei = PhoneInfoUtil.getIMEI();

        @SerializedName("imsi")
        @Expose
        public String imsi = PhoneInfoUtil.getIMSI();

        @SerializedName("model")
        @Expose
        public String model = Build.MODEL;

        @SerializedName("mf")
        @Expose
        public String mf = Build.MANUFACTURER;

        @SerializedName("resX")
        @Expose
        public String resX = String.valueOf(DisplayUtil.getScreenWidth());

        @SerializedName("resY")
        @Expose
        public String resY = String.valueOf(DisplayUtil.getScreenHeight());

        @SerializedName("mac")
        @Expose
        public String mac = PhoneInfoUtil.getMAC();

        @SerializedName("orient")
        @Expose
        public String orient = Prefs.get("cn.uc.gamesdk.orient",
                (DisplayUtil.isPortrait() ? "P" : "L")); // 横屏、竖屏

        @SerializedName("osId")  // android id
        @Expose
        public String osId = PhoneInfoUtil.getAndroidId();

        @SerializedName("utdid")
        @Expose
        public String utdid = ClientExtraInfo.getUTDID();  

        @SerializedName("isCloud")
        @Expose
        public boolean isCloud = ClientExtraInfo.getIsCloudFlag();

        @SerializedName("packageName")
        @Expose
        public String packageName = PhoneInfoUtil.getPackageName();

        @SerializedName("net")
        @Expose
        public String net;

        public Ex() {
            // The network type is read once, in the constructor, and a null type becomes "unknown"
            // so that net is never left unset.
            NetworkType networkType = APNUtil.getNetworkType();
            if (networkType != null) {
                net = networkType.getName();
            } else {
                net = "unknown";
            }
        }
    }

    @SerializedName("pi")
    @Expose
    private String pi = "";

    @SerializedName("appId") // 游戏id
    @Expose
    private String appId = sAppID;
}
