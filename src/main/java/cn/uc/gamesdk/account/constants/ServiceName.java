/*
 * Names the remote service methods the account module calls as dotted strings. Two deprecated
 * helpers pick a login or registration service from an AccountType code. They switch on constants
 * declared later in the class, which compiles because those are compile-time constants.
 */
package cn.uc.gamesdk.account.constants;

import cn.uc.gamesdk.utils.base.Check;

/**
 * 
 * 接口调用名称定义
 */
@SuppressWarnings("deprecation")
public class ServiceName {

    public static final String ACCQUIRE_SMSCODE = "auth.captcha.sendSmsCodeForLogin";

    public static final String THIRDPARTY_LOGIN_WITH_TOKEN = "account.loginWithThirdPartyToken";


    public static final String ACCOUNT_VERIFY_ALPHA_CODE = "account.verifyAlpha";

    /**
     * 内部调用：不要直接调用！！
     */
    public static final String GAME_CENTER_CHANGE_TICKET = "account.verifyServiceTicket";
    /**
     * 游戏中心Ticket登录
     */
    public static final String UCID_USER_ST_LOGIN = "account.loginWithServiceTicket";

    public static final String ACCOUNT_AUTH_WITH_SMSCODE4GUESTV2 = "guest.authWithSmsCode4GuestV2";

    public static final String ACCOUNT_GUEST_LOGIN = "guest.guestLoginV2";

    public static final String THIRDPARTY_GET_FAST_LOGIN_AUTH_INFO = "account.getThirdPartyFastLoginAuthInfo";

    public static final String THIRDPARTY_AUTH_AND_LOGIN_WITH_TOKEN = "account.loginAndAuthorityWithThirdPartyAccount";

    /**
     * 绑定游客自动登录
     */
    public static final String GUEST_AUTH_WITH_ST_GUEST = "guest.authWithStGuest";

    public static final String ACCOUNT_PASSWORD_INIT = "account.password.init";    //新密码初始化接口

    public static final String ACCOUNT_QRCODE_LOGIN = "account.qrcode.login";     //扫码登录

    public static final String ACCOUNT_CHECK_STATUS = "account.status.check";//帐号状态校验

    //获取联运手机验证码(联运密码找回)
    public static final String GET_UPSMS_CODE = "auth.captcha.getUpSmsCode";

    /**
     * 登录进入游戏请求用户游戏权限
     */
    public static final String UPLOAD_PRIVILEGE_INFO = "game.privilege.exchange";
    /**
     * Throwing from the private constructor keeps the class uninstantiable even through
     * reflection.
     */
    private ServiceName() {
        throw new IllegalAccessError("");
    }

    /**
     * UCID注册
	 * 
	 * @param accountType
	 * @return
	 */
	@Deprecated
	public static String forRegister(int accountType){
		// Only AccountType.UC maps to UCID_ACCOUNT_REGISTER; any other type hits Check.d(false)
		// and returns an empty string.
		String serviceName  = "";
		switch (accountType) {
			case AccountType.UC:
				serviceName =  UCID_ACCOUNT_REGISTER;
				break;
			default:
                Check.d(false);
				break;
		}
		// Callers must handle the empty string returned for unsupported types.
		return serviceName;
	}

    /**
     * 获取不同帐号登录接口
     * @param accountType
     * @return
     */
    @Deprecated
    public static String forLogin(int accountType){
        String serviceName  = "";
        // Example: PHONE (3) gives "account.loginWithServiceTicket" and UC (0) gives
        // "account.loginByPassword". ALIPAY_AUTH (504) and TAOBAO_AUTH (704) share the third-party
        // token login.
        switch (accountType) {
            case AccountType.PHONE:
                serviceName =  ServiceName.UCID_USER_ST_LOGIN;
                break;
            case AccountType.UC:
                serviceName =  UCID_USER_LOGIN;
                break;
            case AccountType.ALIPAY_AUTH://第三方登录
            case AccountType.TAOBAO_AUTH:
                serviceName =  THIRDPARTY_LOGIN_WITH_TOKEN;
                break;
            // GUEST, YOUKU_AUTH, GAME_CENTER and all other types hit Check.d with the type in the
            // message and return an empty string.
            default:
                Check.d(false,"Invalid account type:" + accountType);
                break;
        }
        return serviceName;
    }

    /**
	 * UCID 用户登录
	 */
	public static final String UCID_USER_LOGIN = "account.loginByPassword";

	/**
	 * 【请勿调用】SDK内部使用：通过用户电话获取UCID。
	 */
	public static final String UCID_AND_PHONE_LOGIN_HISTORY = "device.deviceHistory";
	/**
	 * UCID 用户短信验证登录
	 */
	public static final String UCID_USER_SMS_LOGIN = "account.upSmsCodeLogin";

	public static final String UCID_USER_SMS_CODE_LOGIN = "account.loginWithSmsCode";

    /**
     * Referenced by forRegister above.
     */
    public static final String UCID_ACCOUNT_REGISTER = "account.register";
	
	/** 通用图片验证码 */
	public static final String GET_COMMON_CAPTCHA = "auth.captcha.getCommonCaptcha";

	// 一键登录
	public static final String UCID_USER_ALIYUN_PHONENUM_AUTH = "account.loginWithMobileAuth";

	/** 游戏刷新登录态 */
	public static final String UCID_USER_REFRESH_LOGIN = "account.refreshLogin";

}
