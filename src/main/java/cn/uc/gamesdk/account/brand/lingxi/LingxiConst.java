/*
 * Constants for the brand: a message key and numeric statistic event ids grouped by login flow.
 * Nested interfaces make every field implicitly public, static and final, so callers read them as
 * LingxiConst.STAT.X without an instance.
 */
package cn.uc.gamesdk.account.brand.lingxi;

public class LingxiConst {

	/**
	 * Holds map key names; the static final modifiers are redundant here because interface fields
	 * are already constants.
	 */
	public interface KEY {
		static final String MSG = "msg";
	}

	/**
	 * Event ids in flow order: auto login, one-click login, Alipay and Taobao quick login with
	 * their authorization pages, then phone, SMS code and password login, guest flows, success
	 * tips and the standard login popup.
	 */
	public interface STAT {

		int AUTO_LOGIN_RESULT = 21010101; // 灵犀自动登录结果id
		int AUTO_LOGIN_TYPE = 21010201; // 自动登录类型id
		int AUTO_LOGIN_TIPS = 21010302; // “显示自动登录提示”事件id
		int AUTO_LOGIN_SWITCH_ACCOUNT = 21010403; // 点击【切换账号】按钮id

		/**
		 * One-click login page: entry display, clicks, unchecked agreement, switching to another
		 * number, page failure and result.
		 */
		int ONE_CLICK_OPEN_FOR_NEW_USER = 21031002; // 新一键登录页交互统计数据--为新用户启用一键登录--id
		int ONE_CLICK_ENTRY_SHOW = 21031102; // 一键登录入口展现
		int ONE_CLICK_LOGIN_CLICK = 21031203; // “点击一键登录入口”事件id
		int ONE_CLICK_PAGE_LOGIN_CLICK = 21031303; // “点击登录”事件id
		int ONE_CLICK_PAGE_USER_PRIVACY_UNCHECKED = 21031402; // “未勾选用户协议而点击登录”事件id
		int ONE_CLICK_PAGE_SWITCH_LX_PHONE_LOGIN = 21031603; // “点击其他号码登录”事件id
		int ONE_CLICK_PAGE_FAIL = 21031702; // “一键登录页展示异常”事件id
		int ONE_CLICK_PAGE_LOGIN_RESULT = 21031507; // 一键登录结果id

		/**
		 * Alipay entry and its authorization page; the Taobao block below mirrors these names with
		 * its own ids.
		 */
		int ALIPAY_ENTRY_SHOW = 21011002; // 支付宝入口展现
		int ALIPAY_QUICK_LOGIN_CLICK = 21011103; // 点击【支付宝】入口
		int ALIPAY_QUICK_LOGIN_REULT = 21011204; // 支付宝快捷登录结果
		
		int ALIPAY_AUTH_PAGE_SHOW = 21011301; //进入支付宝授权页
		int ALIPAY_AUTH_PAGE_FAIL_SHOW = 21011602; //支付宝授权页加载失败
		int ALIPAY_AUTH_PAGE_CLICK_BACK = 21011403; //点击支付宝授权页返回按钮
		int ALIPAY_AUTH_PAGE_CLICK_CLOSE = 21011503; //点击支付宝授权页关闭按钮
		int ALIPAY_AUTH_PAGE_LAUNCH_RESULT = 21011706; //支付宝授权页面启动结果

		int TAOBAO_ENTRY_SHOW = 21021002; // 淘宝入口展现
		int TAOBAO_QUICK_LOGIN_CLICK = 21021103; // 点击【淘宝】入口
		int TAOBAO_QUICK_LOGIN_REULT = 21021204; // 淘宝快捷登录结果
		
		int TAOBAO_AUTH_PAGE_SHOW = 21021301; //进入淘宝授权页
		int TAOBAO_AUTH_PAGE_FAIL_SHOW = 21021602; //淘宝授权页加载失败
		int TAOBAO_AUTH_PAGE_CLICK_BACK = 21021403; //点击淘宝授权页返回按钮
		int TAOBAO_AUTH_PAGE_CLICK_CLOSE = 21021503; //点击淘宝授权页关闭按钮
		int TAOBAO_AUTH_PAGE_LAUNCH_RESULT = 21021706; //淘宝授权页面启动结果
		
		/**
		 * Taobao also has a brand login page, which the Alipay block does not.
		 */
		int TAOBAO_BRAND_PAGE_SHOW = 21021802; //进入淘宝品牌登录页
		int TAOBAO_BRAND_LOGIN_BTN_CLICK = 21021903; //点击淘宝品牌登录页【立即登录】按钮

		/**
		 * Events of the older SMS verification login page, kept apart from the SMSCODE group
		 * below.
		 */
		int PHONE_LOGIN_SHOW = 21030102; //老版本短信验证登录页展现
		int PHONE_LOGIN_START = 21030203; //老版本短信验证登录页展现后發起登录
		int PHONE_LOGIN_RESULT = 21030304; //老版本短信验证登录结果
		
		int SMSCODE_REQUEST_RETRY = 21050203; //短信验证码获取按钮重试
		int SMSCODE_REQUEST_RESULT = 21050104; //短信验证码请求结果
		
		int SMSCODE_PHONE_LOGIN_RESULT = 21050304; //短信验证码登录结果
		int SMSCODE_PHONE_LOGIN_HELP_CLICK = 21050603; //点击手机验证码登录页的帮助按钮
		int SMSCODE_PHONE_LOGIN_SWITCH_PWD = 21050703; //短信验证码登录页切换到密码登录按钮点击
		int SMSCODE_PHONE_LOGIN_LICENSE_SHOW = 21050402; //短信验证码登录页用户协议展现
		int SMSCODE_PHONE_LOGIN_SWITCH_PWD_SHOW = 21060502; //从短信验证码登录页切换到密码登录页
		
		/**
		 * Password login page events, including switching back to SMS code login.
		 */
		int PWD_LOGIN_SHOW = 21060102; //密码登录页展现
		int PWD_LOGIN_HELP_CLICK = 21060403; //点击密码登录页的客服帮助按钮
		int PWD_LOGIN_RESULT = 21060204; //密码登录结果
		int PWD_LOGIN_SWITCH_SMSCODE = 21060303; //点击快捷登录按钮前往短信验证登录页
		int PWD_LOGIN_CANCEL = 210604503; //登录取消
		
		int LOGIN_SUCCESS_SET_PWD_SHOW = 21050802; // 登录成功之后设置密码页展现
		int LOGIN_SUCCESS_SET_PWD_RESULT = 21051004; //登录成功之后设置密码结果
		int LOGIN_SUCCESS_SET_PWD_CANCEL = 21050903; //登录成功之后设置密码取消
		
		/**
		 * Guest login and its warning dialogs; the next two groups cover a guest already cached on
		 * the device and binding a guest to a phone.
		 */
		int GUEST_LOGIN_START = 21040103; // 户开始点击游客进入事件Id，只计游客方式进入
		int GUEST_LOGIN_RESULT = 21040204; // 游客登录结果id
		
		int GUEST_SHOW_DATA_LOST_WARNING_DIALOG = 21040402; // 弹出“游客绑定将丢失游戏数据”提示框次数id
		int GUEST_LOGIN_CANCEL = 21040303; // 用户游客进入，点击返回键离开登录页
		int GUEST_SHOW_ALREADY_BIND_DIALOG = 21040502; // 弹出“当前登录用户已绑定”提示框次数id
		int GUEST_DIALOG_CLICK = 21040603; // “绑定/游客登录”事件id
		int GUEST_SHOW_COUNT_REACH_MAX = 21040702; // 弹出“达到当前设备创建游客名额上限”提示框次数id
		
		int LOGIN_CHECK_LOCAL_GUEST_DIALOG = 21040802; // 有游客缓存判断弹框id
		int LOGIN_CHECK_LOCAL_GUEST_BIND_CLICK = 21040903; // 点击登录按钮id
		int LOGIN_CHECK_LOCAL_GUEST_CREATE_CLICK = 21041003; // 点击新账号登录按钮id

		int GUEST_BIND_PHONE_SHOW = 21080102; // 游客绑定页展现id
		int GUEST_BIND_PHONE_CLOSE = 21080203; //游客绑定页关闭事件按钮id
		int GUEST_BIND_PHONE_QUERY_ACCOUNT_STATUS = 21080304; // 查询账号绑定状态id
		int GUEST_BIND_PHONE_RESULT = 21080404; // 游客绑定页发起绑定结果id
		
		int GUEST_BIND_PHONE_GUIDE_DIALOG_SHOW = 21080502; // 游客绑定引导弹窗展现id
		int GUEST_BIND_PHONE_GUIDE_DIALOG_CLICK = 21080603; // 游客引导绑定弹窗中，点击[绑定]事件id
		int GUEST_BIND_PHONE_GUIDE_DIALOG_CANCEL = 21080703; // 游客引导绑定弹窗中，点击[暂不]事件id

		/**
		 * Unified page shown after a successful login.
		 */
		int LOGIN_SUCCESS_TIPS_SHOW = 21070102; // 登录成功统一页展现id
		int LOGIN_SUCCESS_TIPS_CLICK = 21070203; // 点击登录成功统一页中的按钮id
		
		/**
		 * Standard login popup events, listed with their own step numbers in the comments.
		 */
		int ST_LOGIN_SHOW = 21020102; //普通登录弹窗展现 001
		int ST_LOGIN_START = 21020203; //普通登录弹窗展现后发起登录 002
		int ST_LOGIN_DELETE_HISTORY = 21020503; //确认删除历史账户 003
		int ST_LOGIN_SWITCH = 21020403; //切换账号 004
		int ST_LOGIN_RESULT = 21020304; //普通登录结果 005

	}
}
