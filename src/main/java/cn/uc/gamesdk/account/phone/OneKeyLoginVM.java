/*
 * Runs the one-key login entry screen, bound to OneKeyLoginView through @VMView. Its three actions
 * open OneKeyLoginBizVM, open PhoneLoginVM, or open the agreement page, and each click sends its
 * own stat. The history features inherited from ManualLoginVM are turned off: no records load, no
 * history type is accepted, and the account type is fixed at 3. When navigation goes forward to
 * OneKeyLoginBizVM, the screen hides itself and queues PhoneLoginVM behind it.
 */
package cn.uc.gamesdk.account.phone;

import android.text.TextUtils;
import android.view.View;

import cn.uc.gamesdk.account.baseVM.ManualLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.onekey.OneKeyLoginBizVM;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.account.view.HistoryItemView;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;

@VMView(view = OneKeyLoginView.class)
public class OneKeyLoginVM extends ManualLoginVM {

	public static final String PROP_VIEW_VISIBILITY = "propViewVisibility";
	public static final String ACTION_LOGIN_WITH_EXIST_ACCOUNT = "loginWithExistAccount";
	public static final String ACTION_LICENCE = "licence";
	public static final String ACTION_ONE_KEY_LOGIN = "oneKeyLogin";

	@VMProp(name = PROP_VIEW_VISIBILITY)
	private ViewProperty.Visibility mViewVisibility = new ViewProperty.Visibility(Integer.valueOf(View.VISIBLE));

	public OneKeyLoginVM(INavigator navigator) {
		super(navigator);
	}

	@VMAction(name = ACTION_ONE_KEY_LOGIN, type = 1)
	protected void onOneKeyLoginClick() {
		AccountWaLog.statLoginEnter("phoneSmsUp");
		// The stat is sent after navigation is requested, so it is reported even though the new
		// screen takes over.
		getNavigator().goForward(OneKeyLoginBizVM.class, null);
		StatInfo.obtain().setBizId(10100203L).send();
	}

	@VMAction(name = ACTION_LOGIN_WITH_EXIST_ACCOUNT, type = 1)
	protected void onLoginWithExistAccount() {
		// 上报使用已有帐号登录的点击
		StatInfo.obtain().setBizId(10100603L).send();
		//跳转到手机登录入口
		getNavigator().goForward(PhoneLoginVM.class, null,true);
	}

	@VMAction(name = ACTION_LICENCE, type = 1)
	protected void onShowLicence() {
		PluginInvoker.openH5("agreement", null);
	}


	/**
	 * Left empty, with loadAllRecords below, so the screen never shows history records.
	 */
	@Override
	protected void loadAllRecords() {
		//不加载任何历史记录
	}

	@Override
	protected void onSecondInputMasked() {
	}

	@Override
	protected void updateItemView(HistoryItemView view, STLoginHistory loginHistory) {
		Check.d(false, "OneKeyLogin界面不需要提供更新列表项的方法.");
	}

	@Override
	protected ResponseHandler createResponseHandler(ResponseHandler handler) {
		Check.d(false,"未完成");
		return null;
	}

	@Override
	public void onEntering(boolean back, Class from, Params navParams) {
		super.onEntering(back, from, navParams);
		// 手动登陆界面被弹出
		if (!back) {
			AccountWaLog.statManualLoginShow("phoneSmsUp");
			StatInfo.obtain().setBizId(10100102L).send();
		} else if (from == OneKeyLoginBizVM.class) {
			//当切换至全屏等待显示时，隐藏自身。
			// 等待先出现后，再加入返回栈
			mViewVisibility.set(Integer.valueOf(View.GONE));
			UIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getNavigator().goForward(PhoneLoginVM.class, null, true);
				}
			},0L);
		}
	}

	@Override
	protected String getHelpUrl() {
		// TextUtils.isEmpty treats null and "" alike, so either value falls back to the base help
		// URL.
		return TextUtils.isEmpty(mFeedbackConfig.getSmsUp())
				? super.getHelpUrl() : mFeedbackConfig.getSmsUp();
	}

	@Override
	protected int getAccountType() {
		return AccountType.PHONE;
	}

	@Override
	protected int getHelpStatClickId() {
		return 10100703;
	}

	@Override
	protected String toPresentName(STLoginHistory loginHistory) {
		return null;
	}

	@Override
	protected boolean isAcceptableHistoryType(STLoginHistory loginHistory) {
		return false;
	}
}
