/*
 * Exchanges a game-center service ticket for a verified account while a loading indicator is
 * shown. On a fresh entry it reads the pull-up info from parameter key 18 and posts the ticket and
 * its source to the account.verifyServiceTicket service on a high-priority network task. It then
 * publishes event 134 with the parsed response, or with null when the call fails or the result
 * lacks a ticket or ucid. Finally it navigates back. Re-entry by going back does nothing, so
 * the request is sent only on a fresh entry.
 */
package cn.uc.gamesdk.account.gamecenter;

import android.text.TextUtils;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

@VMView(view = LoadingIndicatorView.class)
public class VerifyGameCenterServiceTicketVM extends BaseNavigableViewModel {
	public VerifyGameCenterServiceTicketVM(INavigator navigator) {
		super(navigator);
	}

	@Override
	public void onEntering(final boolean resumed, Class additionFrom, Params additionParams) {
		super.onEntering(resumed, additionFrom, additionParams);
		if (!resumed) {
			final PullUpInfo info = Params.get(additionParams, ParamKey.GAME_CENTER_PULL_UP_INFO, null);
			if(info==null){
				// Records a stat event before the null check, so a missing pull-up info is counted
				// even if mustNotNull then stops the flow.
				StatInfo.obtain().setBizId(20500101L).setBizResult(2).send();
			}
			Check.mustNotNull(info);
			UCLog.debug("gamecenter","PullUpController#VerifyGameCenterServiceTicketVM#onEntering", "换票请求 " + "游戏中心st = " + (info != null ? info.serviceTicket : null) + ", from =  " + (info != null ? info.from : null), BundleApp.getInstance().getPackageSimpleName());
			verifyGameCenterServiceTicket(info);
		}
	}

	private void verifyGameCenterServiceTicket(final PullUpInfo info) {
		TaskPool.postNetworkTaskHigh(new Runnable() {
			@Override
			public void run() {
				VerifyServiceTicketResponse response = null;
				try {
					VerifyServiceTicketRequest sr = new VerifyServiceTicketRequest(info.serviceTicket, info.from);
					Response httpResponse = SDKHttpRequest.thisService("account.verifyServiceTicket").jsonData(sr).post();
					
					UCLog.debug("gamecenter", "PullUpController#VerifyGameCenterServiceTicketVM#verifyGameCenterServiceTicket", "换票请求完成"+GsonUtil.gson().toJson(httpResponse), BundleApp.getInstance().getPackageSimpleName());
					GameCenterStat.statVeryfySt(httpResponse);

					// A null or unsuccessful HTTP response leaves response null, which valid()
					// then rejects.
					if (httpResponse != null && httpResponse.success()) {
						response = httpResponse.get(VerifyServiceTicketResponse.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Publishing and goBack sit in finally, so listeners always get event 134 and
					// the screen always closes, even when the request throws; the exception itself
					// is only printed.
					if (valid(response)) {
						publish(SDKEvent.ACCOUNT_VERIFY_ST_FINISHED, response);
					} else {
						publish(SDKEvent.ACCOUNT_VERIFY_ST_FINISHED, null);
					}
					getNavigator().goBack(null);
				}
			}
		});
	}

	/**
	 * Accepts a response only if it is non-null and has a non-empty service ticket and ucid;
	 * getUcid turns a null ucid into an empty string, so a missing ucid also fails here.
	 */
	private boolean valid(VerifyServiceTicketResponse response) {
		if(response==null || TextUtils.isEmpty(response.getServiceTicket()) || StringUtil.isEmpty(response.getUcid())){
			UCLog.debug("gamecenter", "PullUpController#VerifyGameCenterServiceTicketVM#valid", "验票接口返回结果不正确，跳出游戏中心st登录逻辑");
			return false;
		}
		return true;
	}

}
