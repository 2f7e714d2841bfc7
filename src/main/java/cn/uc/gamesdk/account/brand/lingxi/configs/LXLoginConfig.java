/*
 * Holds the login-page configuration read under the key lx_login_config: layout alignment, the
 * ordered list of login-type items, one-click options and brand texts. A static table parses one
 * default item per login type from the JSON constants. The constructor seeds items with the guest
 * entry, plus the Alipay entry when both the Alipay SDK class and the Alipay app are present.
 * OneClickHelper scans items for the one-click type to decide whether that login is switched on.
 */
package cn.uc.gamesdk.account.brand.lingxi.configs;

import android.content.pm.PackageInfo;
import android.util.Log;
import android.util.SparseArray;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.utils.pkg.ApkFileUtil;

import java.util.ArrayList;
import java.util.List;

@ConfigObj("lx_login_config")
public class LXLoginConfig {
    /**
     * Maps each LOGIN_TYPE_* value to its default item, parsed once in the static block below.
     */
    public static final SparseArray<LXLoginConfigItem> LOGIN_TYPE_TO_DEFAULT;

    /**
     * Each of these values must match the type field inside the matching DEFAULT_* JSON string and
     * any server item.
     */
    public static final int LOGIN_TYPE_GUEST = 0;
    public static final int LOGIN_TYPE_ALIPAY = 1;
    public static final int LOGIN_TYPE_TAOBAO = 2;
    public static final int LOGIN_TYPE_ONE_CLICK = 3;
    public static final int LOGIN_TYPE_LX_PHONE = 4;

    public static final String DEFAULT_GUEST = "{\"type\":0,\"title\":\"游客\"," +
            "\"prefered_title\":\"游客登录\",\"style\":{\"font_color\":\"#C0C4CC\"," +
            "\"icon\":\"lx_guest_icon\"}}";

    public static final String DEFAULT_ALIPAY = "{\"type\":1,\"title\":\"支付宝\"," +
            "\"prefered_title\":\"快速登录\",\"style\":{\"font_color\":\"#46AFFF\"," +
            "\"icon\":\"lx_alipay_icon\"}}";

    public static final String DEFAULT_TAOBAO = "{\"type\":2,\"title\":\"淘宝\"," +
            "\"prefered_title\":\"快速登录\",\"style\":{\"font_color\":\"#FF8300\"," +
            "\"icon\":\"lx_taobao_icon\"}}";

    public static final String DEFAULT_ALIYUN = "{\"type\":3,\"title\":\"一键登录\",\"prefered_title\":\"一键登录\",\"style\":{\"font_color\":\"#57B5FF\"," +
            "\"icon\":\"lx_one_click_icon\"}}";

    public static final String DEFAULT_PHONE = "{\"type\":4,\"title\":\"手机号\"," +
            "\"prefered_title\":\"手机号登录\",\"style\":{\"font_color\":\"#3CA2EB\"," +
            "\"icon\":\"lx_phone_icon\"}}";

    static {
        // The parsed items are shared instances. Every LXLoginConfig built by the constructor
        // holds these same objects, so changing one changes the defaults everywhere.
        LOGIN_TYPE_TO_DEFAULT = new SparseArray<>();

        LOGIN_TYPE_TO_DEFAULT.put(LOGIN_TYPE_GUEST, GsonUtil.gson().fromJson(DEFAULT_GUEST, LXLoginConfigItem.class));
        LOGIN_TYPE_TO_DEFAULT.put(LOGIN_TYPE_ALIPAY, GsonUtil.gson().fromJson(DEFAULT_ALIPAY, LXLoginConfigItem.class));
        LOGIN_TYPE_TO_DEFAULT.put(LOGIN_TYPE_TAOBAO, GsonUtil.gson().fromJson(DEFAULT_TAOBAO, LXLoginConfigItem.class));
        LOGIN_TYPE_TO_DEFAULT.put(LOGIN_TYPE_ONE_CLICK, GsonUtil.gson().fromJson(DEFAULT_ALIYUN, LXLoginConfigItem.class));
        LOGIN_TYPE_TO_DEFAULT.put(LOGIN_TYPE_LX_PHONE, GsonUtil.gson().fromJson(DEFAULT_PHONE, LXLoginConfigItem.class));
    }

    /**
     * Needs both the Alipay SDK class on the classpath and the Alipay app installed. For example,
     * with the SDK present but the app missing, the method returns false.
     */
    public static boolean isAlipayInstalled() {
        Class c = null;
        try {
            c = Class.forName("com.alipay.sdk.app.AuthTask");
        } catch (ClassNotFoundException e) {
            Log.d("", "isAlipayInstalled error=" + e.getMessage());
        }
        PackageInfo alipay = ApkFileUtil.getInstalledPkgInfo("com.eg.android.AlipayGphone");
        return c != null && alipay != null;
    }

    /**
     * Same two-part test as isAlipayInstalled, for the Taobao member SDK class and the Taobao app.
     */
    public static boolean isTaobaoInstalled() {
        Class c = null;
        try {
            c = Class.forName("com.ali.user.open.core.AliMemberSDK");
        } catch (ClassNotFoundException e) {
            Log.d("", "isTaobaoInstalled error=" + e.getMessage());
        }

        PackageInfo taobao = ApkFileUtil.getInstalledPkgInfo("com.taobao.taobao");
        return c != null && taobao != null;
    }

    @Expose
    @SerializedName("align")
    public String align = "center";

    @Expose
    @SerializedName("items")
    public List<LXLoginConfigItem> items = new ArrayList<>(5);

    @Expose
    @SerializedName("oneClickConfig")
    public OneClickConfig oneClickConfig = new OneClickConfig();

    @Expose
    @SerializedName("brand")
    public BrandConfig brandConfig = new BrandConfig();

    /**
     * One login entry; type selects the LOGIN_TYPE_* kind, and the rest is display text and style.
     */
    public class LXLoginConfigItem {
        @Expose
        @SerializedName("type")
        public int type;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("prefered_title")
        public String preferredTitle;

        @Expose
        @SerializedName("style")
        public LXLoginConfigItemStyle style;

        /**
         * Defaults to false when the JSON omits force_show.
         */
        @Expose
        @SerializedName("force_show")
        public boolean forceShow = false;

        public LXLoginConfigItem() {
        }
    }


    public class LXLoginConfigItemStyle {
        @Expose
        @SerializedName("font_color")
        public String font_color;

        @Expose
        @SerializedName("icon")
        public String icon;

        public LXLoginConfigItemStyle() {
        }
    }

    /**
     * Options for one-click login. The protocol box starts checked unless the config sets it
     * otherwise.
     */
    public static class OneClickConfig {
        @Expose
        @SerializedName("openOneClickForNewUser")
        public boolean openOneClickForNewUser = false;

        @Expose
        @SerializedName("oneClickProtocolChecked")
        public boolean oneClickProtocolChecked = true;

        @Expose
        @SerializedName("oneClickButtonText")
        public String oneClickButtonText = "一键注册/登录";

        public OneClickConfig() {
        }
    }

    public static class BrandConfig {
        @Expose
        @SerializedName("TAOBAO")
        public TaobaoConfig taobaoConfig = new TaobaoConfig();

        public BrandConfig() {
        }
    }

    public static class TaobaoConfig {
        @Expose
        @SerializedName("login_description")
        public String loginDescription = "淘宝登录享好礼，淘金币、淘红包、淘三国！";

        public TaobaoConfig() {
        }
    }

    /**
     * The defaults are the guest entry, and the Alipay entry only when isAlipayInstalled is true.
     * The one-click type is never added here.
     */
    public LXLoginConfig() {
        items.add(LOGIN_TYPE_TO_DEFAULT.get(LOGIN_TYPE_GUEST));
        if (isAlipayInstalled()) {
            items.add(LOGIN_TYPE_TO_DEFAULT.get(LOGIN_TYPE_ALIPAY));
        }
    }
}
