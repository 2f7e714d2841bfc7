/*
 * Phone login screen that turns the register button into an offline-play entry. Until a preference
 * is set, the entry routes through a data-loss prompt screen. Offline login fires either directly
 * or when that prompt returns a confirming flag.
 */
package cn.uc.gamesdk.account.brand.sa;

import android.view.View;

import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.offline.OfflineLosingDataPromptVM;
import cn.uc.gamesdk.account.phone.PhoneLoginVM;
import cn.uc.gamesdk.account.response.ResultNotifyHandler;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.utils.settings.Prefs;

public class SAPhoneLoginVM extends PhoneLoginVM {

	public SAPhoneLoginVM(INavigator navigator) {
		super(navigator);
	}

	@VMAction(name = "actoinQuickRegClick", type = 1)
	protected void onClickOfflineLogin() {
		// 离线试玩
		if (!Prefs.get("cn.uc.gamesdk.offline.losing.data.prompt", false)) {
			// The prompt screen is shown until the preference is true; its answer comes back
			// through onEntering.
			getNavigator().goForward(OfflineLosingDataPromptVM.class, null);
		} else {
			fireOfflineLogin();
		}
	}

	/**
	 * 触发离线登录
	 */
	private void fireOfflineLogin() {
		// Sets account type 720 with no request parameters and reports success straight away
		// through the common response handler.
		mCurrentLoginAccountType = AccountType.OFFLINE;
		mRequestParams = null;
		ResultNotifyHandler resultNotifyHandler = new ResultNotifyHandler(createCommonResponseHandler(null));
		resultNotifyHandler.onSuccess();
	}

	@Override
	protected void customView() {
		mRegisterVisiility.set(View.VISIBLE);
	}

	@Override
	public void onEntering(boolean fromBack, Class fromClass, Params params) {
		super.onEntering(fromBack, fromClass, params);
		if(fromBack){
			if(fromClass == OfflineLosingDataPromptVM.class){
				if(Params.get(params, ParamKey.SELECT_OFFLINE, false)){
					fireOfflineLogin();
				}
			}
		}
	}
}
