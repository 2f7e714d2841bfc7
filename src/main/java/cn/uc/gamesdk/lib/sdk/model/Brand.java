/*
 * Declares the known brand IDs as static final String constants and keeps a chosen brand in two
 * stores: an encrypted preference and a PersistedObjs entry. When the class loads, reflection
 * gathers every such constant into ALL_BRANDS, which isValid checks. getFromPref Base64-decodes
 * and then AES-decrypts the stored preference, keeping the result only if it is a declared brand.
 * saveToPref reverses those steps, while current and setCurrent read and write the persisted value
 * without any check.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Brand {

    public static final String UC = "UC";

    public static final String JY = "JY";

    // PP 定制
    public static final String PP = "PP";

    // 阿里游戏
    public static final String ALIGAME = "ALIGAME";
    public static final String ALIPAY = "ALIPAY";
    public static final String TAOBAO_AUTH = "TAOBAO";
    public static final String YK = "YK";
    public static final String SA_U = "SA_U";
    public static final String SA_GW = "SA_GW";

    // UC游戏中心定制
    public static final String UC_GAME_CENTER = "UGC";

    // 阿里云定制
    public static final String ALIYUN = "ALIYUN";

    // wdj定制
    public static final String WDJ = "WDJ";

    public static final String SX = "SX";
    public static final String SQ = "SQ";
    public static final String RT = "RT";
    
    public static final String PAOJIAO = "PJ";
    
    // 搜狗定制
    public static final String SOGOU = "SG";
    
    // 4399定制
    public static final String I4399 = "SSJJ";
    
    /**
     * Built once at class load; adding a static final String field to this class is enough to make
     * that value valid. The string constants are compile-time constants, so their values are
     * already set when this runs.
     */
    private static final List<String> ALL_BRANDS = scanAllBrands();

    public static String getFromPref() {
        String flag = Prefs.get("cn.uc.gamesdk.res.flag", "");
        // filter invalid brand
        try {
            // Any decoding or decryption failure, such as a missing or corrupt preference, is
            // caught below and yields an empty string instead of an exception.
            byte[] base64Dec = Base64.decode(flag.getBytes());
            flag = AESUtil.decrypt(base64Dec);
            // A decrypted value that matches no declared constant, for example "XX", is treated as
            // no brand and becomes "".
            if (!isValid(flag)) {
                flag = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
            flag = "";
        }
        return flag;
    }

    public static void saveToPref(String brandId) {
        // Encrypts first and then Base64-encodes, the reverse of getFromPref. The ID is not
        // checked with isValid, and a null brandId throws NullPointerException at getBytes.
        byte[] aesEnc = AESUtil.encrypt(brandId.getBytes());
        String base64Enc = Base64.encode(aesEnc);
        Prefs.put("cn.uc.gamesdk.res.flag", base64Enc);
    }

    public static String current() {
        PersistedObjs po = PersistedObjs.getInstance();
        return po.getString("brand_id");
    }

    public static void setCurrent(String brandId) {
        PersistedObjs po = PersistedObjs.getInstance();
        po.putString("brand_id", brandId);
    }

    public static boolean isValid(String brandId) {
        return ALL_BRANDS.contains(brandId);
    }

    private static List<String> scanAllBrands() {
        List<String> brands = new ArrayList<String>();
        Field[] fields = Brand.class.getDeclaredFields();
        if (null == fields || fields.length == 0) {
            return brands;
        }
        for (Field f : fields) {
            int modifier = f.getModifiers();
            // Only static final String fields pass, so getFieldValue can be called with a null
            // target and every collected value is a brand string.
            if (!Modifier.isFinal(modifier) || !Modifier.isStatic(modifier) || String.class != f.getType()) {
                continue;
            }
            String brandId = ReflectionUtils.getFieldValue(null, f);
            if (brandId != null) {
                brands.add(brandId);
            }
        }
        return brands;
    }
}
