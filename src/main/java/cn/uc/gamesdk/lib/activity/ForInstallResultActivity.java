/*
 * Launches an install intent for an APK and reports success once the system broadcasts that the
 * APK's package was added or replaced. onCreate reads the package name from the APK at the start
 * Intent's data path and registers a receiver on the application context. The inherited onResume
 * then starts the install intent for result. Whichever arrives first, the broadcast or
 * onActivityResult, sets mReceivedResult, notifies the listener and finishes, and the other is
 * ignored.
 */
package cn.uc.gamesdk.lib.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.stream.FileUtil;

/**
 * 仅用来安装程序, 启动程序使用ProxyActivity
 *
 */
public class ForInstallResultActivity extends ForResultActivity {
    /**
     * Package name read from the APK file; the receiver only acts on broadcasts whose data string
     * names exactly this package.
     */
    private String mTargetPackageName = "";
    @SuppressWarnings("ConstantConditions")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReceivedResult) {
                UCLog.debug(TAG, "onReceive", "已经接收过结果了,放弃此广播");
                // Unregistering here means the later call in onDestroy can throw, which is why
                // that call is wrapped in a catch.
                AppContextHelper.appContext().unregisterReceiver(this);
                return;
            }
            if (intent == null) {
                UCLog.debug(TAG, "onReceive", "intent is null");
                return;
            }
            String dataString = intent.getDataString();
            if (dataString == null || mTargetPackageName == null || !dataString.equals("package:" + mTargetPackageName)) {
                return;
            }
            UCLog.debug(TAG, "onReceive", "接收到" + mTargetPackageName + "安装成功广播");
            mReceivedResult = true;
            if (mListener != null) {
                // A broadcast carries no activity result, so the listener gets RESULT_OK with the
                // original install Intent as data.
                mListener.onResult(mRequestCode, Activity.RESULT_OK, mIntent);
            }
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();
        mTargetPackageName = extractApkFilePackageName(startIntent);
        UCLog.debug(TAG, "onCreate", "请求安装" + mTargetPackageName);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        AppContextHelper.appContext().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        int targetSdkVersion = cn.uc.gamesdk.lib.AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;
        // On API 24 and above, when the app also targets 24 or above, the intent is wrapped in a
        // chooser. The request code is kept, so the result still reaches onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {
            Intent chooser = Intent.createChooser(intent, "请选择打开方式");
            super.startActivityForResult(chooser, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AppContextHelper.appContext().unregisterReceiver(mReceiver);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Returns null when the Intent has no data, the file at its path does not exist, or
     * archivePackageInfo gives no package name.
     */
    private String extractApkFilePackageName(Intent startIntent) {

        Uri uri = startIntent.getData();
        if (uri != null) {
            String path = uri.getPath();
            if (FileUtil.exist(path)) {
                PackageInfo packageInfo = AppContextHelper.archivePackageInfo(path);
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                    return packageInfo.packageName;
                }
            }
        }

        return null;
    }
}
