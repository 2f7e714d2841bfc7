/*
 * Routes the account function ids (login, logout and current-sid lookup) to the AccountCommander
 * singleton.
 */
package cn.uc.gamesdk.loader.commanders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.preloader.in.abs.AbsCommander;
import cn.uc.gamesdk.preloader.in.iface.ICall;
import cn.uc.gamesdk.utils.activity.ActivityUtil;

public class AccountProxyCommander extends AbsCommander implements ICall {
	private final static String TAG = "AccountProxyCommander";

	public AccountProxyCommander(Context context) {
		super(context);

	}

	@Override
	public Bundle call(int api, Bundle params, Context context,
			UCCallbackListener<?> l) {
		// Starts as an empty Bundle, so login, logout and unknown ids return an empty result
		// rather than null; only the sid lookup replaces it.
		Bundle ret = new Bundle();

		if (R.string.lx_func_account_login == api) {
			// Login records the calling Activity through ActivityUtil.setCPActivity before it
			// starts; a context that is not an Activity is not recorded.
			if (context instanceof Activity) {
				ActivityUtil.setCPActivity((Activity)context);
			}
			AccountCommander.instance().funcAccountLogin(params,l);
		}else if(R.string.lx_func_account_logout == api){
			AccountCommander.instance().funcAccountLogout(params);
		}else if(R.string.lx_func_account_get_current_sid == api){
			ret = AccountCommander.instance().funcAccountGetCurrentSid();
		}
		return ret;
	}
}
