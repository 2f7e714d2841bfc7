/*
 * Holds the real-name settings that SystemConfig loads under the key realNameAuthEnableConfig.
 * These are per-business enable switches for login and pay, plus the addresses of the verification
 * pages. Every field starts with a default, so a missing section still gives usable objects.
 */
package cn.uc.gamesdk.core.realname.model;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("realNameAuthEnableConfig")
public final class RealNameAuthEnableConfig {
    @Expose
    @SerializedName("login")
    public EnableConfig login = new EnableConfig();

    @Expose
    @SerializedName("pay")
    public EnableConfig pay = new EnableConfig();

    @Expose
    @SerializedName("authUrl")
    public AuthUrlConfig authUrlConfig = new AuthUrlConfig();

    public static class AuthUrlConfig {
        @Expose
        @SerializedName("realNameUrl")
        public String realNameUrl = "https://id.example/next/realname/setRealName?client_id=403&view=game";

        @Expose
        @SerializedName("loginUrl")
        public String loginUrl = "https://api.example/cas/login?client_id=403&display=mobile&browser_type=html5&target_client_id=4&use_client_login_status=true";

        @Expose
        @SerializedName("loginErrorUrl")
        public String loginErrorUrl = "https://forbidden.example/";
    }

    public static class EnableConfig {
        @Expose
        @SerializedName("enable")
        public int enable;
    }
}
