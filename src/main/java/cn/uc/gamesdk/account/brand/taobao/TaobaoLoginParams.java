/*
 * Request parameters for a Taobao token login, serialized through the bundled Gson annotations.
 * Only @Expose fields are written, under their @SerializedName names, and serviceName selects the
 * remote call they go to.
 */
package cn.uc.gamesdk.account.brand.taobao;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaobaoLoginParams extends LoginParams{

    public static final int LOGIN_TYPE_MANUAL = 1;
    public static final int LOGIN_TYPE_AUTO = 3;

    @SerializedName("thirdPartyName")
    @Expose
    public String thirdPartyName = "taobao";

    @SerializedName("thirdPartyToken")
    @Expose
    public String mToken;


    @SerializedName("tokenType")
    @Expose
    public int tokenType = LOGIN_TYPE_MANUAL;


    public TaobaoLoginParams(){

    }
    /**
     * The type argument is stored in the inherited mLoginMode, while tokenType keeps its
     * LOGIN_TYPE_MANUAL default.
     */
    public TaobaoLoginParams(String token,  int type){
        this.mToken = token;
        this.mLoginMode = type;
    }

    @Override
    public String getAccount() {
        return null;
    }

    @Override
    public String serviceName() {
        return "account.loginWithThirdPartyToken";
    }
}
