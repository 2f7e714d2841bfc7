/*
 * View model for the game-center login choice screen. onEntering shows either the history or the
 * offline button, according to the mode passed in. Each click records its option and navigates
 * back, and onLeaving reports that option to stats and publishes it as event 135. The option lives
 * in selectOption between the click and onLeaving and is reset afterwards, so leaving without a
 * click publishes nothing.
 */
package cn.uc.gamesdk.account.brand.sa.gamecenter;

import android.view.View;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.gamecenter.GameCenterStat;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.base.Check;

@VMView(view = SAGameCenterSelectLoginView.class)
public class SAGameCenterSelectLoginVM extends BaseNavigableViewModel {

	/**
	 * These option codes are published on leaving; they are distinct from the MODE_ values, which
	 * choose the visible button.
	 */
	public static final int SELECT_LOGIN_WITH_GAME_CENTER_ST = 0;
	public static final int SELECT_LOGIN_WITH_HISTORY = 1;
	public static final int SELECT_LOGIN_WITH_OFFLINE = 2;

	public static final int MODE_HISTORY = 2;
	public static final int MODE_OFFLINE = 3;

	public static final String PROP_OFFLINE_BTN_VISIBILITY = "propOfflineBtnVisibility";
	public static final String PROP_HISTORY_BTN_VISIBILITY = "propHistoryBtnVisibility";

	public static final String ACTION_CLICK_SWITCH_GAMECENTER = "actionClickGameCenter";
	public static final String ACTION_CLICK_HISTORY = "actionClickContinue";
	public static final String ACTION_CLICK_OFFLINE = "actCLICK_OFFLINE";

	/**
	 * -1 means no choice yet; onLeaving publishes only when a click has set a real option.
	 */
	private int selectOption = -1;

	/**
	 * Both buttons start at visibility 8, and onEntering sets just one of them to 0, so at most
	 * one shows.
	 */
	@VMProp(name= PROP_OFFLINE_BTN_VISIBILITY)
	private ViewProperty.Visibility mOfflineBtnVisibility = new ViewProperty.Visibility(View.GONE);

	@VMProp(name= PROP_HISTORY_BTN_VISIBILITY)
	private ViewProperty.Visibility mHistoryBtnVisibility = new ViewProperty.Visibility(View.GONE);

	public SAGameCenterSelectLoginVM(INavigator navigator) {
		super(navigator);
	}

	@VMAction(name = ACTION_CLICK_SWITCH_GAMECENTER, type = 1)
	private void onLoginWithGameCenterStClick() {
		selectOption = SELECT_LOGIN_WITH_GAME_CENTER_ST;
		getNavigator().goBack(null);
	}

	@VMAction(name = ACTION_CLICK_HISTORY, type = 1)
	private void onClickLoginWithHistory() {
		selectOption = SELECT_LOGIN_WITH_HISTORY;
		getNavigator().goBack(null);
	}
	
	@VMAction(name = ACTION_CLICK_OFFLINE, type = 1)
	protected void onClickLoginWithOffline() {
		selectOption = SELECT_LOGIN_WITH_OFFLINE;
		getNavigator().goBack(null);
	}

	@Override
	public void onEntering(boolean fromBack, Class fromClass, Params params) {
		super.onEntering(fromBack, fromClass, params);
		if (!fromBack) {
			GameCenterStat.statShowSwitchAccountView();
			// Key 5207 carries the mode from SAGameCenterStrategy.selectLogin; a missing key gives
			// -1, which falls to the default branch.
			int mode = Params.get(params, ParamKey.GAME_CENTER_SELECT_MODE, -1);
			switch (mode) {
				case MODE_HISTORY:{
					mHistoryBtnVisibility.set(View.VISIBLE);
				}
				break;
				case MODE_OFFLINE:{
					mOfflineBtnVisibility.set(View.VISIBLE);
				}
				break;
				default:
					Check.d(false, "Invalid mode:" + mode);
					break;
			}
		}
	}

	@Override
	public void goBack(Params params) {
		//禁用BACK键
	}

	@Override
	public boolean canGoBack() {
		return true;
	}

	@Override
	public void onLeaving(boolean goingBack, Params params) {
		if (goingBack) {
			if (selectOption != -1) {
				//上报选择结果并通知
				GameCenterStat.statSwitchAccountViewSelected(selectOption);
				publish(SDKEvent.ACCOUNT_GAME_CENTER_SELECT_LOGIN_METHOD, selectOption);
			}
		}
		super.onLeaving(goingBack, params);
		// The reset comes after super.onLeaving, so a later visit starts without a stale choice.
		selectOption = -1;
	}
}
