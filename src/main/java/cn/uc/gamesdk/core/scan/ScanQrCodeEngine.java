/*
 * Runs a QR scan from the camera permission check through to a published outcome. scanQrCode
 * checks the CAMERA permission, asks for it or shows a settings prompt when it is missing, and
 * otherwise opens the scan screen through startScanQRCode. The scan screen reports back through
 * OnResultCallback, and a scanned string goes to decode, which hands "auth" payloads to
 * AccountCommander and "order" payloads to PayCommander. Every outcome ends in publishErr or
 * publishSuccess, which send a stat record and publish event 30001 or 30002 with the type "auth",
 * "order" or "unknown". All members are static and keep no state between scans.
 */
package cn.uc.gamesdk.core.scan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.uc.gamesdk.bridge.permission.PermissionResultCallbackBridge;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.permission.PermissionUtils;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.loader.commanders.pay.PayCommander;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.utils.base.AppContextHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 扫码功能
 */
public class ScanQrCodeEngine {

	public static final String METHOD_SCAN = "scanQrCode";
	private static final String TAG = "ScanQrCodeEngine";

	/** 扫码请求 */
	private static final int PERMISSION_SCENE_ID_SCAN = 101;

	/**
	 * 显示获取相机权限提示框
	 */
	private static void showSettingsDialog(Activity activity) {
		// The button listener outlives this call, so it holds the activity weakly. If the activity
		// is gone when the button is pressed, no scan screen opens and only a warning is logged.
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog can only be closed by its single button, and that button opens the scan
		// screen without checking the permission again.
		builder.setMessage("请在系统设置中开启应用的拍照权限").setCancelable(false)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Activity activity = activityRef.get();
						if (null != activity) {
							startScanQRCode(activity);
						} else {
							UCLog.warn(TAG, "showSettingsDialog", "dialog close with activity is null, not show qrcode view!");
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 真实跳转到扫码页面
	 *
	 * @param activity 跳转到扫码页面
	 */
	private static void startScanQRCode(Activity activity) {
		// Records scan-page entry with result 1; the permission-denied paths send the same biz id
		// with result 0.
		StatInfo.obtain().setBizId(19000101L).setBizResult(1).send();
		// Each callback logs an analytics item with status 0 for a result, 1 for an error or 2 for
		// a cancel. Errors and cancels are published with type "unknown" and codes 1000 and 1006.
		ScanQrCodeActivity.start(null, new OnResultCallback() {
			public void onScanError(Exception e) {
				UCLog.error(TAG, "scanQrCode", "onScanError:" + e.getMessage());
				// 扫描失败
				AcLogHelper.newAnalStatLogItem("scanQrCode").add("status", "1")
                        .add("errorCode", e.getMessage()).commit();
				// The exception message is used both as the logged errorCode and as the published
				// message, and getMessage may return null.
				publishErr("unknown", 1000, e.getMessage());
			}

			public void onScanResult(String result) {
				AcLogHelper.newAnalStatLogItem("scanQrCode").add("status", "0").commit();
				decode(result);
			}

			public void onScanCancel() {
				UCLog.error(TAG, "scanQrCode", "onScanCancelled");
				// 取消扫码
				AcLogHelper.newAnalStatLogItem("scanQrCode").add("status", "2").commit();
				publishErr("unknown", 1006, "扫码操作取消！");
			}
		});
	}

	/**
	 * 跳转到扫码页面，若没有权限则先请求权限
	 *
	 * @param activity 发起请求的
	 */
	public static void scanQrCode(final Activity activity) {
		// There are three paths. If the permission is held, the scanner opens at once. If it is
		// missing but can be requested, it is requested. Otherwise only the settings dialog is
		// shown and no error is published.
		if (!PermissionUtils.checkPermission(Manifest.permission.CAMERA)) {
			if (PermissionUtils.needRequestPermission()) {
				// The scanner is started only from finished, which reads the grant from the bundle
				// under the permission name; onGranted only logs.
				PermissionUtils.requestPermissionsForResult(new String[]{Manifest.permission.CAMERA}, new PermissionResultCallbackBridge() {
					@Override
					public void onGranted(String permission) {
                        UCLog.debug("onGranted");
					}

					@Override
					public void onDenied(String permission) {
						// On denial the settings prompt appears and a 1002 error is published at
						// once, before the user touches the prompt.
						showSettingsDialog(activity);
						publishErr("unknown", 1002, "has no camera permission!");
						StatInfo.obtain().setBizId(19000101L).setBizResult(0).send();
					}

					// 请求权限后的回调
					@Override
					public void finished(Bundle bundle) {
						// 拍照
						if (bundle.getBoolean(Manifest.permission.CAMERA, false)) {
							startScanQRCode(activity);
						} else {
							StatInfo.obtain().setBizId(19000101L).setBizResult(0).send();
							UCLog.error(TAG, "scanQrCode", "onScanError has no permission!");
							publishErr("unknown", 1002, "has no camera permission!");
						}
					}
				}, null, PERMISSION_SCENE_ID_SCAN);

			} else {
				showSettingsDialog(activity);
			}

		} else {
			startScanQRCode(activity);
		}
	}

	/**
	 * Implemented anonymously in startScanQRCode; through it the scan screen reports an error, the
	 * raw scanned text or a cancellation.
	 */
	interface OnResultCallback {
		void onScanError(Exception error);

		void onScanResult(String result);

		void onScanCancel();
	}

	/**
	 * On a successful decode, the result's type picks the flow. A type other than "auth" or
	 * "order" still records decode success but publishes nothing.
	 */
	private static void decode(String value) {
		ScanQrCodeDecoder.decode(value, new ScanQrCodeDecoder.OnDecodeCallback() {
			@Override
			public void onDecodeSuccess(ScanQrCodeDecoder.QrCodeResult result) {
				StatInfo.obtain().setBizId(19000401L).setBizResult(1).send();
				// Biz id 19000501 is sent with result 1 for an auth code and 0 for an order code,
				// so here the result field tells the flows apart rather than success from failure.
				if ("auth".equals(result.type)) {
					StatInfo.obtain().setBizId(19000501L).setBizResult(1).send();
					AccountCommander.instance().scanAuthSubmitData(result.toBundle(), new UCCallbackListener<Serializable>() {
						@Override
						public void onResult(Bundle bundle) {
							// The outcome is read from the bundle's boolean "result". On failure,
							// "errCode" is read with Bundle.getInt, so an absent code reads as 0,
							// and "errMsg" is read alongside it.
							if (bundle.getBoolean("result")) {
								StatInfo.obtain().setBizId(19000701L).setBizResult(1).send();
								publishSuccess("auth", null);
								AppContextHelper.toast("扫码登录成功");
							} else {
								StatInfo.obtain().setBizId(19000701L).setBizResult(0).send();
								int errCode = bundle.getInt("errCode");
								String errMsg = bundle.getString("errMsg");
								publishErr("auth", errCode, errMsg);
								AppContextHelper.toast(errMsg);
								// 未登录
								if (errCode == 11) {
									// Runs after the error is published and shown, with no
									// listener passed.
									AccountCommander.instance().funcAccountLogout(null);
								}
							}
						}

						@Override
						public void callback(int i, Serializable serializable) {
						}
					});
				} else if ("order".equals(result.type)) {
					StatInfo.obtain().setBizId(19000501L).setBizResult(0).send();
					PayCommander.instance().scanPayGetOrderDetail(result.toBundle(), new UCCallbackListener<Serializable>() {
						@Override
						public void onResult(Bundle bundle) {
							if (bundle.getBoolean("result")) {
								// The order detail string is passed on unchanged under the "data"
								// key of the success event's params.
								String data = bundle.getString("data");
								StatInfo.obtain().setBizId(19000906L).send();
								SDKParams params = new SDKParams();
								params.put("data", data);
								publishSuccess("order", params);
							} else {
								int errCode = bundle.getInt("errCode");
								String errMsg = bundle.getString("errMsg");
								publishErr("order", errCode, errMsg);
								// Code 195 is recorded with result 0 and every other failure with
								// 1, while every failure is still published and shown.
								if (errCode == 195) {
									StatInfo.obtain().setBizId(19000801L).setBizResult(0).send();
								} else {
									StatInfo.obtain().setBizId(19000801L).setBizResult(1).send();
								}
								AppContextHelper.toast(errMsg);
								// 未登录
								if (errCode == 11) {
									AccountCommander.instance().funcAccountLogout(null);
								}
							}
						}

						@Override
						public void callback(int i, Serializable serializable) {
						}
					});
				}
			}

			@Override
			public void onDecodeFailed(int errCode, String errMsg) {
				// The decoder's message is shown as a toast and published with type "unknown"; its
				// code passes through unchanged.
				AppContextHelper.toast(errMsg);
				StatInfo.obtain().setBizId(19000401L).setBizResult(0).send();
				publishErr("unknown", errCode, errMsg);
			}
		});
	}

	/**
	 * Shared failure exit: sends biz id 19001006 with result 0 plus the code and message, then
	 * publishes event 30001 with type, code and message. It is public, so code outside this class
	 * can publish scan errors in the same shape.
	 */
	public static void publishErr(String type, int errCode, String errMsg) {
		StatInfo.obtain()
				.setBizId(19001006L)
				.setBizResult(0)
				.put("errCode", String.valueOf(errCode))
				.put("errMsg", errMsg)
				.send();

		EventPublisher.instance().publish(30001, type, errCode, errMsg);
	}

	/**
	 * Success counterpart of publishErr: the same biz id with result 1, then event 30002 with the
	 * type and params, which are null for auth.
	 */
	private static void publishSuccess(String type, SDKParams params) {
		StatInfo.obtain()
				.setBizId(19001006L)
				.setBizResult(1)
				.send();

		EventPublisher.instance().publish(30002, type, params);
	}
}
