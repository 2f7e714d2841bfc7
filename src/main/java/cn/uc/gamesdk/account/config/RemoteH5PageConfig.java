/*
 * Web pages the lingxi login screens link to, read under the config key remoteH5PageConfig: the
 * login-help page, the terms of service and the privacy policy. The two protocol pages default to
 * the same placeholders as PrivacyConfig; the help page has no default.
 */
package cn.uc.gamesdk.account.config;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("remoteH5PageConfig")
public class RemoteH5PageConfig {
    @Expose
    @SerializedName("userLoginHelpUrl")
    private String mUserLoginHelpUrl;

    @Expose
    @SerializedName("userTermsServiceUrl")
    private String mUserTermsServiceUrl = "http://terms.example/p/q/terms";

    @Expose
    @SerializedName("userPrivacyPolicyUrl")
    private String mUserPrivacyPolicyUrl = "http://terms.example/p/q/terms/privacy.html";

    public String getmUserLoginHelpUrl() {
        return mUserLoginHelpUrl;
    }

    public String getmUserTermsServiceUrl() {
        return mUserTermsServiceUrl;
    }

    public String getmUserPrivacyPolicyUrl() {
        return mUserPrivacyPolicyUrl;
    }
}
