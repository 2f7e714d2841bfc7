/*
 * Keeps a game's channel ID in two stores: a JSON config file under a per-game folder on the SD
 * card, and app preferences. Each store holds the same ID several times, in clear text and in
 * encrypted Base64 forms. A reader takes the first non-empty copy in a fixed order and rewrites
 * every copy when they disagree. The file also records the app install time. If that time differs,
 * needToWrite asks for a rewrite and readChannelIdFromSd returns an empty ID.
 */
package cn.uc.gamesdk.lib.setting;

import android.os.Build;
import android.util.Pair;

import cn.uc.gamesdk.lib.log.ResultCode.ParseChannelId;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.pack.PackParamIni;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.lib.security.m9.M9Coder;
import cn.uc.gamesdk.lib.security.m9.M9Util;
import cn.uc.gamesdk.log.UCLogLevel;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.pkg.AppUtil;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelIdSync {

    private final static String CLASS_NAME = "ChannelIdSync";

    /**
     * File name of the cache, placed inside the per-game folder built by getConfigPath.
     */
    private final static String CONFIG = "config";
    private final static String INSTALL_TIME_KEY = "installTime";//安装时间的键
    private final static String CHANNEL_ID_KEY = "channelId";//渠道标识键
    /**
     * Base64 of the M9 V5 encryption, kept beside chVal, whose cipher is named by encryptType.
     */
    private final static String CHANNEL_ID_ENCRYPT_KEY = "channelIdEncrypt";
    private final static String KEY_ENCRYPT_TYPE = "encryptType";
    private final static String KEY_CH_VAL = "chVal";

    public static String getConfigPath() {
        // The path is the SD root, then the main folder, then the game ID, then config, so each
        // game gets its own file; the game ID is read again on every call.
        return Storage.getSDCardPath() + File.separator + AppContextHelper.MAIN_FLOADER_NAME + File.separator + GameData.instance().gameID() + File.separator + CONFIG;
    }

    /**
     * Returns false only for an empty ID, unmounted storage, or a file whose fields all match; a
     * missing file, a changed install time or any mismatched copy returns true.
     */
    private static boolean needToWrite(String channelId) {
        if (StringUtil.isNullOrEmpty(channelId)) {
            UCLog.debug(CLASS_NAME, "saveChannelIdToSd", "渠道参数为空");
            return false;
        }
        if (!Storage.isSDCardMouted()) {
            UCLog.warn(CLASS_NAME, "saveChannelIdToSd", "SD卡不可用");
            return false;
        }
        JSONObject content = readConfigJsonFromSd();
        if (null == content) {
            return true;
        }

        // A file without installTime reads as -1, which matches no install time other than -1.
        long installTime = content.optLong(INSTALL_TIME_KEY, -1);
        if (AppUtil.getInstallTime() != installTime)
            return true;
        if (!StringUtil.equals(channelId, content.optString(CHANNEL_ID_KEY, "")))
            return true;
        // Checks by encrypting channelId again and comparing the Base64 strings, instead of
        // decrypting the stored value.
        String chkdStr = Base64.encode(M9Util.encryptM9ByCKey(channelId, M9Coder.CVersion.V5));
        String readStr = content.optString(CHANNEL_ID_ENCRYPT_KEY, "");
        if (!StringUtil.equals(chkdStr, readStr))
            return true;

        // When encryptType is absent it defaults to the AES version string, the same default the
        // readers and the writer use.
        String encryptType = content.optString(KEY_ENCRYPT_TYPE, PackParamIni.EncryptType.AES.getVer());
        String chVal = content.optString(KEY_CH_VAL, "");
        chkdStr = encryptChVal(channelId, encryptType);
        if (!StringUtil.equals(chkdStr, chVal))
            return true;
        return false;
    }

    /**
     * Picks the cipher from encryptType: AES, M9 V12, or M9 V5 for any other value, including an
     * empty one; the result is always Base64 text.
     */
    private static String encryptChVal(String src, String encryptType) {
        String result = "";
        if (PackParamIni.EncryptType.AES.accrod(encryptType)) {
            result = Base64.encode(AESUtil.encrypt(src.getBytes()));
        } else if (PackParamIni.EncryptType.V12_C.accrod(encryptType)) {
            result = Base64.encode(M9Util.encryptM9ByCKey(src, M9Coder.CVersion.V12));
        } else {
            result = Base64.encode(M9Util.encryptM9ByCKey(src, M9Coder.CVersion.V5));
        }
        return result;
    }

    /**
     * AES and M9 V12 are told apart; any other encryptType is decoded with M9 V5. The returned
     * type tells the AES path from the M9 paths.
     */
    private static Pair<ParseChannelId, String> decryptChVal(String src, String encryptType) {
        ParseChannelId type = null;
        String result = "";
        try {
            if (PackParamIni.EncryptType.AES.accrod(encryptType)) {
                result = AESUtil.decrypt(Base64.decode(src));
                type = ParseChannelId.FROM_SDCARD_AES;
            } else if (PackParamIni.EncryptType.V12_C.accrod(encryptType)) {
                result = M9Util.decryptM9ByCKey(Base64.decode(src), M9Coder.CVersion.V12);
                type = ParseChannelId.FROM_SDCARD_M9_V5;
            } else {
                result = M9Util.decryptM9ByCKey(Base64.decode(src), M9Coder.CVersion.V5);
                type = ParseChannelId.FROM_SDCARD_M9_V5;
            }

        } catch (Base64DecoderException e) {
            // On a Base64 failure the pair is (null, ""), which readChannelIdFromSd handles the
            // same way as a missing chVal.
            UCLog.error(CLASS_NAME, "decryptChVal", "chVal解密失败", e, UCLogLevel.ERROR.ordinal(), "");
        }
        return Pair.create(type, result);
    }

    /* 从SD卡读取渠道信息缓存文件 */
    private static JSONObject readConfigJsonFromSd() {
        File configFile = new File(getConfigPath());
        JSONObject content = null;

        if (!configFile.exists()) {
            UCLog.debug(CLASS_NAME, "readConfigJsonFromSd", "渠道信息缓存文件不存在");
            return content;
        }

        try {
            content = JsonUtil.from(FileUtil.readFile(configFile));
        } catch (IOException e) {
        }
        return content;
    }

    /**
     * Reuses the cipher type already recorded in the file, so a rewrite keeps it; falls back to
     * def when there is no file or no key.
     */
    private static String readEncryptTypeFromSd(String def) {
        JSONObject obj = readConfigJsonFromSd();
        if (null == obj) {
            return def;
        }
        return obj.optString(KEY_ENCRYPT_TYPE, def);
    }

    /**
     * Writes the install time and all copies of the ID (clear, M9 V5 and chVal) in one JSON
     * object, replacing the whole file.
     */
    public static void saveChannelIdToSd(String channelId) {
        if (!needToWrite(channelId)) {
            return;
        }
        UCLog.debug(CLASS_NAME, "saveChannelIdToSd", String.format("开始写入渠道信息,channelId:%s", channelId));
        JSONObject json = new JSONObject();
        FileOutputStream fos = null;
        try {
            json.put(INSTALL_TIME_KEY, AppUtil.getInstallTime());
            //----多个版本的Channel信息都写一次
            json.put(CHANNEL_ID_KEY, channelId);
            String chkdStr = Base64.encode(M9Util.encryptM9ByCKey(channelId, M9Coder.CVersion.V5));
            json.put(CHANNEL_ID_ENCRYPT_KEY, chkdStr);

            // This must run before the file is truncated below; otherwise every rewrite would
            // reset the type to the AES default.
            String encryptType = readEncryptTypeFromSd(PackParamIni.EncryptType.AES.getVer());
            String chVal = encryptChVal(channelId, encryptType);
            json.put(KEY_ENCRYPT_TYPE, encryptType);
            json.put(KEY_CH_VAL, chVal);

            File configFile = new File(getConfigPath());
            FileUtil.ensureNewFile(configFile.getAbsolutePath());
            // false truncates the file, so no stale fields from the old JSON remain.
            fos = new FileOutputStream(configFile, false);

            fos.write(json.toString().getBytes());
        } catch (JSONException e) {
            // Failures are only logged and never thrown, so callers get no signal that the write
            // failed.
            UCLog.error(CLASS_NAME, "saveChannelIdToSd", "JSON，渠道信息写入失败", e,
                    2, "");
        } catch (IOException e) {
            UCLog.error(CLASS_NAME, "saveChannelIdToSd", "IO，渠道信息写入失败", e,
                    2, "");
        } finally {
            StreamUtil.close(fos);
        }
    }

    /**
     * Returns (null, "") when storage is unmounted or the file can't be read.
     */
    public static Pair<ParseChannelId, String> readChannelIdFromSd() {
        String configPath = getConfigPath();
        if (!Storage.isSDCardMouted()) {
            UCLog.warn(CLASS_NAME, "readChannelIdFromSd", "SD卡不可用");
            return Pair.<ParseChannelId, String>create(null, "");
        }
        JSONObject json = readConfigJsonFromSd();
        if (null == json) {
            UCLog.warn(CLASS_NAME, "readChannelIdFromSd", "读取缓存渠道信息失败");
            return Pair.<ParseChannelId, String>create(null, "");
        }

        ParseChannelId channelIdType = ParseChannelId.FROM_UNKNOW;
        long myInstallTime = AppUtil.getInstallTime();

        String channelIdSrc = json.optString(CHANNEL_ID_KEY, "");
        String channelIdM9Src = json.optString(CHANNEL_ID_ENCRYPT_KEY, "");
        String encryptType = json.optString(KEY_ENCRYPT_TYPE, PackParamIni.EncryptType.AES.getVer());
        String chValEnc = json.optString(KEY_CH_VAL, "");
        String channelIdResult = "";
        
        long fileInstallTime;
        boolean equal = true;
        // Install time is compared only on API 9 and above; below that, equal stays true and the
        // file is trusted whatever its install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            fileInstallTime = json.optLong(INSTALL_TIME_KEY, -1);
            equal = (myInstallTime == fileInstallTime);
        }
        // 安装时间一致的时候
        if (equal) {
            UCLog.debug(CLASS_NAME, "readChannelId", String.format("从 %s 文件读取渠道ID", configPath));
            // Order of preference: decrypted chVal first, then the decrypted M9 V5 copy, then the
            // clear channelId.
            if(StringUtil.isNotEmpty(chValEnc)){
	       		Pair<ParseChannelId, String> result = decryptChVal(chValEnc, encryptType);
	       		channelIdResult = result.second;
	       		channelIdType = result.first;
            }
            if(StringUtil.isNotEmpty(channelIdM9Src)){
            	channelIdM9Src = M9Util.decryptM9ByCKey(channelIdM9Src, M9Coder.CVersion.V5);
            }
            // 之后与其他版本比较的是解密后的chVal
            chValEnc = channelIdResult;
            // The empty statement keeps the chVal result and the type that decryptChVal returned.
            if (StringUtil.isNotEmpty(channelIdResult)) 
            	;
            else if(StringUtil.isNotEmpty(channelIdM9Src)){
            	channelIdType = ParseChannelId.FROM_SDCARD_M9_V5;
            	channelIdResult = channelIdM9Src;
            }else{
            	channelIdType = ParseChannelId.FROM_SDCARD_CLEAR;
            	channelIdResult = channelIdSrc;
            }
        } else {
            // On a mismatch the result stays empty with type FROM_UNKNOW, and nothing is
            // rewritten.
            UCLog.debug(CLASS_NAME, "readChannelId", "安装时间不一致，需要从assets中更新保存渠道ID");
        }

        if (StringUtil.isNotEmpty(channelIdResult)) {
            UCLog.debug(CLASS_NAME, "readChannelIdFromSd", String.format("从SD卡获取 channelId=%s 成功", channelIdResult));
            // Example: channelId is "" but chVal decrypts to "abc", so the copies differ and all
            // of them are rewritten from "abc"; saveChannelIdToSd still runs its own needToWrite
            // check.
            if (!StringUtil.equals(channelIdSrc, channelIdM9Src, chValEnc)) {
                UCLog.debug(CLASS_NAME, "readChannelIdFromSd", String.format("多个版本的渠道信息不一致，需要重新写入,channelIdResult:%s", channelIdResult));
                saveChannelIdToSd(channelIdResult);
            }
        }
        return Pair.create(channelIdType, channelIdResult);
    }

    /**
     * Preference keys for the clear, M9 V5 and AES copies of the same ID.
     */
    private static final String PREF_CHANNEL_ID = "cn.uc.gamesdk.channelid";
    private static final String PREF_CHANNEL_ID_ENCRYPTED = "cn.uc.gamesdk.channelid.encrypt";
    private static final String PREF_CHANNEL_ID_ENCRYPTED_AES = "cn.uc.gamesdk.channelid.encrypt.aes";

    /**
     * Prefers the AES copy, then M9 V5, then clear text. When the copies disagree, setChannelId
     * rewrites all three from the chosen value.
     */
    public static Pair<ParseChannelId, String> getChannelId() {
        ParseChannelId channelIdType;
        String channelIdSrc = Prefs.get(PREF_CHANNEL_ID, "");
        //加密的渠道ID
        String encryptStr = Prefs.get(PREF_CHANNEL_ID_ENCRYPTED, "");
        String encryptAesStr = Prefs.get(PREF_CHANNEL_ID_ENCRYPTED_AES, "");
        String channelIdResult;
        if(StringUtil.isNotEmpty(encryptAesStr)){
        	try {
        		encryptAesStr = AESUtil.decrypt(Base64.decode(encryptAesStr.getBytes()));
        	} catch (Base64DecoderException e) {
        		e.printStackTrace();
        	}
        }
        if(StringUtil.isNotEmpty(encryptStr)){
        	encryptStr = M9Util.decryptM9ByCKey(encryptStr, M9Coder.CVersion.V5);
        }
        if (StringUtil.isNotEmpty(encryptAesStr)) {
        	channelIdType = ParseChannelId.FROM_SHARED_PREFERENCE_AES;
        	channelIdResult = encryptAesStr;
        } else if (StringUtil.isNotEmpty(encryptStr)) {
        	channelIdType = ParseChannelId.FROM_SHARED_PREFERENCE_M9_V5;
        	channelIdResult = encryptStr;
        } else {
        	channelIdType = ParseChannelId.FROM_SHARED_PREFERENCE_CLEAR;
        	channelIdResult = channelIdSrc;
        }
        // Example: only the clear key holds "abc" and both encrypted keys are empty, so the result
        // is "abc", the copies differ, and the encrypted keys get filled in.
        if(StringUtil.isNotEmpty(channelIdResult) && !StringUtil.equals(channelIdSrc, encryptStr, encryptAesStr)){
            setChannelId(channelIdResult);
        }
        return Pair.create(channelIdType, channelIdResult);
    }

    /**
     * Writes all three forms each time; channelId.getBytes() requires a non-null channelId.
     */
    public static void setChannelId(String channelId) {
        Prefs.put(PREF_CHANNEL_ID, channelId);
        String chkdStr = Base64.encode(M9Util.encryptM9ByCKey(channelId, M9Coder.CVersion.V5));
        Prefs.put(PREF_CHANNEL_ID_ENCRYPTED, chkdStr);
    	chkdStr = Base64.encode(AESUtil.encrypt(channelId.getBytes()));
    	Prefs.put(PREF_CHANNEL_ID_ENCRYPTED_AES, chkdStr);
    }
}
