/*
 * Runs a runtime-permission request for the SDK and reports each permission's outcome to a
 * caller-supplied callback. requestPermissionsForResult drops permissions that are already
 * granted. If the platform needs runtime requests, it launches PermissionRequireActivity with the
 * rest; otherwise it reports at once. attach, requestPermissions and onRequestPermissionsResult
 * are the entry points for the hosting activity: they open system settings, show an explanation
 * dialog, or ask the system, then re-check every permission and post the results on the UI thread.
 * All state lives in one singleton, and the static status and activityFinished flags are reset at
 * the start of each request.
 */
package cn.uc.gamesdk.lib.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import cn.uc.gamesdk.bridge.permission.PermissionResultCallbackBridge;
import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.activity.PermissionRequireActivity;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.pattern.Observer;
import cn.uc.gamesdk.lib.permission.combatible.ActivityCompat;
import cn.uc.gamesdk.lib.system.ForeBackgroundState;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.security.AppOpsChecker;

import java.util.Arrays;

public class PermissionRequireImpl {

    private static final String TAG = PermissionRequireImpl.class.getSimpleName();


    /**
     * Passed to ActivityCompat.requestPermissions and also put in the launch intent under
     * REQUEST_MODE; onRequestPermissionsResult never compares it, so any request code is handled
     * the same way.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;


    private static final String REQUEST_MODE = "requestMode";


    /**
     * Read once at class load; checkPermission compares it case-insensitively with "xiaomi".
     */
    private static final String MANUFACTURER_NAME = Build.MANUFACTURER;

    /**
     * Holds only the latest request's callback, so a new request replaces any earlier one that is
     * still waiting.
     */
    private PermissionResultCallbackBridge mPerResultCallBack;
    /**
     * Set by attach and cleared by openActivity and onRequestPermissionsResult, so it refers only
     * to the activity of the current request.
     */
    private Activity mProxyActivity;

    /**
     * Reset to 0 for each request and set to 4 whenever safeDestoryActivity finishes a live
     * activity or the settings button is pressed.
     */
    private static int status = 0;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    private boolean isRegisterActivityLife = false;
    /**
     * Defaults apply until the first request replaces them through getConfig.
     */
    private PermissionConfig mPermissionConfig = PermissionConfig.BuildConfig.defaultBuild();
    private Dialog mDialog;
    private String[] mDialogPermissions;

    /**
     * Becomes true once the current request's activity has been closed by a result or a dialog
     * button; while it is true, openActivity does nothing, which stops a second launch for the
     * same request.
     */
    private static boolean activityFinished = false;


    private static final String PROXY_NAME = "cn.uc.gamesdk.activity.ProxyActivity";
    private static final int OP_SEND_SMS = 20;


    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private PermissionRequireImpl() {
    }

    /**
     * A holder class: the JVM initializes it on the first getInstance call, which creates INSTANCE
     * exactly once.
     */
    private static class SingleInstance {
        private static final PermissionRequireImpl INSTANCE = new PermissionRequireImpl();
    }

    public static final PermissionRequireImpl getInstance() {
        return SingleInstance.INSTANCE;
    }


    /**
     * Nothing is reported for a null or empty array, because the early return comes before the
     * callback is stored. Example: with ["A","B"] where A is already granted, filtering leaves
     * ["B"], and only B ever reaches the callback. If both are granted, the empty array goes to
     * hasPermissionWork, and the callback receives only finished with an empty Bundle.
     */
    public void requestPermissionsForResult(String[] permission, PermissionResultCallbackBridge callback, SDKParams params) {
        UCLog.debug(TAG, "requestPermissionsForResult", "request permissions: " + Arrays.toString(permission));
        final long startTime = System.currentTimeMillis();
        PermissionStat.permissionRqProcess(PermissionStat.STEP_START);

        Context context = null;
        boolean hasUngranted = false;

        if (permission == null || permission.length == 0) return;
        //每次请求清空状态
        status = 0;
        activityFinished = false;

        // Must run before openActivity, because the launch intent takes its flags from this
        // config.
        mPermissionConfig = getConfig(params);
        //保存权限回调
        mPerResultCallBack = callback;
        context = AppContextHelper.appContext();
        //权限过滤处理
        permission = filterPermission(permission);
        hasUngranted = permission.length > 0;
        PermissionStat.permissionRqProcess(PermissionStat.STEP_JUDGE);
        // When runtime requests are not needed but some permissions are still missing,
        // hasPermissionWork re-checks them and reports them as denied without any UI.
        if (PermissionUtils.needRequestPermission() && hasUngranted) {
            PermissionStat.permissionRqProcess(PermissionStat.STEP_OPEN_ACTIVITY);
            openActivity(context, permission);
        } else {
            hasPermissionWork(permission);
        }
        // Measures only the synchronous part; the activity launch and the callbacks happen later.
        PermissionStat.judgeTimeCount(System.currentTimeMillis() - startTime);
    }


    /**
     * Keeps only the permissions that are not granted, in input order, by joining them with commas
     * and splitting again. For example, ["A","B","C"] with B granted gives "A,C" and then
     * ["A","C"]. An empty builder returns a zero-length array instead of being split.
     */
    private String[] filterPermission(String[] permission) {
        int cout = 0;
        StringBuilder sbPerm = new StringBuilder();
        for (String perm : permission) {
            if (!hasPermission(perm)) {
                if (cout == 0) {
                    sbPerm.append(perm);
                } else {
                    sbPerm.append(",");
                    sbPerm.append(perm);
                }
                /**
                 * 统计系统失败回调
                 */
                PermissionStat.beforeSysAsk(perm, 0);
                cout++;
            } else {
                /**
                 * 统计系统成功回调
                 */
                PermissionStat.beforeSysAsk(perm, 1);
            }
        }
        String permResult = sbPerm.toString();
        if (!TextUtils.isEmpty(permResult)) {
            return permResult.split(",");
        }
        return new String[]{};
    }

    public boolean hasPermission(String perm) {
        UCLog.debug(TAG, "hasPermission", "check permission: " + perm);
        return checkPermission(perm);
    }

    public void attach(Activity activity) {
        mProxyActivity = activity;
    }

    /**
     * Ignores requestCode and grantResults: notifyPermissionsChange re-queries each permission, so
     * the reported state is the one current when the posted task runs. Setting activityFinished
     * before finishing blocks openActivity from relaunching for this request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UCLog.debug(TAG, "onRequestPermissionsResult", "权限回调通知：" + Arrays.toString(permissions) + ",result: " + Arrays.toString(grantResults));
        notifyPermissionsChange(mProxyActivity, permissions);
        if (mProxyActivity != null) {
            activityFinished = true;
            mProxyActivity.finish();
            mProxyActivity = null;
        }
    }

    /**
     * A null params gives the defaults. Otherwise the stored "disableDialog" preference, written
     * when the user ticks the dialog's checkbox, overrides "opendialog". The flag defaults to
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from the
     * application context, as openActivity does.
     */
    private PermissionConfig getConfig(SDKParams params) {
        PermissionConfig config = null;
        if (params == null) {
            config = PermissionConfig.BuildConfig.defaultBuild();
        } else {
            boolean disableDialog = PermissionUtils.getPreferBoolean("disableDialog", false);
            boolean openDialog = params.get("opendialog", Boolean.valueOf(false)).booleanValue();
            boolean gotoSetting = params.get("goToSetting", Boolean.valueOf(false)).booleanValue();
            int flage = params.get("flag", Integer.valueOf(Intent.FLAG_ACTIVITY_NEW_TASK)).intValue();
            if (disableDialog) {
                openDialog = false;
            }
            config = new PermissionConfig.BuildConfig(openDialog, gotoSetting, flage).build();
        }
        return config;
    }


    /**
     * With the default config, the intent flags are FLAG_ACTIVITY_NEW_TASK |
     * FLAG_ACTIVITY_NO_ANIMATION. The stale dialog and proxy references are cleared before the new
     * activity can attach itself.
     */
    private void openActivity(Context context, String[] permission) {
        if (activityFinished) return;
        mDialog = null;
        mProxyActivity = null;
        // 添加Flag，作为代理activty
        Intent intent = new Intent()
                .putExtra("permission", permission)
                .putExtra(REQUEST_MODE, REQUEST_PERMISSION_CODE)
                .setFlags(mPermissionConfig.mFlage | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityUtil.openActivity(context, intent, "", PermissionRequireActivity.class.getName());
        activityFinished = false;
    }

    /**
     * Without a stored callback there is no one to report to, so nothing is posted.
     */
    private void hasPermissionWork(final String[] permission) {
        if (mPerResultCallBack == null) return;
        notifyPermissionsChange(null, permission);
    }


    /**
     * 通知回调
     */
    private void notifyPermissionsChange(final Activity activity, final String[] permissions) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPerResultCallBack == null) return;
                if (permissions != null) {
                    Bundle bundle = new Bundle();
                    for (String s : permissions) {
                        boolean hasGranted = hasPermission(s);
                        if (hasGranted) {
                            UCLog.debug(TAG, "notifyPermissionsChange", s + " 权限已授权");
                            mPerResultCallBack.onGranted(s);
                            /**
                             * 统计动态申请成功回调
                             */
                            PermissionStat.afterSysAsk(s, 1);
                        } else {
                            UCLog.debug(TAG, "notifyPermissionsChange", s + " 权限已拒绝");
                            mPerResultCallBack.onDenied(s);
                            /**
                             * 统计动态申请失败回调
                             */
                            PermissionStat.afterSysAsk(s, 0);
                        }
                        // The Bundle maps each permission name to its rechecked grant state, and
                        // finished receives it after all the per-permission calls.
                        bundle.putBoolean(s, hasGranted);
                    }
                    UCLog.debug(TAG, "notifyPermissionsChange", "完成动态申请授权操作: " + bundle);
                    mPerResultCallBack.finished(bundle);
                    PermissionStat.permissionRqProcess(PermissionStat.STEP_FINISH);
                }
            }
        });
    }

    /**
     * Steps are checked in order. goToSetting opens settings and closes the activity without
     * asking the system. The dialog replaces the system prompt only when this is not the first
     * run, the dialog is enabled, and some missing permission gets no rationale; the first such
     * permission shows one dialog for the whole array. isFirstRequest is evaluated first, so the
     * first call always uses up the first-run flag even when the dialog is disabled.
     */
    public void requestPermissions(final Activity activity, String[] permissions) {
        if (activity == null || permissions == null) return;
        if (mPermissionConfig.isGotoSetting) {
            toSetting(activity);
            safeDestoryActivity(activity);
            return;
        }
        if (!isFirstRequest() && mPermissionConfig.isOpenDialog) {
            for (String p : permissions) {
                if (!hasPermission(p) && !showRationaleUI(activity, p)) {
                    showDialog(activity, permissions);
                    return;
                }
            }
        }
        PermissionStat.permissionRqProcess(PermissionStat.STEP_SYS_ASK);
        UCLog.debug(TAG, "requestPermissions", "请求权限");
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION_CODE);
    }

    private void addActivityLifeCycle(final Activity proxyActivity, final String[] permissions) {
        if (isRegisterActivityLife) return;
        final Context appContext = AppContextHelper.appContext();
        if (appContext instanceof Application) {
            final Application application = (Application) appContext;
            mLifecycleCallbacks = new ActivityLifeSimple() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if (!PROXY_NAME.equalsIgnoreCase(activity.getClass().getName()) && mPerResultCallBack != null) {
                        UCLog.debug(TAG, "addActivityLifeCycle", "游戏重启处理");
                        if (status == 4) {
                            UCLog.debug(TAG, "addActivityLifeCycle", "游戏重启回调");
                            status = 3;
                            notifyPermissionsChange(proxyActivity, permissions);
                        } else {
                            safeDestoryActivity(proxyActivity);
                            openActivity(appContext, permissions);
                            UCLog.debug(TAG, "addActivityLifeCycle", "游戏重启显示设置界面");
                        }
                        application.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
                        isRegisterActivityLife = false;
                        mLifecycleCallbacks = null;
                    } else {
                        if (status == 4 && mPermissionConfig.isGotoSetting) {
                            status = 3;
                            notifyPermissionsChange(proxyActivity, permissions);
                            UCLog.debug(TAG, "addActivityLifeCycle;", "设置回来");
                        }
                        UCLog.debug(TAG, "addActivityLifeCycle", "重启activity:>>>>>>>" + activity.getClass().getName());
                    }
                    super.onActivityResumed(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    application.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
                    isRegisterActivityLife = false;
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (!activityFinished) {
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                safeDestoryActivity(proxyActivity);
                                openActivity(appContext, permissions);
                                UCLog.debug(TAG, "addActivityLifeCycle;", "destroy openActivity");
                            }
                        }, 200);
                    }
                    UCLog.debug(TAG, "addActivityLifeCycle;", "onActivityDestroyed");
                    PermissionStat.permissionRqProcess(PermissionStat.STEP_ACTIVITY_DESTROY);
                }
            };
            application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            isRegisterActivityLife = true;
        }
    }

    /**
     * Finishes only an activity that is not already finishing, and records status 4 when it does.
     */
    private void safeDestoryActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            status = 4;
            activity.finish();
        }
    }

    /**
     * Reads the preference and clears it in the same call, so this returns true only once for as
     * long as the stored preferences last.
     */
    private boolean isFirstRequest() {
        if (PermissionUtils.getPreferBoolean("fisrtRun", true)) {
            PermissionUtils.setPreferBoolean("fisrtRun", false);
            return true;
        }
        return false;
    }

    /**
     * On Xiaomi devices this always reports that a rationale should be shown, so
     * requestPermissions never picks the dialog there.
     */
    private boolean showRationaleUI(Activity activity, String permissions) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions);
        }
    }

    /**
     * The dialog cannot be closed by touching outside it. The back key is consumed and finishes
     * the activity, and ClickListen handles the buttons by view id.
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    private void showDialog(final Activity activity, String[] permissions) {
        UCLog.debug(TAG, "showDialog", "权限管理应用");
        mDialogPermissions = permissions;
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(PermissionDialog.createView(activity, new ClickListen(), permissions));
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!activityFinished) {
                        activityFinished = true;
                        dismissDialog();
                        notifyPermissionsChange(activity, mDialogPermissions);
                    }
                    safeDestoryActivity(activity);
                    return true;
                }
                return false;
            }
        });
        PermissionStat.showDialog();
        PermissionStat.permissionRqProcess(PermissionStat.STEP_SHOW_GUID);
    }


    /**
     * Clearing the field lets later code treat a null dialog as "none showing".
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Each dialog gets its own listener, so switchStatus starts at 0 for each dialog: 1 means the
     * checkbox is ticked and 2 means it is unticked. Only 1 makes a button write "disableDialog",
     * which getConfig later uses to turn the dialog off.
     */
    private class ClickListen implements View.OnClickListener {
        private int switchStatus = 0;

        @Override
        public void onClick(View view) {
            // The click is ignored when the view's context is not an Activity, because both
            // buttons need one to finish.
            if (!(view.getContext() instanceof Activity)) return;
            Activity activity = (Activity) view.getContext();
            switch (view.getId()) {
                // Opens settings: activityFinished and status are set before the activity
                // finishes, so openActivity will not relaunch it.
                case PermissionDialog.PERMISSION_SETTING:
                    activityFinished = true;
                    if (switchStatus == 1) {
                        PermissionUtils.setPreferBoolean("disableDialog", true);
                    }
                    status = 4;
                    dismissDialog();
                    //开启设置界面
                    toSetting(activity);
                    safeDestoryActivity(activity);
                    break;
                // Cancels: the activity is closed without opening settings, and the cancellation
                // is recorded in the statistics.
                case PermissionDialog.CANCEL_DIALOG:
                    activityFinished = true;
                    if (switchStatus == 1) {
                        PermissionUtils.setPreferBoolean("disableDialog", true);
                    }
                    dismissDialog();
                    PermissionStat.cancelDialog();
                    notifyPermissionsChange(activity, mDialogPermissions);
                    safeDestoryActivity(activity);
                    break;

                // The checkbox click only records its new checked state; the preference is written
                // later, when a button is pressed.
                case PermissionDialog.CLOSE_DIALOG:
                    if (!(view instanceof CheckBox)) return;
                    CheckBox box = (CheckBox) view;
                    if (box.isChecked()) {
                        switchStatus = 1;
                        PermissionStat.turnOffShowAgain();
                    } else {
                        switchStatus = 2;
                    }

                    break;
            }
        }
    }

    /**
     * The observer is registered only when the settings screen actually opened, and it unregisters
     * itself on its first update carrying 0. goSetting records the outcome either way.
     */
    private void toSetting(Activity activity) {
        boolean isSuccess = PermissionUtils.gotoPermissionSetting(activity);
        if (isSuccess) {
            ForeBackgroundState.instance().register(new Observer<Integer>() {
                @Override
                public void onUpdate(Observable<Integer> observable, Integer data) {
                    UCLog.debug(TAG, "ForeBackgroundState", data.toString());
                    if (data == ForeBackgroundState.STATE_FOREGROUND) {
                        PermissionStat.settingResult();
                        ForeBackgroundState.instance().unregister(this);
                    }
                }
            });
        }
        PermissionStat.goSetting(isSuccess);
    }

    /**
     * 核心方法
     *
     * @param permission Manifest.permission: ACCESS_FINE_LOCATION等权限
     * @return boolean 有权限返回true，否则false
     */
    private boolean checkPermission(String permission) {
        Context context = AppContextHelper.appContext();
        // On Xiaomi devices, SEND_SMS is decided by the app-ops check rather than by the
        // permission check.
        if (permission.equalsIgnoreCase(Manifest.permission.SEND_SMS) && MANUFACTURER_NAME.equalsIgnoreCase("xiaomi")) {
            return AppOpsChecker.checkOps(context, AppOpsChecker.permissionToOpCode(permission));
        }
        if (PermissionUtils.needRequestPermission()) {
            return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // When runtime requests are not needed, an M-or-later device is still checked through
            // PermissionChecker; below M, every permission is treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return true;
    }

}
