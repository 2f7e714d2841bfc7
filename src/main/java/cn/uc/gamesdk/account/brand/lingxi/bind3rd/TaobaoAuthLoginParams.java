/*
 * Request parameters for logging in with a Taobao authorization token. The Expose-annotated fields
 * are serialized and sent to the same service as the Alipay variant, with tb_fast_login as the
 * third-party name.
 */
package cn.uc.gamesdk.account.brand.lingxi.bind3rd;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: 淘宝授权登录接口参数
 */
public class TaobaoAuthLoginParams extends LoginParams
{
    /**
     * These are stored into the inherited mLoginMode by the two-argument constructor; the values
     * match the Alipay constants.
     */
    public static final int LOGIN_TYPE_MANUAL = 1; // 授权手动登录
    public static final int LOGIN_TYPE_MANUAL_AUTO_PWD = 2;
    public static final int LOGIN_TYPE_AUTO = 3;

    @Override
    public String getAccount()
    {
        // Always null: no account string goes with this request.
        return null;
    }

    /**
     * 第三方用户名,固定 tb_fast_login
     */
    @Expose
    @SerializedName("thirdPartyName")
    public String thirdPartyName = "tb_fast_login";

    /**
     * 第三方授权 token
     */
    @Expose
    @SerializedName("thirdPartyToken")
    public String mToken;

    /**
     * 0-accessToken 1-authCode 2-validateTicket 3-rawAccessToken
     * 固定为 2
     */
    @Expose
    @SerializedName("tokenType")
    public int tokenType = 2;

    /**
     * 1-拥有获取手机号码权限,0-无此权限;
     * 当前参数只有支付宝才生效
     */
    @Expose
    @SerializedName("hasBindMobileAuthority")
    public int hasBindMobileAuthority = 0;

    public TaobaoAuthLoginParams()
    {
    }

    public TaobaoAuthLoginParams(String mToken, int mLoginType)
    {
        this.mToken = mToken;
        // Other fields keep their defaults, so tokenType stays 2 and hasBindMobileAuthority stays
        // 0 until setHasBindMobileAuthority is called.
        this.mLoginMode = mLoginType;
    }

    /**
     * One-way switch to 1; the field comment says only Alipay honors it.
     */
    public void setHasBindMobileAuthority()
    {
        hasBindMobileAuthority = 1;
    }

    @Override
    public String serviceName()
    {
        return "account.loginAndAuthorityWithThirdPartyAccount";
    }
}
