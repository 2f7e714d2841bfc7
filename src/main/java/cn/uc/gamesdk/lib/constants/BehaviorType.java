/*
 * Lists the kinds of client behavior events and maps integer codes back to them through fromValue.
 */
package cn.uc.gamesdk.lib.constants;

/**
 * @Description 行为类型
 * 
 * 
 */
public enum BehaviorType {

	c_init, c_login, c_login_success, c_login_fail, c_foreground_heartbeat, c_background_heartbeat, c_pay, c_pay_finish, c_background_running, c_resume, c_exit_begin, c_exit_finish, c_expand_floatbutton, c_shrink_floatbutton, c_hide_floatbutton, c_update;

	/**
	 * 从枚举值转变为枚举
	 * 
	 * @param value
	 *            枚举值
	 * @return 枚举
	 */
	public static BehaviorType fromValue(int value) {
		// Codes 1 to 15 map to the constants in declaration order, the same as ordinal(); 0 and
		// any other code, negative or above 15, give c_init. For example fromValue(9) gives
		// c_resume and fromValue(16) gives c_init.
		BehaviorType type = c_init;
		switch (value) {
			case 1 :
				type = c_login;
				break;
			case 2 :
				type = c_login_success;
				break;
			case 3 :
				type = c_login_fail;
				break;
			case 4 :
				type = c_foreground_heartbeat;
				break;
			case 5 :
				type = c_background_heartbeat;
				break;
			case 6 :
				type = c_pay;
				break;
			case 7 :
				type = c_pay_finish;
				break;
			case 8 :
				type = c_background_running;
				break;
			case 9 :
				type = c_resume;
				break;
			case 10 :
				type = c_exit_begin;
				break;
			case 11 :
				type = c_exit_finish;
				break;
			case 12 :
				type = c_expand_floatbutton;
				break;
			case 13 :
				type = c_shrink_floatbutton;
				break;
			case 14 :
				type = c_hide_floatbutton;
				break;
			case 15 :
				type = c_update;
				break;
		}
		return type;
	}
};
