/*
 * Gathers the client description sent with requests: SDK version, OS name, a device string, a
 * value kept in preferences, and a packed block of device and network details. All values are read
 * once, when the INSTANCE singleton is created, and the Params base class serializes them to JSON
 * under the @Key names.
 */
package cn.uc.gamesdk.network.params;

import android.os.Build;
import android.util.Pair;

import cn.uc.gamesdk.AppContextHelper;
import cn.uc.gamesdk.SDKVersion;
import cn.uc.gamesdk.util.APNUtil;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.util.Prefs;
import cn.uc.gamesdk.util.UtdidUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class ClientParams extends Params {

  /**
   * Created during class initialization, so its values reflect the device and preferences at the
   * first use of this class.
   */
  public static final ClientParams INSTANCE = new ClientParams();

  public static final String PREF_SDK_SI_PARAM = "cn.uc.gamesdk.si";

  @Key("ve")
  private final String mVe;

  @Key("os")
  private final String mOs;

  @Key("fr")
  private final String mFr;

  @Key("si")
  private String mSi;

  @Key("ex")
  private String mEx;

  private ClientParams() {
    mVe = SDKVersion.getSDKVersion();
    mOs = "android";
    // Layout example: API Level-<SDK> - <manufacturer> <model>-<release>.
    mFr =
        new StringBuilder().append("API Level-").append(Build.VERSION.SDK).append(" - ")
            .append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("-")
            .append(Build.VERSION.RELEASE).toString();

    // Empty string when the preference is absent; INSTANCE does not pick up later changes to the
    // preference.
    mSi = Prefs.get(PREF_SDK_SI_PARAM, "");
    mEx = new ExtInfo().format();
  }

  /**
   * Its fields are serialized to JSON and then flattened into one string by format, rather than
   * sent as a nested object.
   */
  private static class ExtInfo extends Params {

    @Key("imei")
    final String imei = PhoneInfoUtil.getIMEI();

    @Key("imsi")
    final String imsi = PhoneInfoUtil.getIMSI();

    @Key("mac")
    final String mac = PhoneInfoUtil.getMAC();

    @Key("model")
    final String model = Build.MODEL;

    @Key("utdid")
    final String utdid = getUtdid();

    @Key("netType")
    final String netType;

    @Key("net")
    final String net;

    /**
     * The field initializers above run before this body, so netType and net are the only fields
     * set here.
     */
    ExtInfo() {
      Pair<Integer, String> pair = getNetwork();
      netType = String.valueOf(pair.first);
      net = pair.second;
    }

    /**
     * Falls back to code 0 and name unknown when APNUtil returns no type; netType then becomes the
     * string 0.
     */
    Pair<Integer, String> getNetwork() {
      int code = 0;
      String net = "unknown";
      APNUtil.NetworkType type = APNUtil.getNetworkType();
      if (type != null) {
        net = type.getName();
        code = type.getCode();
      }
      return new Pair<Integer, String>(code, net);
    }

    /**
     * Joins every key of the JSON form as key:value separated by a pipe, for example
     * imei:X|model:Y, following the JSONObject's key iteration order.
     */
    String format() {
      JSONObject ex = toJsonObject();
      Iterator<String> it = ex.keys();
      StringBuilder sb = new StringBuilder();
      while (it.hasNext()) {
        if (sb.length() > 0) {
          sb.append("|");
        }
        String key = it.next();
        String value = ex.optString(key);
        sb.append(key).append(":").append(value);
      }
      return sb.toString();
    }

    private String getUtdid() {
      return UtdidUtil.getUtdid(AppContextHelper.appContext());
    }

  }

}
