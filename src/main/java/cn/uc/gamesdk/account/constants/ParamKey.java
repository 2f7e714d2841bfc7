/*
 * Gathers the int keys that pass login, registration, captcha, risk and activity-result parameters
 * between layers, plus three String keys for result fields. Most keys lie in the 5000s, but they
 * are not listed in numeric order, and a few small numbers sit among them.
 */
package cn.uc.gamesdk.account.constants;

/**
 * 
 * 业务参数传递常量
 */
public class ParamKey {
	/**登录参数*/
	public static final int LOGIN_PARAMS = 5011;
	/**
	 * 登录结果反馈 <br>
	 * 播发登录结果时设置这个PARAM,反馈登录是否成功和token
	 */
	public static final int LOGIN_RESULT = 5016;
	/**登录/切换帐号UI展示需要的提示文本*/
	public static final int LOGIN_PROMPT_TEXT = 5030;
	/**上次登录的帐号信息*/
	public static final int LOGIN_LAST_RECORD = 5020;
	
	/**业务端返回响应数据:EventResult,登录在实现层有两次请求，需要保存第一次返回的响应*/
	public static final int LOGIN_RESPONSE_DATA = 5014;
	/**登录类型:帐号填写的HINT*/
	public static final int LOGIN_ACCOUNT_TYPE = 5013;
	/**切换帐号UI展示需要标记上一个登录类型*/
	public static final int SWITCH_LOGIN_TYPE = 5053;
	/**登录用户名*/
	public static final int LOGIN_NAME = 5057;
	/**状态栏按钮是否显示*/
	public static final int LOGIN_STATUS_BAR_BUTTON_VISIBLE = 5056;
	/**用来统计未登录前错误记录*/
	public static final int LOGIN_STATUS_SELF_COUNT_DOWN = 5096;
	
	/**
	 * No two int keys in this class share a value, so check the whole list before adding one; a
	 * reused number would be indistinguishable from the existing key.
	 */
	public static final int REGISTER_RESULT = 5042;
	/**UCID注册，手机号码重复，相关提示*/
	public static final int SMS_REGISTER_ERROR_TIPS = 5036;
	/**
	 * 响应处理器(用于帐号切换回调等,用户绑定等:登录,切换帐号回调,登录成功后响应)<br>
	 * 提供静默登录回调
	 */
	public static final int LOGIN_RESPONSE_HANDLER = 5102;
	/**是否是静默登录:自动登录*/
	public static final int LOGIN_SILENT = 5104;
	public static final int BACK_BY_DESTROY = 5105;
	public static final int GAME_SERVICE_BUSINESS = 5106;
	public static final int SMS_DYNAMIC_CODE = 5107;
	/**执行OAuth授权请求需要的参数*/
	public static final int H5_SERVICE_PARAMS = 5061;
	/**h5返回的结果*/
	public static final int H5_RESULT = 5062;
	/**图形验证码请求的响应数据**/
	public static final int CAPTCHA_IMAGE = 5040;
	/**总共的失败次数*/
	public static final int CAPTCHA_ACCOUNT = 5039;
	/**
	 * CAPTCHA_CODE uses 5094, apart from the 5039 and 5040 captcha keys above.
	 */
	public static final int CAPTCHA_CODE = 5094;

	/**
	 * Keys 11, 12, 13, 16, 18 and 101 fall outside the 5000s, as does URL at 7.
	 */
	public static final int ACTIVITY_REQUEST_CODE = 11;
	public static final int ACTIVITY_RESULT_CODE = 12;
	public static final int ACTIVITY_RESULT_INTENT = 13;
	public static final int GAME_CENTER_PULL_UP_INFO = 18;
	public static final int NAVIGATION_BASE_CLASS = 16;
	public static final int ONE_CLICK_OPEN_FROM_OTHER_LOGIN = 101;
	/**
	 * 请求登录参数,系列,主要适用于:登录前的前置逻辑使用,包括:
	 * + 付费 + 准入
	 */
	public static final int REQUEST_LOGIN_BUNDLE = 5206;
	/**
	 * 5211 is declared before 5207 to 5210, so the numbering here follows grouping rather than
	 * order.
	 */
	public static final int FROM_AUTO_LOGIN = 5211;
	public static final int GAME_CENTER_SELECT_MODE = 5207;
	/**离线登录失败后选择离线登录*/
	public static final int SELECT_OFFLINE = 5208;
	/**显示其它登录登录方式*/
	public static final int SHOW_OTHER_SWITCH_LOGIN = 5209;
	/**选择的平台,值见LoginPlatform.java(N1/N1AS)*/
	public static final int SELECT_OS_PLATFORM = 5210;
	/**联运玩家信息,sdk相关统计,透传*/
	public static final int SELECT_OS_PLAYERINFO = 5212;
	/**登录返回码**/
	public static final int LOGIN_RESPONSE_CODE = 5017;
	/**登录返回错误信息**/
	public static final int LOGIN_RESPONSE_MESSAGE = 5024;
	/**
	 * 自动登录使用的登录广告:通过Login.checkLogin的返回结果传递给调用层
	 */
	public static final int AUTO_LOGIN_ADV_PROVIDER = 5021;
	public static final int CURRENT_AUTO_LOGIN = 5081;
	/**找回帐号成功后帐号id*/
	public static final int FOUND_ACCOUNT_ID = 5201;

	/**
	 * The locked-account and risk keys take 5109 to 5114, again not in declaration order.
	 */
	public static final int ACCOUNT_LOCKED		= 5110;
	public static final int RISK_CODE 			= 5112;
	public static final int RISK_MSG 			= 5113;
	public static final int UNLOCK_RESULT 		= 5111;
	public static final int CAPTCHA_ID 			= 5109;
	/**捕获参数**/
	public static final int RESP_DATA_JSON 		= 5114;
	/**
	 * String keys, separate from the int keys, naming the result, error code and error message
	 * fields.
	 */
	public static final String KEY_RESULT = "result";
	public static final String KEY_ERR_CODE = "errCode";
	public static final String KEY_ERR_MSG = "errMsg";
	// 扫码UUID key
	public static final String KEY_QRCODE_UUID= "uuid";
	/**
	 * The lowest int key in the class.
	 */
	public static final int URL = 7;

}
