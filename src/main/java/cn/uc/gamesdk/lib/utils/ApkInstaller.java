/*
 * Starts the system package installer for an APK file and reports the outcome through an optional
 * callback. installApk checks the path, then on the UI thread builds an install intent with a
 * readable uri and hands it to a result-forwarding activity; that activity's result code becomes a
 * success flag. isAppInstalled asks the package manager, and installIfApkFile installs only paths
 * that the APK check accepts.
 */
package cn.uc.gamesdk.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.activity.ForInstallResultActivity;
import cn.uc.gamesdk.lib.activity.ForResultActivity;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.pkg.ApkFileUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import com.torbenix.ejoysdk.EjoyFileProvider;

import java.io.File;

public class ApkInstaller {
	private static final String CLASS_NAME = "ApkInstaller";

	public interface Result {
		void onInstallFinished(boolean installResult, int resultCode);
	}

	public static final int APK_FILE_PATH_IS_EMPTY = 101;

	/**
	 * Only a null or empty path is reported at once, with code 101. A non-empty path is not
	 * checked for existence here.
	 */
	public static void installApk(final String apkFilePath, final boolean needFinishedPage,
			final Result result) {
		UCLog.warn(CLASS_NAME, "installApk", String.format("apkFilePath == %s", apkFilePath));
		if (TextUtils.isEmpty(apkFilePath)) {
			if(result != null) {
				result.onInstallFinished(false, APK_FILE_PATH_IS_EMPTY);
			}
			return;
		}
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				// From API 24 a file:// uri may not leave the app: the APK goes through the app's file provider.
				File apk = new File(apkFilePath);
				Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? EjoyFileProvider.getFileUri(AppContextHelper.appContext(), apk) : Uri.fromFile(apk);
				Intent it = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				it.setDataAndType(uri, "application/vnd.android.package-archive");
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				it.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
				// With the default needFinishedPage of true, no result is asked of the installer.
				// Passing false asks it to return one.
				if (false == needFinishedPage) {
					it.putExtra(Intent.EXTRA_RETURN_RESULT, true);
				}
				ForResultActivity.Listener listener = result == null ? null 
						: new ForResultActivity.Listener() {
							@Override
							public void onResult(int requestCode, int resultCode, Intent data) {
								// Only RESULT_OK counts as installed. Any other code, such as a
								// cancel, is passed on unchanged as resultCode.
								boolean installResult = resultCode == Activity.RESULT_OK;
								result.onInstallFinished(installResult, resultCode);
							}
							@Override
							public boolean onStarted(Activity activity) {
								return false;
							}
						};
				ForInstallResultActivity.start(ForInstallResultActivity.class.getName(), it, 0, listener);
			}
		});
	}
	public static void installApk(final String apkFilePath) {
		installApk(apkFilePath, true, null);
	}
	/**
	 * Any lookup failure, such as an unknown package, yields false. GET_UNINSTALLED_PACKAGES also
	 * matches packages that were uninstalled but kept their data.
	 */
	public static boolean isAppInstalled(String packageName) {
		boolean result = false;
		if (StringUtil.isNotEmpty(packageName)) {
			try {
				ApplicationInfo info = AppContextHelper.appContext().getPackageManager()
						.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				if (null != info) {
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	public static void installIfApkFile(String filePath) {
		if (ApkFileUtil.isApk(filePath)) {
			installApk(filePath);
		}
	}
}
