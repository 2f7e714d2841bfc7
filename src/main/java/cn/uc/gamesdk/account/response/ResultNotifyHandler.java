/*
 * Ends the login chain by delivering the result, and it always reports the event as taken. When a
 * navigator exists, it publishes a global event and then destroys the navigator with the same
 * Params. When there is no navigator, it publishes a plain event instead: 124 on success or 126 on
 * failure. Params taken from obtain are recycled once they are no longer used.
 */
package cn.uc.gamesdk.account.response;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;

public class ResultNotifyHandler extends BaseResponseHandler {

	public ResultNotifyHandler(ResponseHandler next) {
		super(next);
	}

	@Override
	public boolean onSuccess() {

		if (super.onSuccess()) {
			return true;
		}

		UCLog.debug("", "", "Result notify响应流程Login Response");
		Params appendData = Params.obtain().put(ParamKey.LOGIN_RESPONSE_DATA, getLoginResponse())
										   .put(ParamKey.LOGIN_RESULT, true)
										   .put(ParamKey.BACK_BY_DESTROY, true);
		
		if (isAutoLogin()) {
			appendData.put(ParamKey.CURRENT_AUTO_LOGIN, true);
		}
		
		INavigator navigator = getNavigator();
		if (navigator != null) {
			// When no user is logged in by now, nothing is published and the navigator is not
			// destroyed.
			if (User.hasLogin()) {
				UCLog.debug("", "", "ResultNotifyHandler已完成延时等待,准备通知登录结果");
				notifyHttpLoginSucc(appendData);
				navigator.destroy(appendData);
			} else {
				UCLog.debug("", "", "ResultNotifyHandler已完成延时等待,发现用户已放弃登录");
			}
			appendData.recycle();
		} else {// 无Navigator时直接发布登录结果事件
			appendData.recycle();
			GlobalEventPublisher.instance().publish(SDKEvent.ACCONT_LOGIN_SILENT_SUCC, getLoginResponse());
		}
		
		return true;
	}

	@Override
	public boolean onFailed(int code, String errorMsg) {

		if (super.onFailed(code, errorMsg)) {
			return true;
		}

		INavigator navigator = getNavigator();
		if (navigator != null) {
			Params arg = Params.obtain().put(ParamKey.LOGIN_RESULT, false)
										.put(ParamKey.CURRENT_AUTO_LOGIN, isAutoLogin())
										.put(ParamKey.BACK_BY_DESTROY, true)
										.put(ParamKey.LOGIN_RESPONSE_CODE, code)
										.put(ParamKey.LOGIN_RESPONSE_MESSAGE, errorMsg);
			
			notifyHttpLoginFailed(arg);
			navigator.destroy(arg);
			arg.recycle();
		} else {// 无Navigator时直接发布登录失败事件
			GlobalEventPublisher.instance().publish(SDKEvent.ACCONT_LOGIN_SILENT_FAILED, null);
		}

		return true;
	}

	private void notifyHttpLoginSucc(Params appendData) {
		// The success event is built from appendData through Params.bolt, with the account type
		// added under 5013.
		Params arg = Params.bolt(appendData);
		arg.put(ParamKey.LOGIN_ACCOUNT_TYPE, getAccountType())
		   .put(ParamKey.LOGIN_RESULT, true);
		GlobalEventPublisher.instance().publish(SDKEvent.ACCOUNT_LOGIN_SUCC, arg);
	}
	
	private void notifyHttpLoginFailed(Params arg) {
		GlobalEventPublisher.instance().publish(SDKEvent.ACCOUNT_LOGIN_FAILED, arg);
	}

}
