/*
 * Runs a camera QR scanner in its own activity and hands the outcome to a static callback. start()
 * stores the callback and launches the activity; scanning runs only between onResume and onPause,
 * and it follows the game activity's orientation. The first result, camera error or close click
 * reports to the callback and then calls finishActivity(). That method nulls the callback, so
 * later events are dropped. A null scan result reports nothing but still closes the screen.
 */
package cn.uc.gamesdk.core.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.utils.ActivityUtils;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.APNUtil;

import com.google.zxing.Result;
import com.uc.qrcode.QrCodeView;

public class ScanQrCodeActivity extends TargetActivity implements
		View.OnClickListener, QrCodeView.OnErrorListener,
		QrCodeView.ResultCallback {
	private static final String TAG = "ScanQrCodeActivity";

	/**
	 * Static because the activity is launched by intent and cannot receive the callback directly.
	 * It is replaced on every start().
	 */
	private static ScanQrCodeEngine.OnResultCallback sOnResultCallback;
	
	private QrCodeView mQrCodeView;
	
	public static boolean start(Params params, ScanQrCodeEngine.OnResultCallback callback) {
		sOnResultCallback = callback;
		String packageName = BundleApp.getInstance().getContext().getPackageName();
		String activityClassName = ScanQrCodeActivity.class.getName();
        return start(packageName, activityClassName);
    }
	
	private static boolean start(String packageName, String activityClassName) {
		// NEW_TASK is required because the launch uses the application context, not an activity.
		return start(packageName, activityClassName, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Returns false only when opening the activity throws. The error goes to Check.d instead of to
	 * the caller.
	 */
	private static boolean start(String packageName, String activityClassName, int flags) {
		try {
			Intent intent = new Intent();
			intent.setFlags(flags | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			ActivityUtils.openActivity(AppContextHelper.appContext(),
					intent, activityClassName);
			return true;
		} catch (Throwable e) {
			Check.d(e);
		}

		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UCLog.debug(TAG, "onCreate", "AccountMainActivity.onCreate");
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.lx_scan_qrcode);
		
		mQrCodeView = new QrCodeView(this, null);
		mQrCodeView.setResultCallback(this);
		mQrCodeView.setOnErrorListener(this);
		
		// The scan frame is a square 70% of the smaller screen side. For example, 1080x1920 gives
		// (int)(1080*0.7) = 756.
		int scanFrameMinSize = (int) (Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 0.7f);
		mQrCodeView.setScanFrameSize(scanFrameMinSize,
				scanFrameMinSize);
		
		final String apnName = APNUtil.getApnName();
		// When the APN name is "none", the network-error text is shown instead of the usual hint.
		if ("none".equalsIgnoreCase(apnName)) {
			mQrCodeView
					.setText(getActivity().getString(R.string.lx_qrcode_neterror));
		} else {
			mQrCodeView
					.setText(getActivity().getString(R.string.lx_qrcode_desc));
		}
		
		ViewGroup qrcodeRoot = (ViewGroup) findViewById(R.id.qrcodeViewContainer);
		qrcodeRoot.addView(mQrCodeView);

		final ImageView closeView = (ImageView) findViewById(R.id.close);
		closeView.setImageResource(R.drawable.lx_close_icon);
		closeView.setOnClickListener(this);
		
		StatInfo
				.obtain()
				.setBizId(19000202L)
				.send();
	}
	
	@Override
	public void onPause() {
		// Stopping in onPause and starting in onResume keeps the camera in use only while the
		// screen is in the foreground.
		super.onPause();
		if(mQrCodeView != null) {
			mQrCodeView.stopScan();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mQrCodeView != null) {
			mQrCodeView.release();
			mQrCodeView = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the orientation of the game activity, not this one. It assumes getCPActivity()
		// returns non-null.
		Activity act = ActivityUtil
				.getCPActivity();
		boolean isLandscape = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		// Follow the game activity's orientation
		if(isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		if (mQrCodeView != null) {
			// Scan mode 0 is used in landscape and 1 in portrait, matching the requested
			// orientation.
			mQrCodeView.setScanMode(isLandscape ? 0 : 1);
			mQrCodeView.startScan();
		}
	}

	/**
	 * @see com.uc.qrcode.QrCodeView.ResultCallback#onResultCallback(com.google.zxing.Result)
	 */
	@Override
	public void onResultCallback(Result result) {
		if (result != null) {
			final String text = result.getText();
			if(sOnResultCallback != null) {
				sOnResultCallback.onScanResult(text);
			}
		}
		finishActivity();
	}

	/**
	 * @see com.uc.qrcode.QrCodeView.OnErrorListener#onCameraError(java.lang.Exception)
	 */
	@Override
	public void onCameraError(Exception exception) {
		if(sOnResultCallback != null) {
			sOnResultCallback.onScanError(exception);
		}
		finishActivity();
	}
	

	public void finishActivity() {
		// The callback is cleared before finishing, so any event that arrives afterwards reaches
		// no one.
		sOnResultCallback = null;
		finish();
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if (vid == R.id.close) {
			// A close click sends a statistics event with result 1 and reports the cancel before
			// closing.
			StatInfo
			.obtain()
			.setBizId(19000303L)
			.setBizResult(1)
			.send();
			if(sOnResultCallback != null) {
				sOnResultCallback.onScanCancel();
			}
			finishActivity();
		}
	}

}
