/*
 * Request parameters for logging in with an Alipay authorization token; the Expose-annotated
 * fields are serialized under their SerializedName keys for the service that serviceName returns.
 */
package cn.uc.gamesdk.account.brand.lingxi.bind3rd;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: 支付宝授权登录接口参数
 */
public class AlipayAuthLoginParams extends LoginParams
{
    /**
     * These values are passed as mLoginType to the two-argument constructor, which stores them in
     * the inherited mLoginMode.
     */
    public static final int LOGIN_TYPE_MANUAL = 1; // 授权手动登录
    public static final int LOGIN_TYPE_MANUAL_AUTO_PWD = 2; // 只有支付宝授权 自动登陆
    public static final int LOGIN_TYPE_AUTO = 3; // 支付宝自动登陆

    @Override
    public String getAccount()
    {
        // Always null: no account string goes with this request.
        return null;
    }

    /**
     * 第三方用户名,固定 zfb_fast_login
     */
    @Expose
    @SerializedName("thirdPartyName")
    public String thirdPartyName = "zfb_fast_login";

    /**
     * 第三方授权 token
     */
    @Expose
    @SerializedName("thirdPartyToken")
    public String mToken;

    /**
     * 0-accessToken 1-authCode 2-validateTicket 3-rawAccessToken
     * 固定为2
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

    public AlipayAuthLoginParams()
    {
    }

    public AlipayAuthLoginParams(String mToken, int mLoginType)
    {
        this.mToken = mToken;
        // Only the token and mode are set here; thirdPartyName, tokenType and
        // hasBindMobileAuthority keep their field defaults.
        this.mLoginMode = mLoginType;
    }

    /**
     * Raises hasBindMobileAuthority from 0 to 1; no method sets it back.
     */
    public void setHasBindMobileAuthority()
    {
        hasBindMobileAuthority = 1;
    }

    @Override
    public String serviceName()
    {
        // This is the same service name as TaobaoAuthLoginParams, so the two requests differ only
        // in their thirdPartyName.
        return "account.loginAndAuthorityWithThirdPartyAccount";
    }
}
