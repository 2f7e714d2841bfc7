/*
 * Connects a payment vendor to the SDKProxyBase plugin model, with string call types and JSON
 * payloads. A synchronous init call loads a native library that supplies an RSA key pair.
 * Asynchronous calls either start a PayTask payment on a background thread, sign content with the
 * private key, or verify a signature with the public key. Each async call is answered through
 * onAsyncCallback. A payment's final outcome arrives later as a separate event, posted through a
 * main-thread Handler. Every reply goes through the static delegate stored by vendorInit, and sign
 * and verify use the keys that the sync init call loaded.
 */
package com.torbenix.unisdk.ejoypay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.torbenix.ejoysdk.utils.JsonUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.ejoypay.security.RSASignature;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  VendorSDK extends SDKProxyBase {

	private static final String TAG="EJOYPAY";
	private static final String VENDOR_NAME = "EJOYPAY";
	/**
	 * Call-type strings matched by jsonSyncCall and jsonAsyncCall.
	 */
	private static final String SYNC_EJOYPAY_INT="SYNC_EJOYPAY_INT";
	private static final String ASYNC_ALIPAY = "ASYNC_ALIPAY";
	private static final String ASYNC_SIGN_DATA = "ASYNC_PAY_SIGN_DATA";
	private static final String ASYNC_VERIFY_SIGN = "ASYNC_PAY_VERIFY_DATA";
	
	/**
	 * Field names read from request JSON and written into result JSON.
	 */
	private static final String LUA_KEY_PAY_INFO="payInfo";
	private static final String LUA_KEY_ORDER_ID="order_id";
	private static final String LUA_KEY_RESULT_EXT="result_ext";
	private static final String LUA_KEY_ALIPAY_RESULT="alipay_result";
	private static final String LUA_KEY_RESULT="result";
	private static final String LUA_KEY_ALIPAY_RESULT_STATUS="resultStatus";
	private static final String LUA_KEY_ALIPAY_RESULT_MEMO="memo";
	private static final String LUA_KEY_LAUNCH_ALIPAY_RESULT="launch_alipay_result";
	private static final String LUA_KEY_SIGN_RESULT="sign";
	private static final String LUA_KEY_VERIFY_SIGN_RESULT="verify_sign_result";

	/**
	 * Names of the Bundle entries that the native library fills; they are used only as lookup keys
	 * in initSecurityConfig.
	 */
	private static final String PRI_KEY="m90HXFxcanvas9PMK1w4fCjRc=";
	private static final String PUB_KEY="m90sejqeV9game.comkxH8Yt1n9oQ==";
	
	/**
	 * Set only when NativeApi.Initialize returns 0; read by the sign and verify calls.
	 */
	private String priKey;
	private String pubKey;
	
	/**
	 * Becomes true only when initPaySDK returns 0, so a failed init is attempted again on the next
	 * SYNC_EJOYPAY_INT call.
	 */
	private boolean hasInit;

	private static final int SDK_PAY_FLAG = 101;
	private Handler      mHandler;

	/**
	 * Static, so it is shared by every instance; every reply and event is sent through it.
	 */
	private static SDKDelegate mSDKDelegate;

	@Override
	public String getSDKName() {
		return VENDOR_NAME;
	}

	@Override
	public String getSDKVersionName() {
		return "1.0.0";
	}

	@Override
	protected void vendorInit(final Activity activity, JSONObject config,
			InitListener initListener, SDKDelegate delegate)
	{
		LogUtil.d(VENDOR_NAME, "vendorInit begin");
		LogUtil.d(VENDOR_NAME, config.toString());
		mSDKDelegate = delegate;
		// Reports success at once; keys are loaded later by the SYNC_EJOYPAY_INT call.
		onVendorInitSuccess();
	}

	@Override
	protected void vendorExit(Activity activity) {
	}

	/**
	 * Returns 0 on success, 7004101 when the native call returns -1, 7004102 for any other nonzero
	 * result or a missing key, and 7004000 when anything throws.
	 */
	private int initSecurityConfig(Context context) {

		int ret = 0;

		try {
			// The library must be loaded before NativeApi is called; a load failure throws an
			// Error, which the Throwable catch turns into 7004000.
			System.loadLibrary("eipsdk");
			// The native library fills the bundle with the RSA key pair
			Bundle rsabundel = new Bundle();
			int result = NativeApi.Initialize(context, rsabundel, context.getAssets(), context.getFilesDir().getAbsolutePath());
			switch (result) {
			case 0:
				priKey = rsabundel.getString(PRI_KEY);
				pubKey = rsabundel.getString(PUB_KEY);
				// Logs only whether each key is present, never its value.
				LogUtil.d(TAG, "private key loaded >> " + !TextUtils.isEmpty(priKey));
				LogUtil.d(TAG, "public key loaded >> " + !TextUtils.isEmpty(pubKey));
				if (TextUtils.isEmpty(priKey) || TextUtils.isEmpty(pubKey)) {
					ret = 7004102;
				}

				break;

			case -1:
				ret = 7004101;
				break;

			default:
				ret = 7004102;
				break;
			}

		} catch (Throwable e) {
			ret = 7004000;
			LogUtil.d(TAG, "init security config error!");
			e.printStackTrace();
		}


		return ret;
	}

	/**
	 * Builds the result handler, then loads the keys and returns that load's code; synchronized
	 * because it can be reached from both the sync init and the pay call.
	 */
	private synchronized int initPaySDK() {
		// Bound to the main looper, so the delegate event fires on the UI thread even though payV2
		// runs on a worker thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SDK_PAY_FLAG) {
					try {

						@SuppressWarnings("unchecked")
						Map<String, String> result = (Map<String, String>) msg.obj;
						String orderId = msg.getData().getString(LUA_KEY_ORDER_ID);

						JSONObject json = new JSONObject();
						json.put(LUA_KEY_ORDER_ID, orderId);
						json.put(LUA_KEY_ALIPAY_RESULT_STATUS, result.get(LUA_KEY_ALIPAY_RESULT_STATUS));
						json.put(LUA_KEY_RESULT, result.get(LUA_KEY_RESULT));
						json.put(LUA_KEY_ALIPAY_RESULT_MEMO, result.get(LUA_KEY_ALIPAY_RESULT_MEMO));
						json.put(LUA_KEY_RESULT_EXT, new JSONObject(result));
						// Sent as an event named alipay_result, separate from the async callback
						// for this call.
						mSDKDelegate.onEvent(VENDOR_NAME, LUA_KEY_ALIPAY_RESULT, json.toString(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		return initSecurityConfig(getActivity());
	}

	@Override
	public void jsonAsyncCall(String pCallType, int pCbId, String json,
			byte[] bin) {
		LogUtil.d(getSDKName(), "jsonAsyncCall received, cbID:" + pCbId + ", callType:" + pCallType + ", json:" + json);

		final JSONObject reqJsonObj = JsonUtil.toJSONObject(json);
		switch (pCallType) {
		case ASYNC_ALIPAY: {
			final String payInfo = reqJsonObj.optString(LUA_KEY_PAY_INFO);
			final String orderId = reqJsonObj.optString(LUA_KEY_ORDER_ID);


			if (TextUtils.isEmpty(payInfo)) {
				LogUtil.e(TAG, "pay info is empty");
				onAsyncCallback(pCbId, false, new JSONObject(), 7004104, "pay info is empty");
				return;
			}

			// Lazily creates the handler so payment can proceed without a prior sync init; the
			// key-load code returned here is not used.
			if (mHandler == null) initPaySDK();
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(getActivity());
					Map<String, String> result = alipay.payV2(payInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;

					// The order id travels in the message Bundle because the result map holds only
					// the payment outcome.
					Bundle bundle = new Bundle();
					bundle.putString(LUA_KEY_ORDER_ID, orderId);
					msg.setData(bundle);

					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();

			JSONObject data = new JSONObject();
			try {
				data.put(LUA_KEY_LAUNCH_ALIPAY_RESULT, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Confirms only that the payment was launched; the outcome comes later through the
			// handler event.
			onAsyncCallback(pCbId, true, data, 0, null);

		} break;

		case ASYNC_SIGN_DATA: {
			String content = reqJsonObj.optString("content");
			if (TextUtils.isEmpty(content)) {
				LogUtil.e(TAG, "sign content is empty");
				onAsyncCallback(pCbId, false, new JSONObject(), 7004105, "sign content is empty");
				return;
			}

			try {
				// Uses the private key loaded by initSecurityConfig; a failure is reported with
				// code 7004106.
				String sign = RSASignature.sign(content, priKey);

				JSONObject data = new JSONObject();
				data.put(LUA_KEY_SIGN_RESULT, sign);
				onAsyncCallback(pCbId, true, data, 0, null);
			} catch (Exception e) {
				e.printStackTrace();
				onAsyncCallback(pCbId, false, new JSONObject(), 7004106, e.getMessage());
			}

		} break;

		case ASYNC_VERIFY_SIGN: {
			String content = reqJsonObj.optString("content");
			String sign = reqJsonObj.optString("sign");

			if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
				LogUtil.e(TAG, "verify content or sign is empty");
				onAsyncCallback(pCbId, false, new JSONObject(), 7004105, "verify content or sign is empty");
				return;
			}

			try {
				boolean verifyResult = RSASignature.verify(content, sign, pubKey);

				JSONObject data = new JSONObject();
				// A signature that does not match is still a successful call carrying false; only
				// an exception yields 7004107.
				data.put(LUA_KEY_VERIFY_SIGN_RESULT, verifyResult);
				onAsyncCallback(pCbId, true, data, 0, null);
			} catch (Exception e) {
				e.printStackTrace();
				onAsyncCallback(pCbId, false, new JSONObject(), 7004107, e.getMessage());
			}
		} break;

		default:
			// Unknown call types are only logged, and no callback is sent.
			LogUtil.d(getSDKName(), "not implemented callType=" + pCallType);
		}
	}


	/**
	 * On success this sends {"code":code,"body":data}; on failure it sends
	 * {"code":7004105,"body":{"error_code":7004105,"error_msg":"...","fail_data":{}}}.
	 */
	private void onAsyncCallback(int callbackId, boolean success, JSONObject data, int code, String errorMsg) {
		LogUtil.d(TAG, "onAsyncCallback, result:" + success + ", data:" + data + ", code:" + code + ", msg:" + errorMsg);

		try {
			JSONObject failBody = new JSONObject();
			failBody.put("error_code", code);
			failBody.put("error_msg", errorMsg);
			failBody.put("fail_data", data);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("code", code);
			jsonObj.put("body", success ? data : failBody);

			LogUtil.d(TAG, "onAsyncCallback, " + jsonObj.toString());
			mSDKDelegate.onAsyncCallResult(getSDKName(), callbackId, jsonObj.toString(), null);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public String jsonSyncCall(String callType, String json, byte[] bytes) {
		// Only SYNC_EJOYPAY_INT is handled and it returns {"code":ret}; every other call type
		// returns null.
		LogUtil.d(getSDKName(), "jsonAsyncCall received, callType:" + callType + ", json:" + json);

		int ret = 0;
		JSONObject config = null;

		switch (callType) {
		case SYNC_EJOYPAY_INT:
			LogUtil.d(TAG, "try init pay sdk");
			// After a successful init, ret stays 0, so later calls return {"code":0} without
			// loading the keys again.
			if (!hasInit) {
				ret = initPaySDK();
				hasInit = ret == 0;
			}

			try {
				config = new JSONObject();
				config.put("code", ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return config != null ? config.toString() : null;
	}

}
