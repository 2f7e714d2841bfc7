/*
 * Routes payment calls to the PayHandler singleton and reports each outcome to the caller as a
 * Bundle with an int "code" (1 on success, 0 on failure) and a String "data" holding the handler's
 * message. A pay call first reads the persisted account type; a guest account (type 4) goes to the
 * phone-binding flow instead of paying. Otherwise the payment module is initialised on demand from
 * the current user's ids, session and ticket, and the payment runs only after that succeeds. Each
 * pay result is also recorded through PayStat and followed by AcLogHelper.triggerPersist.
 */
package cn.uc.gamesdk.loader.commanders.pay;

import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.pay.impl.PayHandler;
import cn.uc.gamesdk.pay.stat.PayStat;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 支付指挥器
 *
 */
public class PayCommander{

	private static final String TAG = "PayCommander";

	private static class InstanceHolder {
		private final static PayCommander INSTANCE = new PayCommander();
	}

	public static PayCommander instance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 初始化SDK支付
	 * 
	 * @param callback
	 */
	public void funcPayInit(final UCCallbackListener<?> callback) {
		doInitPay(new PayHandler.Callback() {
			@Override
			public void onSuccess(String message) {
				if (callback != null) {
					((UCCallbackListener) callback).onResult(createResultBundle(1, message));
				}
			}

			@Override
			public void onFailed(int errorCode, String message) {
				if (callback != null) {
					((UCCallbackListener) callback).onResult(createResultBundle(0, message));
				}
			}
		});

	}

	/**
	 * 调用支付失败通知上游
	 * 
	 * @param data
	 * @param callback
	 */
	public void funcPay(final Bundle data, final UCCallbackListener<?> callback) {
		// A guest is asked to bind a phone first; this pay ends as failed.
		boolean isGuestLogin = PersistedObjs.getInstance().getInt(
				"persist_key_account_type") == 4;
		if (isGuestLogin) {
			Log.w(TAG, "call_guest_bind_phone_dialog");
			AccountCommander.instance().callGuestBindPhone();
			if (callback != null) {
				((UCCallbackListener) callback).onResult(createResultBundle(0, "游客账号请先绑定手机再支付"));
			}
		} else {
			PayStat.invokePay();
			final PayHandler payHandler = PayHandler.instance();
			// Init happens lazily here, so funcPayInit need not be called first; if init fails the
			// caller gets code 0 and no payment is attempted.
			if (!payHandler.hasInit()) {
				doInitPay(new PayHandler.Callback() {
					@Override
					public void onSuccess(String message) {
						doPay(data, callback);
					}

					@Override
					public void onFailed(int errorCode, String message) {
						if (callback != null) {
							((UCCallbackListener) callback).onResult(createResultBundle(0, message));
						}
					}
				});
			} else {
				doPay(data, callback);
			}				
		}

	}

	private void doInitPay(final PayHandler.Callback callback) {
		Bundle userInfo = new Bundle();

		// The same UCID goes under both "user_id" and "ucid"; session id and service ticket are
		// added only when non-empty, so otherwise those keys are absent from the Bundle.
		String ucid = User.getUCID();
		userInfo.putString("user_id", ucid);
		userInfo.putString("ucid", ucid);

		String sid = User.getSID();
		if (!StringUtil.isEmpty(sid)) {
			userInfo.putString("session_id", sid);
		}
		
		String serviceTicket = PersistedObjs.getInstance().getString("server_ticket");
		if (!StringUtil.isEmpty(serviceTicket)) {
			userInfo.putString("service_ticket", serviceTicket);
		}

		PayHandler.instance().initPaySDK(userInfo, callback);
	}

	private void doPay(Bundle data, final UCCallbackListener<?> callback) {
		// Expects the payment SDKParams under the same "sdkParams" key used elsewhere; a null data
		// Bundle throws here.
		SDKParams payInfo = (SDKParams) data.getSerializable("sdkParams");
		PayHandler.instance().pay(payInfo, new PayHandler.Callback() {
			@Override
			public void onSuccess(String message) {
				if (callback != null) {
					((UCCallbackListener) callback).onResult(createResultBundle(1, message));
				}
				// Stats and the persist trigger run after the caller's callback, on both the
				// success and the failure path.
				PayStat.paySucess();
				AcLogHelper.triggerPersist();
			}

			@Override
			public void onFailed(int errorCode, String message) {
				if (callback != null) {
					((UCCallbackListener) callback).onResult(createResultBundle(0, message));
				}
				PayStat.payResult(false, errorCode, message);
				AcLogHelper.triggerPersist();
			}
		});
	}

	public void scanPayGetOrderDetail(final Bundle data, final UCCallbackListener<?> callback) {
		// Data and callback are handed unchanged to PayHandler inside a Runnable posted to
		// AsyncHandler; this method itself returns nothing to the caller.
		AsyncHandler.post(new Runnable() {
			@Override
			public void run() {
				PayHandler.instance().scanPayGetOrderDetail(data, callback);
			}
		});
	}

	public void onReceiveAccountLogoutSuccess() {
		UCLog.debug(TAG, "onReceiveAccountLogoutSuccess", "接收到账号登出成功");
		PayHandler.instance().resetPayState();
	}
	
	public void funcLoader() {

	}

	private Bundle createResultBundle(int code, String data) {
		Bundle bundle = new Bundle();
		bundle.putInt("code", code);
		bundle.putString("data", data);
		return bundle;
	}
}
