/*
 * Records login statistics events. Each public method builds one item through AcLogHelper, named
 * by an action constant and tagged with the core category. It then adds any event-specific
 * key/value fields and addLt, and commits the item at once. Nothing is buffered or shared.
 */
package cn.uc.gamesdk.account.wa;

import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.log.api.AcLogHelper;

/**
 * <pre>
 * Description: 统计类
 * </pre>
 *
 */
public class AccountWaLog {

	/** 登陆开始 */
	private static final String ACTION_LOGIN_BEGIN = "action_login_begin";

	/** 登陆成功 */
	private static final String ACTION_LOGIN_SUCCESS = "action_login_success";

	/** 登陆失败 */
	private static final String ACTION_LOGIN_FAILED = "action_login_failed";

	/** 登陆取消 */
	private static final String ACTION_LOGIN_CANCEL = "action_login_cancel";

	/** HTTP登陆失败 */
	private static final String ACTION_HTTP_LOGIN_FAILED = "action_http_login_failed";

	/** HTTP登陆成功 */
	private static final String ACTION_HTTP_LOGIN_SUCCESS = "action_http_login_success";

	/** HTTP登陆耗时 */
	private static final String ACTION_HTTP_LOGIN_COST = "action_http_login_cost";

	/** 游戏未准备 */
	private static final String ACTION_GAME_NOT_PREPARED = "action_game_not_prepared";

	/** 显示登陆页 */
	private static final String ACTION_LOGIN_SHOW = "action_login_show";

	/** 点击"登录"按钮 */
	private static final String ACTION_LOGIN_ENTER = "action_login_enter";

	public static void statLoginBegin() {
		AcLogHelper.newAnalStatLogItem(ACTION_LOGIN_BEGIN).addCt(TechStatusConst.CATEGORY_CORE).addLt().commit();
	}

	public static void statLoginSuccess() {
		AcLogHelper.newAnalStatLogItem(ACTION_LOGIN_SUCCESS).addCt(TechStatusConst.CATEGORY_CORE).addLt().commit();
	}

	public static void statLoginFailed() {
		AcLogHelper.newAnalStatLogItem(ACTION_LOGIN_FAILED).addCt(TechStatusConst.CATEGORY_CORE).addLt().commit();
	}

	public static void statLoginCancel(String result) {
		AcLogHelper.newAnalStatLogItem(ACTION_LOGIN_CANCEL).addCt(TechStatusConst.CATEGORY_CORE).add("resultValue", result).addLt().commit();
	}

	public static void statHttpLoginRequestSuccess() {
		AcLogHelper.newAnalStatLogItem(ACTION_HTTP_LOGIN_SUCCESS).addCt(TechStatusConst.CATEGORY_CORE).addLt().commit();
	}

	public static void statHttpLoginRequestFailed(int errorCode) {
		// The numeric code is stored as text under the errorCode key used by the String overload,
		// e.g. 404 becomes "404".
		AcLogHelper.newAnalStatLogItem(ACTION_HTTP_LOGIN_FAILED).addCt(TechStatusConst.CATEGORY_CORE).add("errorCode", String.valueOf(errorCode)).addLt()
				.commit();
	}

	public static void statHttpLoginRequestFailed(String errorCode, String result) {
		// String.valueOf on a String reference resolves to the Object overload, so a null
		// errorCode is stored as the text "null". The raw result goes under extraResult.
		AcLogHelper.newAnalStatLogItem(ACTION_HTTP_LOGIN_FAILED).addCt(TechStatusConst.CATEGORY_CORE).add("errorCode", String.valueOf(errorCode)).add("extraResult", result).addLt().commit();
	}

	public static void statHttpLoginCost(long duration, boolean success) {
		// A failed call with duration 1200 gives extraResult "0" and cost "1200". A success would
		// give "1".
		String state = (success ? "1" : "0");
		AcLogHelper.newAnalStatLogItem(ACTION_HTTP_LOGIN_COST).addCt(TechStatusConst.CATEGORY_CORE).add("extraResult", state).add("cost", String.valueOf(duration)).addLt().commit();
	}

	public static void statGameNotPrepared() {
		AcLogHelper.newAnalStatLogItem(ACTION_GAME_NOT_PREPARED).addCt(TechStatusConst.CATEGORY_CORE).addLt().commit();
	}

	/**
	 * <pre>
	 * Description: 手动登陆登陆页面显示
	 * </pre>
	 *
	 * @param loginType 登陆类型
	 */
	public static void statManualLoginShow(String loginType) {
		// Manual and automatic displays share the one action_login_show event. They differ only in
		// the isAuto field.
		statLoginShow(loginType, false);
	}

	/**
	 * <pre>
	 * Description: 自动登陆—登陆页面显示
	 * </pre>
	 *
	 * @param loginType 登陆类型
	 */
	public static void statAutoLoginShow(String loginType) {
		statLoginShow(loginType, true);
	}

	/**
	 * <pre>
	 * Description: 登陆页面显示
	 * </pre>
	 *
	 * @param loginType 登陆类型
	 * @param auto      {@code true} 自动展示登陆页<br/>{@code false} 手动展示登陆页
	 */
	private static void statLoginShow(String loginType, boolean auto) {
		// isAuto is "1" for an automatic display and "0" for a manual one. loginType is passed
		// through unchanged.
		AcLogHelper.newAnalStatLogItem(ACTION_LOGIN_SHOW).addCt(TechStatusConst.CATEGORY_CORE).add("loginType", loginType).add("isAuto", auto ? "1" : "0").addLt().commit();
	}

	public static void statLoginEnter(String loginType) {
		// Uses its own action and has no isAuto field, so a button press can be told apart from a
		// page display with the same loginType.
		AcLogHelper.newAnalStatLogItem(ACTION_LOGIN_ENTER).addCt(TechStatusConst.CATEGORY_CORE).add("loginType", loginType).addLt().commit();
	}
}
