/*
 * Builds one log record for upload. The Params constructor takes a snapshot of device and SDK
 * fields (DeviceInfo), merges the caller's log fields into it as one JSON object, then gzips and
 * Base64-encodes the JSON text into content. The String constructor stores an already encoded
 * content as given and takes no device snapshot. contentType, logType and content are the keyed
 * fields of the record. logType starts at the 64 flag and can be replaced with setLogType. When
 * GameParams reports debug mode, the merged log fields are also written to logcat under the tag
 * "shellstat".
 */
package cn.uc.gamesdk.log.params;

import android.os.Build;
import android.util.Log;

import cn.uc.gamesdk.utdid.UtdidUtil;
import cn.uc.gamesdk.AppContextHelper;
import cn.uc.gamesdk.SDKVersion;
import cn.uc.gamesdk.log.SdkLogger;
import cn.uc.gamesdk.network.params.GameParams;
import cn.uc.gamesdk.network.params.Params;
import cn.uc.gamesdk.util.GZipUtil;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.Base64;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LogParams extends Params {

    /**
     * The flags are distinct powers of two from 1 to 64, so any OR of them is distinct too, e.g.
     * 1|4 = 5.
     */
    public static final int LOG_TYPE_FLAG_1 = 1;

    public static final int LOG_TYPE_FLAG_2 = 2;

    public static final int LOG_TYPE_FLAG_4 = 4;

    public static final int LOG_TYPE_FLAG_8 = 8;

    public static final int LOG_TYPE_FLAG_16 = 16;

    public static final int LOG_TYPE_FLAG_32 = 32;

    public static final int LOG_TYPE_FLAG_64 = 64;

    private static final String TAG = LogParams.class.getSimpleName();

    /**
     * Set only by the Params constructor; it stays null after the String constructor.
     */
    DeviceInfo extInfo;

    @Key("contentType")
    int contentType = 1;
    @Key("logType")
    int logType = LOG_TYPE_FLAG_64;
    @Key("content")
    String content;

    /**
     * Like extInfo, assigned only by the Params constructor and kept after the content has been
     * built.
     */
    Params logContent;

    public LogParams(Params logConent) {
        extInfo = new DeviceInfo();
        logContent = logConent;
        // extInfo must be assigned before this call, because buildContent starts from its JSON
        // form.
        String contentStr = buildContent(extInfo, logContent);
        // The JSON bytes use the platform default charset. They are packed (gzip) first, then
        // encoded (Base64) into the String.
        content = Base64.encode(GZipUtil.compress(contentStr.getBytes()));
    }

    public LogParams(String logConent) {
        content = logConent;
    }

    /**
     * Starts from the DeviceInfo JSON and copies each log key over it, so a log key with the same
     * name as a device key (for example "gameId") replaces the device value. A key whose read
     * throws JSONException is logged and skipped, and the other keys are still copied. With a null
     * logContent the result holds only the device fields. The debug text joins key=value pairs
     * with an apostrophe: keys a=1 and b=x give "a=1'b=x'", and the trailing apostrophe is removed
     * before logging.
     */
    private String buildContent(DeviceInfo extInfo, Params logContent) {
        JSONObject result = extInfo.toJsonObject();
        if (logContent != null) {
            JSONObject logContentJson = logContent.toJsonObject();
            Iterator<String> iterator = logContentJson.keys();
            StringBuffer debugLog = new StringBuffer();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    Object value = logContentJson.get(key);
                    result.put(key, value);
                    debugLog.append(key+"=");
                    if (value != null) {
                        debugLog.append(value.toString());
                    }
                    debugLog.append("'");
                } catch (JSONException e) {
                    SdkLogger.error(TAG, "appendContent", "JSON转换异常", e);
                }
            }
            if(GameParams.INSTANCE.debug()){
                // The guard keeps deleteCharAt from getting index -1 when no key was copied.
                if(debugLog.length()>0)
                    debugLog.deleteCharAt(debugLog.length()-1);
                Log.i("shellstat", debugLog.toString());
            }
        }
        return result.toString();
    }

    public String getContent() {
        return content;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getLogType() {
        return logType;
    }

    /**
     * 设备硬件等信息
     */
    private static class DeviceInfo extends Params {
        /**
         * Field initializers run before the constructor body, so the formatter already exists when
         * the timestamp is formatted. The pattern gives local time down to milliseconds.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        @Key("os")
        final String os;
        @Key("imei")
        final String imei;
        @Key("imsi")
        final String imsi;
        @Key("mac")
        final String mac;
        @Key("model")
        final String model;
        @Key("brand")
        final String brand;
        @Key("device")
        final String device;
        @Key("utdid")
        final String utdid;
        @Key("sdkVer")
        final String sdkVer;
        @Key("gameId")
        final int gameId;
        @Key("androidId")
        final String androidId;
        @Key("installId")
        final String installId;
        @Key("tm")
        String timestamp;
        @Key("api")
        final int apiLevel;

        /**
         * Every value is read once here. Each LogParams(Params) builds a new DeviceInfo, so tm is
         * the time that log was built, not a shared time.
         */
        DeviceInfo() {
            os = "android";
            imei = PhoneInfoUtil.getIMEI();
            imsi = PhoneInfoUtil.getIMSI();
            mac = PhoneInfoUtil.getMAC();
            model = android.os.Build.MODEL;
            brand = android.os.Build.BRAND;
            device = android.os.Build.MANUFACTURER;
            utdid = getUtdid();
            sdkVer = SDKVersion.getSDKVersion();
            gameId = GameParams.INSTANCE.getGameId();
            androidId = PhoneInfoUtil.getAndroidId();
            installId = PhoneInfoUtil.getInstallId();
            timestamp = dateFormat.format(Calendar.getInstance().getTime());
            apiLevel = android.os.Build.VERSION.SDK_INT;
        }

        private String getUtdid() {
            return UtdidUtil.getUtdid(AppContextHelper.appContext());
        }
    }

}
