/*
 * Maps a brand ID to the flag that names the resource folder for that brand. The static table
 * sends several brands to a shared flag, for example JY and SA_U to UC, and SX, SQ and RT to "TY".
 * updateBrandResDir can add or replace entries at runtime, and get resolves the current brand
 * through Brand.current.
 */
package cn.uc.gamesdk.lib.sdk.model;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.UCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录标记特定资源的字符串
 *
 */
public class ResFlag {

    private static final String TAG = "ResFlag";

    // brandid -> resflag
    private static final Map<String, String> mBrandResMap;

    static {
        mBrandResMap = new HashMap<String, String>();

        mBrandResMap.put(Brand.UC, Brand.UC);
        mBrandResMap.put(Brand.JY, Brand.UC);
        mBrandResMap.put(Brand.PP, Brand.PP);

        mBrandResMap.put(Brand.SA_U, Brand.UC);
        mBrandResMap.put(Brand.SA_GW, Brand.ALIGAME);
        mBrandResMap.put(Brand.ALIGAME, Brand.ALIGAME);
        mBrandResMap.put(Brand.ALIPAY, Brand.ALIGAME);
        mBrandResMap.put(Brand.TAOBAO_AUTH, Brand.ALIGAME);
        mBrandResMap.put(Brand.YK, Brand.ALIGAME);

        mBrandResMap.put(Brand.UC_GAME_CENTER, Brand.UC_GAME_CENTER);

        mBrandResMap.put(Brand.ALIYUN, Brand.ALIYUN);

        mBrandResMap.put(Brand.WDJ, Brand.WDJ);

        // These three brands share the folder flag "TY", which is not itself a Brand constant.
        mBrandResMap.put(Brand.SX, "TY");
        mBrandResMap.put(Brand.SQ, "TY");
        mBrandResMap.put(Brand.RT, "TY");
        
        mBrandResMap.put(Brand.PAOJIAO, Brand.PAOJIAO);
        
        mBrandResMap.put(Brand.SOGOU, Brand.SOGOU);
        
        mBrandResMap.put(Brand.I4399, Brand.I4399);
    }

    public static void updateBrandResDir(String brandId, String resDirectory) {
        // Empty brand IDs are ignored. resDirectory is stored as given, and a null or empty value
        // makes forBrandID fall back to the brand ID.
        if (TextUtils.isEmpty(brandId)) {
            return;
        }

        mBrandResMap.put(brandId, resDirectory);
    }

    public static String forBrandID(String brandId) {
        String resFlag = mBrandResMap.get(brandId);
        // If no mapping exists or it is empty, the brand ID itself becomes the flag and a warning
        // is logged; for example "XX" gives "XX".
        if (resFlag == null || resFlag.isEmpty()) {
            resFlag = brandId;
            UCLog.warn(TAG, "", "brandid is null:" + brandId);
        }
        return resFlag;
    }

    /**
     * 获取资源文件夹标记
     *
     * @return res flag
     */
    public static String get() {
        return forBrandID(Brand.current());
    }
}
