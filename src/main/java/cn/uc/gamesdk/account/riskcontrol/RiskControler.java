/*
 * Maps a risk-control error code to a response: a lock page, a frozen page, a risk-login page, or
 * a toast. isRiskErrorCode decides whether a code counts as a risk error. handleRisk reads the
 * code from the params under key 5112 and opens the matching view model through the navigator.
 */
package cn.uc.gamesdk.account.riskcontrol;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.riskcontrol.frozen.FrozenVM;
import cn.uc.gamesdk.account.riskcontrol.lock.LockedVM;
import cn.uc.gamesdk.account.riskcontrol.login.RiskLoginVM;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.utils.base.AppContextHelper;

/** 风控统一分发处理 */
public class RiskControler {

	/** @return 是否处理了风控事件 */
	public static boolean handleRisk(Params params, INavigator navigator) {
		if (params == null) {
			return false;
		}
		
		final int code = (Integer) params.get(ParamKey.RISK_CODE);
		switch (code) {
		case 32:
			showAccountLock(params, navigator);
			break;
		case 103:
			showAccountFrozen(navigator);
			break;
		case 191:
			showRiskLogin(params, navigator);
			break;
		case 177:
			AppContextHelper.toast(params.get(ParamKey.RISK_MSG, "禁止操作"));
			break;
		// Any other code is left to the caller, which receives false.
		default:
			return false;
		}
		return true;
	}

	/** 是否为风控事件的错误码标志 */
	public static boolean isRiskErrorCode(int code, boolean isLoginPost) {
		switch (code) {
			case 32:
			case 103:
			case 191:
				return true;
			case 12:
			case 13:
				// Codes 12 and 13 count only outside the login post. handleRisk has no case for
				// them, so it returns false for these codes.
				return !isLoginPost;
			case 177:
				return true;
			default:
				return false;
		}
	}

	private static void showAccountLock(Params params, INavigator navigator) {
		final Class<LockedVM> VM = LockedVM.class;
		String lockReason = params.get(ParamKey.ACCOUNT_LOCKED, "");
		Params argv = Params.obtain().put(ParamKey.ACCOUNT_LOCKED,lockReason);
		navigator.goForward(VM, argv, false);
		argv.recycle();
	}

	private static void showAccountFrozen(INavigator navigator) {
		final Class<FrozenVM> VM = FrozenVM.class;
		navigator.goForward(VM, null, false);
	}

	private static void showRiskLogin(Params params, INavigator navigator) {
		final Class<RiskLoginVM> VM = RiskLoginVM.class;
		JsonObject userMsgData = params.get(ParamKey.RESP_DATA_JSON, null);
		// The risk-login page gets all incoming params, plus the JSON from 5114 placed under 5107.
		Params argv = Params.obtain(params);
		argv.put(ParamKey.SMS_DYNAMIC_CODE, userMsgData);
		navigator.goForward(VM, argv);
		argv.recycle();
	}
}
