/*
 * Builds the "client" block of an SDK request. Gson writes only the @Expose fields, under short
 * keys: version, OS, a device string, the stored session id and a "|"-joined device info string.
 * createWithExtra appends the pack's "ex_" parameters to that string.
 */
package cn.uc.gamesdk.lib.network.protocol;

import android.os.Build;

import cn.uc.gamesdk.lib.constants.CommonConst;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.utils.settings.Prefs;

public class ClientData {
    private final static ClientExtraInfo mExtraInfo = new ClientExtraInfo();
    private static final String mConstFr;
    static {
        // Computed once when the class loads, so every ClientData shares the same build and model
        // text.
        mConstFr = "API Level-" + Build.VERSION.SDK + " - " + Build.MANUFACTURER + " " + Build.MODEL + "-" + Build.VERSION.RELEASE;
    }
    @Expose
    @SerializedName("ve")
    private String version = CommonConst.CLIENT_PARAM_KEY_VE;

    @Expose
    @SerializedName("os")
    private String osName = "android";

    @Expose
    @SerializedName("fr")
    private String deviceInfo = mConstFr;

    @Expose
    @SerializedName("si")
    private String sessionId = Prefs.get("cn.uc.gamesdk.si", "");

    @Expose
    @SerializedName("ex")
    private String extraInfo = mExtraInfo.getAsString();

    public static ClientData createWithExtra() {
        ClientData ret = new ClientData();
        // The two joined strings are separated by "|" when the pack defines any "ex_" entry.
        String ex = mExtraInfo.getExAsString();
        if (ex != null && ex.length() > 0) {
            ret.extraInfo += "|" + ex;
        }
        return ret;
    }
}
