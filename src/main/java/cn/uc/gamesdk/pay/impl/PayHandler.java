/*
 * Drives the payment SDK through one state machine held by a single lazily created instance.
 * initPaySDK builds the init Intent and asks enter() to move IDLE to INITING, and pay() asks for
 * PAYING, which only starts a payment from INITED or PAYING. doInit and doPay call SDKCore, whose
 * listeners call enter() again to settle the state at INITED or IDLE, and every outcome goes to
 * the caller's Callback. Returning to IDLE runs exit(), which tears the SDK down after a
 * successful init. scanPayGetOrderDetail is separate: it fetches order details over HTTP and
 * reports through a UCCallbackListener.
 */
package cn.uc.gamesdk.pay.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.constants.CommonConst;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.permission.PermissionUtils;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.pay.constants.ParamKey;
import cn.uc.gamesdk.pay.stat.PayWalog;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

/**
 * @description: 支付处理类
 */
public class PayHandler {

	/** log tag */
	private static final String TAG = "PayHandler";

	//申请读取手机的权限
	private static final int PERMISSION_SCENE_ID_PAY = 201;

	/**
	 * 初始化是否成功
	 */
	private boolean mHasInit;

	/**
	 * Only enter() writes this; the SDK listeners call enter() again to settle the state after
	 * each async call.
	 */
	private State mCurrentState = State.IDLE;
	/**
	 * 是否是调试模式
	 */
	private boolean mDebugMode;

	public static PayHandler instance() {
		return InstanceHolder.INSTANCE;
	}

	private PayHandler() {
		// Read once when the singleton is created, so it stays fixed for the instance's lifetime;
		// it gates the diagnostic toasts and is sent to the SDK as debug_mode.
		this.mDebugMode = PersistedObjs.getInstance().getBoolean("debug");
	}

	public interface Callback {

		void onSuccess(String s);

		void onFailed(int code, String s);

	}

	private enum State {
		IDLE, //空闲
		INITING, //正在初始化
		INITED, //初始化完成
		PAYING,//支付中
	}
	/**
	 * Holder idiom: INSTANCE is created on the first call to instance(), and class initialization
	 * makes that happen once.
	 */
	private static class InstanceHolder {
		private static final PayHandler INSTANCE = new PayHandler();
	}

	/**
	 * 是否已经初始化
	 */
	public boolean hasInit() {
		return mHasInit;
	}

	/**
	 * Applies a requested transition from the current state; pairs not handled below are ignored
	 * with no callback, e.g. INITING requested while already INITING does nothing and the second
	 * caller is never called back. Moving to IDLE from INITING, INITED or PAYING also runs exit().
	 */
	private void enter(State to, Intent params, Callback callback) {
		switch (mCurrentState) {
			case IDLE:
				if (to == State.INITING) {
					mCurrentState = State.INITING;

					doInit(params, callback);
				} else if (to == State.PAYING) {
					UCLog.debug(TAG, "pay","支付未初始化");
					AppContextHelper.toast("支付未初始化");
					if (callback != null) {
						callback.onFailed(72003,"支付未初始化");
					}

				}
				break;
			case INITING:
				if (to == State.IDLE) {
					mCurrentState = State.IDLE;
					exit();
				} else if (to == State.INITED) {
					mCurrentState = State.INITED;
				} else if (to == State.PAYING) {
					UCLog.debug(TAG, "pay", "正在准备支付环境");
					AppContextHelper.toast("正在准备支付环境");

					if (callback != null) {
						callback.onFailed(72004,"正在准备支付环境");
					}
				}
				break;
			case INITED:
				if (to == State.PAYING) {
					mCurrentState = State.PAYING;

					doPay(params, callback);
				} else if (to == State.IDLE) {
					mCurrentState = State.IDLE;

					exit();
				} else if (to == State.INITING) {
					mCurrentState = State.INITING;

					doInit(params, callback);
				}
				break;
			case PAYING:
				if (to == State.INITED) {
					mCurrentState = State.INITED;
				} else if (to == State.PAYING) {
					doPay(params, callback);
				} else if (to == State.IDLE) {
					mCurrentState = State.IDLE;

					exit();
				}
				break;

		}
	}

	private Intent fillParams(Intent intent, Bundle params) {
		if (params == null) {
			return intent;
		}

		// Each value is stored as its toString() text, so a boolean true arrives as "true", and
		// null values are skipped.
		for (String key : params.keySet()) {
			Object raw = params.get(key);
			CharSequence value = raw != null ? raw.toString() : null;
			if (value != null) {
				intent.putExtra(key, value.toString());
			}
		}

		return intent;
	}

	private Intent fillParams(Intent intent, SDKParams params) {
		if (params == null) {
			return intent;
		}

		Iterator<Map.Entry<String, Object>> iter = params.iterator();
		if (iter == null) {
			return intent;
		}

		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			// Values are converted with toString(), so the Intent carries only strings, e.g. an
			// Integer 100 becomes "100".
			CharSequence value = entry.getValue().toString();
			intent.putExtra(key, value.toString());
		}

		return intent;
	}


	private Intent toPayParams(SDKParams param) {
		Intent intent = fillParams(new Intent(), param);

		return intent;
	}

	private  Activity getCPActivity(){
		return ActivityUtil.getCPActivity();
	}

	/**
	 * 初始化支付
	 */
	private void doInit(Intent params, Callback callback) {
		UCLog.debug(TAG, "initPaySDK", "Prepare initialize payment");

		UCLog.debug(TAG, "pay", "Pay init params:" + params.getExtras().toString());
		PayWalog.statStartInit();

		Activity activity = getCPActivity();
		// With no activity the state returns from INITING to IDLE while mHasInit stays false, and
		// the caller gets 72006.
		if (activity == null) {
			this.enter(State.IDLE, null, null);

			String err = "opps! 支付初始化失败了,Activity无效";
			UCLog.debug(TAG, "pay_init", err);
			if (mDebugMode) {
				AppContextHelper.toast(err);
			}
			PayWalog.statPayInit(3);

			if (callback != null) {
				callback.onFailed(72006,"支付初始化失败");
			}
			return;
		}		
		StatInfo.obtain().setBizId(20000106L).setBizResult(0).send();

		// 开始初始化
		doInitPaySdk(activity, params, callback);
	}

	/**
	 * SDKCore reports through the listener; the state stays INITING until onSuccessful or
	 * onErrorResponse calls enter().
	 */
	private void doInitPaySdk(Activity activity, Intent params, final Callback callback) {
		try {
			SDKCore.initSDK(activity, params, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int code, Response response) {
					PayHandler.this.enter(State.INITED, null, null);

					StatInfo.obtain().setBizId(20000206L).setBizResult(code).put("step", "init").send();
					PayWalog.statPayInit(0);

					// Only a successful init sets this, which later lets exit() call
					// SDKCore.exitSDK.
					mHasInit = true;
					String info = "支付初始化成功";
					UCLog.debug(TAG, "pay_init", info);
					if (mDebugMode) {
						AppContextHelper.toast(info);
					}

					if (callback != null) {
						callback.onSuccess(info);
					}
				}

				@Override
				public void onErrorResponse(SDKError error) {
					// Going back to IDLE runs exit(), which does nothing unless an earlier init
					// had succeeded.
					PayHandler.this.enter(State.IDLE, null, null);

					StatInfo.obtain().setBizId(20000206L).setBizResult(error.getCode()).put("step", "init").send();
					PayWalog.statPayInit(2);

					String info = "opps! 支付初始化失败了:" + error.getMessage();
					UCLog.debug(TAG, "pay_init", info);
					if (mDebugMode) {
						AppContextHelper.toast(info);
					}

					if (callback != null) {
						callback.onFailed(error.getCode(),"支付初始化失败:" + error.getCode()+","+error.getMessage());
					}
				}
			});
		} catch (Throwable e) {
			// A throw from initSDK itself is reported with code -1, then the state returns to IDLE
			// so a later initPaySDK can start over.
			if (callback != null) {
				callback.onFailed(-1, "call pay sdk init failed,SDKCore.initSDK: " + e.getMessage());
			}
		    enter(State.IDLE,null,null);

			e.printStackTrace();
		}
	}

	/**
	 * Guarded by mHasInit so the SDK is exited at most once per successful init; it passes the
	 * topmost tracked activity, not the CP activity.
	 */
	protected void exit() {
		if (mHasInit) {
			UCLog.debug(TAG, "exit", "Destroy payment");

			SDKCore.exitSDK(ActivityDetector.instance().getTop());
			mHasInit = false;
		}
	}

	/**
	 * 支付接口
	 */
	private void doPay(Intent params, final Callback callback) {
		UCLog.debug(TAG, "pay", "Pay params:" + params.getExtras().toString());

		try {
			PayWalog.statStartOrder();

			Activity activity = getCPActivity();
			// Without an activity the state drops from PAYING back to INITED so the next pay() is
			// accepted.
			if (activity == null) {
				this.enter(State.INITED, null, null);

				String err = "opps! 支付失败了,Activity无效";
				UCLog.debug(TAG, "doPay", err);
				if (mDebugMode) {
					AppContextHelper.toast(err);
				}
				PayWalog.statOrderResult(3);

				if (callback != null) {
					callback.onFailed(72006,"支付失败");
				}
				return;
			}

			StatInfo.obtain().setBizId(20000106L).setBizResult(1).send();

			SDKCore.pay(activity, params, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int code, Response response) {
					PayHandler.this.enter(State.INITED, null, null);

					int type = response.getType();

					PayWalog.statOrderResult(0);

					StatInfo.obtain().setBizId(20000206L).setBizResult(code).put("reason", "responseType:" + type)
							.put("step", "pay").send();

					// The message is overwritten with "00" first; only response types 101 and 103
					// reach onSuccess, other types get no callback but still return the state to
					// INITED.
					response.setMessage("00");

					if (type == 101 || type == 103) {
						if (callback != null) {
							callback.onSuccess(response.getData());
						}
						String info = "支付成功啦";
						UCLog.debug(TAG, "pay", info);
						if (mDebugMode) {
							AppContextHelper.toast(info);
						}
					}
				}

				@Override
				public void onErrorResponse(SDKError error) {
					PayHandler.this.enter(State.INITED, null, null);

					PayWalog.statOrderResult(2);

					StatInfo.obtain().setBizId(20000206L).setBizResult(error.getCode()).put("step", "pay").send();

					String errMsg = error.getMessage();
					UCLog.warn(TAG, "pay", "opps! 支付失败了!" + errMsg);
					if (mDebugMode) {
						AppContextHelper.toast("opps! 支付失败了!" + errMsg);
					}

					if (callback != null) {
						callback.onFailed(error.getCode(),errMsg + "," + error.getCode());
					}
				}
			});

		} catch (Exception e) {
			// This branch leaves mCurrentState untouched, so if the exception came before any
			// listener ran the state stays PAYING and the next pay() takes the PAYING to PAYING
			// branch.
			e.printStackTrace();

			if (mDebugMode) {
				AppContextHelper.toast("支付时发生异常："+e.getMessage());
			}
			if (callback != null) {
				callback.onFailed(72007,"支付时发生异常");
			}
		}
	}

	/**
	 * 初始化支付SDK
	 * 
	 * @param params
	 *            初始化支付所需的参数
	 * @param callback
	 *            初始化回调
	 */
	public void initPaySDK(Bundle params, Callback callback) {
		// Required extras are set first and the caller's Bundle is merged after them by
		// fillParams, so a caller key such as debug_mode replaces the default with its string
		// form.
		Intent intent = new Intent();
        // 必需配置项
		intent.putExtra("game_id", String.valueOf(GameData.instance().gameID()));
		intent.putExtra("channel_id", GameData.instance().channelID());

		intent.putExtra("game_sdk_ver", CommonConst.CLIENT_PARAM_KEY_VE);
		intent.putExtra("utdid", ClientExtraInfo.getUTDID());
		intent.putExtra("gui_style", "0");
		intent.putExtra("biz_id", "LXA");

		intent.putExtra("debug_mode", mDebugMode);

		fillParams(intent, params);

		enter(State.INITING, intent, callback);
	}

	public void resetPayState() {
		UCLog.debug(TAG, "resetPayState", "resetPayState to idle");
		enter(State.IDLE, null, null);
	}

	/**
	 * 支付方法，支付所有需要的参数均在params中包含
	 * 
	 * @param sdkParams 支付参数
	 * @param callback 支付回调，支付结果通过此返回
	 */
	public void pay(SDKParams sdkParams, Callback callback) {
		final Callback pcb = callback;

		Intent params = toPayParams(sdkParams);
		// Login is checked before the state machine, so a logged-out call fails with 72001
		// whatever the current state.
		if (!User.hasLogin()) {
			String tipMsg = "登录后才能进行支付";
			UCLog.debug(TAG, "pay", tipMsg);
			if (pcb != null) {
				pcb.onFailed(72001,tipMsg);
			}
			return;
		} else if (params == null || params.getExtras() == null) {
			String tipMsg = "支付参数不能为空";
			UCLog.debug(TAG, "pay", tipMsg);

			if (pcb != null) {
				pcb.onFailed(72002,tipMsg);
			}
			return;
		}

		enter(State.PAYING, params, callback);
	}

	/**
	 * 扫码完成后，根据uuid去UC SDK后台获取订单信息
	 */
	public void scanPayGetOrderDetail(Bundle params, final UCCallbackListener payCallback){
		QrCodePayReqParam reqParams = new QrCodePayReqParam();
		// A missing uuid is sent as null; only the token is checked before the request.
		reqParams.uuid = params.getString(ParamKey.KEY_QRCODE_UUID);
		String sid = PersistedObjs.getInstance().getString("sid");
		reqParams.token = sid;

		Bundle res = new Bundle();
		// An empty or missing session token ends the call with errCode 1201 and no network
		// request.
		if (TextUtils.isEmpty(reqParams.token)) {
			res.putBoolean(ParamKey.KEY_RESULT, false);
			res.putInt(ParamKey.KEY_ERR_CODE, 1201);
			res.putString(ParamKey.KEY_ERR_MSG, "token is null!");
			payCallback.onResult(res);
			return;
		}

		// post() returns the response directly, so the request runs on the calling thread and this
		// method waits for it.
		cn.uc.gamesdk.lib.network.ok.Response response = SDKHttpRequest.thisService("order.qrcode.queryDetail")
				.jsonData(reqParams)
				.post();
		if (cn.uc.gamesdk.lib.network.ok.Response.success(response)) {
			res.putBoolean(ParamKey.KEY_RESULT, true);

			String dataJson = null;
			JsonObject dataObj = response.data();
			if (dataObj != null) {
				dataJson = dataObj.toString();
			}
			res.putString(ParamKey.KEY_DATA, dataJson);
		} else {
			res.putBoolean(ParamKey.KEY_RESULT, false);
			res.putInt(ParamKey.KEY_ERR_CODE, response.code());
			res.putString(ParamKey.KEY_ERR_MSG, response.msg());
		}

		// onResult reads only "code" and "data" from this Bundle, so it reports code 0, since code
		// is never set, and delivers the JSON string (or null) as data through its Serializable
		// lookup.
		payCallback.onResult(res);
	}

	private static void showSettingsDialog(final Activity activity) {
		// A weak reference lets the click handler reach the activity without keeping it alive; if
		// it has been collected, the settings page is skipped and a warning is logged.
		final WeakReference mActivityRef = new WeakReference(activity);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("支付需要读取手机信息权限，请在设置中开启")
				.setCancelable(false)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();

						Activity activity = (Activity) mActivityRef.get();
						if (activity != null) {
							PermissionUtils.gotoPermissionSetting(activity);
						}else{
							UCLog.warn(TAG, "showSettingsDialog", "dialog close with activity is null, not show qrcode view!");
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
