/*
 * Holds the privacy-consent text and the clickable protocol links, read under the key
 * privacyConfig. By default, fullString is the consent sentence and items holds the terms and
 * privacy-policy entries. Each default clickStr appears verbatim inside that sentence.
 */
package cn.uc.gamesdk.account.brand.lingxi.configs;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("privacyConfig")
public class PrivacyConfig {
    private static final String defaultString = "已阅读并同意《服务条款》和《隐私政策》";
    /**
     * The two default items are shared static instances, reused by every PrivacyConfig that keeps
     * the default array.
     */
    private static final Item defaultUserTerms = new Item("《服务条款》", "http://terms.example/p/q/terms");
    private static final Item defaultPrivacyPolicy = new Item("《隐私政策》", "http://terms.example/p/q/terms/privacy.html");

    public static class Item {
        @Expose
        @SerializedName("clickStr")
        public String clickStr = "";

        @Expose
        @SerializedName("clickJumpUrl")
        public String clickJumpUrl = "";

        public Item() {
        }

        public Item(String clickStr, String clickJumpUrl) {
            this.clickStr = clickStr;
            this.clickJumpUrl = clickJumpUrl;
        }
    }

    @Expose
    @SerializedName("fullString")
    public String fullString = defaultString;

    /**
     * Default order is terms first, then privacy policy, matching their order in defaultString.
     */
    @Expose
    @SerializedName("protocolItems")
    public Item[] items = new Item[]{defaultUserTerms, defaultPrivacyPolicy};
}
