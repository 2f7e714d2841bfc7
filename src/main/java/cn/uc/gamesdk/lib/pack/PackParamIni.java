/*
 * Reads packaging parameters from an asset config file whose lines are Base64 text that decrypts
 * to key=value pairs. getApkChannelId picks the channel id from the APK zip comment first, then
 * from this file through getPackParam, then from a hard-coded value, and logs which source won.
 * getPackParam parses the whole file once into a static map under a class lock and serves later
 * lookups from it. getPackParamsWithKeyPrefix parses the file again on every call, using a
 * different decryption. savePackFileMd5 and isPackFileUpdate store and compare the file's MD5 in
 * Prefs so callers can tell when the file has changed.
 */
package cn.uc.gamesdk.lib.pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.log.ResultCode;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.lib.security.m9.M9Coder;
import cn.uc.gamesdk.lib.security.m9.M9Util;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PackParamIni {

    /**
     * V10_S and V12_C carry the same version string "1", so accrod("1") is true for both of them.
     */
    public enum EncryptType {
        V5("0"), V10_S("1"), AES("2"), V12_C("1");
        private String mVer;

        EncryptType(String ver) {
            mVer = ver;
        }

        public String getVer() {
            return mVer;
        }

        public boolean accrod(String ver) {
            return TextUtils.equals(mVer, ver);
        }
    }

    /**
     * Asset name shared by every reader in this class.
     */
    private static String packConfigFilePath = "UCGameConfig.ini";
    private static final String CLASS_NAME = "PackParamIni";
    /**
     * Null means not yet loaded. After the first load it is never reset, so an empty or partial
     * result from a failed parse stays cached.
     */
    private static volatile HashMap<String, String> packParamsHashMap = null;

    /**
     * 获取渠道号：先从zip comment中读取，再从assets配置文件读取，最后使用硬编码值
     */
    @SuppressLint("NewApi")
    public static String getApkChannelId(Context context) {
        String channelId = "";
        String hardCode = AppContextHelper.DC_ID;
        ResultCode.ParseApkChannelId fromType = null;
        String fromSource = null;
        try {
            // The pair holds the source type in first and the id in second, read from the
            // installed APK's path.
            Pair<ResultCode.ParseApkChannelId, String> resultPair = ZipPackInfoHelper
                    .readCH(context.getPackageResourcePath());
            channelId = resultPair.second;
            fromType = resultPair.first;
        } catch (IOException e) {
            // 读取失败时来源类型保持未知
            fromType = null;
        }

        UCLog.debug(CLASS_NAME, "getApkChannelId", "zipComment渠道Id:" + channelId);
        // Records only whether the zip comment gave a value, whatever the later fallbacks choose.
        fromSource = StringUtil.isEmpty(channelId) ? "st_read_channel_id_from_comment_f" :
                "st_read_channel_id_from_comment_s";
        // The type becomes FROM_ASSET even when the asset lookup also returns "".
        if (StringUtil.isEmpty(channelId)) {
            channelId = getPackParam(context, "channelId");
            fromType = ResultCode.ParseApkChannelId.FROM_ASSET;
            UCLog.debug(CLASS_NAME, "getApkChannelId", "assert渠道Id:" + channelId);
        }
        // Example: the comment is empty and the asset has no channelId, so getPackParam returns ""
        // and the id falls back to DC_ID with type FROM_HARDCODE.
        if (!StringUtil.isNotEmpty(channelId)) {
            channelId = hardCode;
            fromType = ResultCode.ParseApkChannelId.FROM_HARDCODE;

        }

        // Reached only when readCH returned a non-empty id with a null type. An IOException leaves
        // the id empty, so the asset step then sets the type.
        if (null == fromType) {
            fromType = ResultCode.ParseApkChannelId.FROM_UNKNOW;
        }
        AcLogHelper.newAnalStatLogItem("action_init_parse")
                .addCt(TechStatusConst.CATEGORY_GENERAL).add("resultCode", fromType.getCode())
                .add("resultValue", channelId)
                .add("resultValue", fromSource)
                .add("status", 821).commit();
        return channelId;
    }

    /**
     * (读取打包参数key的值)
     * <p>
     *
     * @return String
     */
    public static String getPackParam(Context context, String key) {
        UCLog.debug(CLASS_NAME, "getPackParam", String.format("从 %s 文件读取channelId", packConfigFilePath));

        // Double-checked: the inner null check stops a thread that waited on the lock from parsing
        // the file a second time.
        if (packParamsHashMap == null) {
            synchronized (PackParamIni.class) {
                if (packParamsHashMap == null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    InputStream is = null;
                    InputStreamReader isr = null;
                    BufferedReader br = null;
                    String tempString = null;
                    try {
                        is = context.getAssets().open(packConfigFilePath);
                        isr = new InputStreamReader(is);
                        br = new BufferedReader(isr, 1024);
                        while ((tempString = br.readLine()) != null) {
                            // Each line is Base64-decoded, then M9-decrypted with the V5 key
                            // version, before it is split.
                            tempString = M9Util.decryptM9ByCKey(Base64.decode(tempString), M9Coder.CVersion.V5);
                            // The limit of 2 keeps later '=' characters in the value, so "a=b=c"
                            // gives key "a" and value "b=c". Lines without '=' are skipped.
                            String line[] = tempString.split("=", 2);
                            if (2 != line.length) {
                                continue;
                            }
                            // When a key repeats, the first occurrence wins.
                            if (!params.containsKey(line[0])) {
                                params.put(line[0], line[1]);
                            }
                        }
                    } catch (IOException e) {
                        UCLog.warn(CLASS_NAME, "getPackParam", "解析打包渠道参数信息错误");
                    } catch (Exception e) {
                        UCLog.error(CLASS_NAME, "getPackParam", "解析打包渠道参数信息错误", null, 2, "");
                    } finally {
                        // Closing the BufferedReader also closes the reader and asset stream it
                        // wraps.
                        StreamUtil.close(br);
                        packParamsHashMap = params;
                    }
                }
            }
        }
        // A missing key yields "", never null.
        return packParamsHashMap.get(key) != null ? packParamsHashMap.get(key) : "";
    }

    /**
     * (读取打包参数中key以特定前缀开头的项，返回的key保持原样)
     * <p>
     *
     * @return
     */
    public static HashMap<String, String> getPackParamsWithKeyPrefix(String key) {
        // A fresh map on every call; nothing here is cached.
        HashMap<String, String> ret = new HashMap<>();

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String tempString = null;
        try {
            is = cn.uc.gamesdk.utils.base.AppContextHelper.application().getAssets().open(packConfigFilePath);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr, 1024);
            while ((tempString = br.readLine()) != null) {
                // Decrypts with AES, unlike the M9 decryption getPackParam uses.
                String line[] = AESUtil.decrypt(Base64.decode(tempString)).split("=", 2);
                if (2 != line.length) {
                    continue;
                }
                // Keeps the first entry whose key starts with the prefix, so an empty prefix
                // matches every key. A repeat of a kept key only logs a warning.
                if (!ret.containsKey(line[0]) && line[0].startsWith(key)) {
                    ret.put(line[0], line[1]);
                } else if (ret.containsKey(line[0])) {
                    UCLog.warn(CLASS_NAME, "getPackParamsWithKeyPrefix", "打包渠道参数存在相同的参数");
                } else {
                    UCLog.debug(CLASS_NAME, "getPackParamsWithKeyPrefix", "打包渠道参数不存在扩展参数");
                }
            }
        } catch (IOException e) {
            UCLog.warn(CLASS_NAME, "getPackParamsWithKeyPrefix", "解析打包渠道参数信息错误：" + e.getMessage());
        } catch (Exception e) {
            UCLog.error(CLASS_NAME, "getPackParamsWithKeyPrefix", "解析打包渠道参数信息错误：" + e.getMessage(), null,
                    2, "");
        } finally {
            StreamUtil.close(br);
        }
        return ret;
    }

    /**
     * Stores the asset's MD5 under a fixed Prefs key. A null digest is not stored, and a missing
     * asset only logs a warning.
     */
    public static void savePackFileMd5() {
        try {
            String md5 = SecurityUtil.md5(cn.uc.gamesdk.utils.base.AppContextHelper.application().getAssets()
                    .open(packConfigFilePath));
            if (null != md5) {
                Prefs.put("cn.uc.gamesdk.setting.packfile.md5", md5);
            }
        } catch (IOException e) {
            UCLog.warn(CLASS_NAME, "savePackFileMd5", "打包渠道文件读取异常：" + e.getMessage());
        }
    }

    public static boolean isPackFileUpdate(Context context) {
        String md5 = null;
        try {
            md5 = SecurityUtil.md5(context.getAssets().open(packConfigFilePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String saveFileMd5 = Prefs.get("cn.uc.gamesdk.setting.packfile.md5", null);
        // True when nothing is stored or the digests differ. If the asset cannot be opened, md5
        // stays null, so the result is always true.
        return null == saveFileMd5 || !saveFileMd5.equals(md5);
    }
}
