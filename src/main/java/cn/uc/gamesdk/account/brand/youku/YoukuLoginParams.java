/*
 * Request parameters for logging in with a token from a third-party auth SDK. Gson serializes the
 * @Expose fields under the given JSON names. They are sent to the service that serviceName
 * returns.
 */
package cn.uc.gamesdk.account.brand.youku;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;

public class YoukuLoginParams extends LoginParams {

    public static final int LOGIN_TYPE_MANUAL = 1;
    public static final int LOGIN_TYPE_AUTO = 3;

    @Expose
    @SerializedName("thirdPartyName")
    public String thirdPartyName = "youku_games";

    @Expose
    @SerializedName("tokenType")
    public int tokenType = 1;

    @Expose
    @SerializedName("thirdPartyToken")
    public String mToken;

    @Expose
    @SerializedName("ext_info")
    public Object extInfo;

    public YoukuLoginParams() {
    }

    /**
     * YoukuLoginVM calls this with LOGIN_TYPE_MANUAL. The login type is stored in the inherited
     * mLoginMode, and ext_info always carries the same fixed ua object.
     */
    public YoukuLoginParams(String token, int loginType) {
        mToken = token;
        mLoginMode = loginType;
        extInfo = GsonUtil.toJsonObject("{\"ua\":\"youkusdk\"}");
    }

    @Override
    public String getAccount() {
        // No account name is carried, because the token alone identifies the user.
        return null;
    }

    @Override
    public String serviceName() {
        return "account.loginWithThirdPartyToken";
    }
}
