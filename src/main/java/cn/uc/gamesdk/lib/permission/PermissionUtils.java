/*
 * Gates runtime-permission logic on Android M and delegates checks and requests to the
 * PermissionRequireImpl singleton. The grant methods and beforeLoginReqPermissions pick
 * permissions and a scene, then pass through requestPermissionsForResult. That method wraps the
 * caller's callback in a dynamic proxy that logs request start and end via PermissionStat and
 * attaches a fixed flag to the params. The class also opens the app's permission settings screen,
 * caches the "permissionConfig" preferences for boolean flags, and converts dp to pixels.
 */
package cn.uc.gamesdk.lib.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.uc.gamesdk.bridge.permission.PermissionResultCallbackBridge;
import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 工具类，包含权限判断，权限获取及跳转到应用设置界面
 */
public class PermissionUtils {
    /**
     * Compared ignoring case with MANUFACTURER_NAME, which is read once when the class loads.
     */
    static final String XIAOMI = "xiaomi";
    private static final String MANUFACTURER_NAME = Build.MANUFACTURER;
    /**
     * Evaluated at class initialisation, so AppContextHelper must already supply a context the
     * first time this class is touched.
     */
    private static final int TARGET_SDK = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;
    public static final String SMS_TOAST = "短信发送失败，请获取验证码进行登录";

    // 这里所有权限都由这个方法去判断
    public static boolean hasPermission(String permission) {
        // Below M every permission counts as granted, so callers never request on older devices.
        if (!needRequestPermission()) {
            return true;
        }

        PermissionRequireImpl permissionRequire = PermissionRequireImpl.getInstance();
        return permissionRequire.hasPermission(permission);

    }

    public static boolean checkPermission(String permission) {
        return hasPermission(permission);
    }

    /**
     * With a null callback, proxy stays null, no start record is logged, and null is passed on.
     * Otherwise the proxy is created with the callback class's own loader and the interfaces that
     * class declares. Building MyHandler logs the start record immediately, before the request is
     * made.
     */
    public static void requestPermissionsForResult(String[] permissions, PermissionResultCallbackBridge resultCallback, SDKParams params, int scene) {

        //1. 额外拓展
        MyHandler handler = null;
        PermissionResultCallbackBridge proxy = null;
        if (null != resultCallback) {
            // 加入权限判断打点回调
            handler = new MyHandler(resultCallback, scene);
            proxy = (PermissionResultCallbackBridge)
                    Proxy.newProxyInstance
                            (resultCallback.getClass().getClassLoader(), resultCallback.getClass().getInterfaces(), handler);
        }

        //2. 参数处理
        SDKParams newParams = new SDKParams(params);
        newParams.put("flag", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        PermissionRequireImpl permissionRequire = PermissionRequireImpl.getInstance();

        //3. 调用
        permissionRequire.requestPermissionsForResult(permissions, proxy, newParams);

    }

    /**
     * 登录前请求权限
     */
    public static void beforeLoginReqPermissions(String[] permission, final PermissionResultCallbackBridge resultCallback, SDKParams params) {
        // INIT_SCENE is not final, so its current value at call time is what gets logged.
        requestPermissionsForResult(permission, resultCallback, params, PermissionStat.INIT_SCENE);
    }

    /**
     * 请求短信及读取手机状态权限
     */
    public static void grantSMS(final PermissionResultCallbackBridge resultCallback) {

        // Builds its own params with opendialog set; the same flag is put again inside
        // requestPermissionsForResult.
        String[] permission = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE};
        SDKParams newParams = new SDKParams();
        newParams.put("flag", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        newParams.put("opendialog", true);

        requestPermissionsForResult(permission, resultCallback, newParams, PermissionStat.SMS_SCENE);

    }

    public static void grantWriteAndReadStorage(final PermissionResultCallbackBridge resultCallback) {
        // A storage request with no extra params, logged under SD_SCENE.
        grantWriteAndReadStorage(resultCallback, null);
    }

    public static void grantWriteAndReadStorage(final PermissionResultCallbackBridge resultCallback, SDKParams params) {
        // Only WRITE_EXTERNAL_STORAGE is listed, despite the method name.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        requestPermissionsForResult(permission, resultCallback, params, PermissionStat.SD_SCENE);

    }

    // 通用方式跳转到权限设置界面（所有版本均可使用）
    private static boolean gotoCommonPermissionSettings(Context context) {
        // Opens the app-details screen for this package. NEW_TASK lets a non-activity context
        // start it. Any exception is printed and turned into false.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 小米跳转到权限设置界面
    private static void gotoXiaoMiPermissionSetting(Context context) {
        // Has no try block, so a missing handler for this action throws into
        // gotoPermissionSetting.
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * When the manufacturer matches XIAOMI, the vendor screen is tried first. If it throws, the
     * generic screen is the fallback, and result is whatever that call reports.
     */
    public static boolean gotoPermissionSetting(Context context) {
        boolean result = false;
        try {
            if (PermissionUtils.XIAOMI.equalsIgnoreCase(PermissionUtils.MANUFACTURER_NAME)) {
                gotoXiaoMiPermissionSetting(context);
            } else {
                return gotoCommonPermissionSettings(context);
            }
            result = true;
        } catch (Exception e) {
            result = gotoCommonPermissionSettings(context);
        }
        return result;
    }

    /**
     * Created lazily by the two preference helpers; it is the same file PermissionStat's counters
     * use.
     */
    private static SharedPreferences mSharedPreferences;

    public static void setPreferBoolean(String key, boolean val) {
        if (mSharedPreferences == null) {
            mSharedPreferences = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = PermissionUtils.mSharedPreferences.edit();
        editor.putBoolean(key, val);
        // commit() blocks until the value is written.
        editor.commit();
    }

    public static boolean getPreferBoolean(String key, boolean defVal) {
        if (mSharedPreferences == null) {
            mSharedPreferences = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        }
        return PermissionUtils.mSharedPreferences.getBoolean(key, defVal);
    }

    // dp转像素
    public static int dp2px(float dp) {

        // The dp value is halved before scaling. For example, at density 2.0, dp 10 gives
        // 10/2*2+0.5 = 10.5, which truncates to 10.
        return (int) (dp / 2 * AppContextHelper.appContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Forwards every callback call to the wrapped callback first. When the method name is
     * "finished", it then logs the end record with this handler's id and scene. An exception
     * thrown by the callback propagates out of method.invoke, so no end record is written in that
     * case.
     */
    private static class MyHandler implements InvocationHandler {

        private String mId;
        private PermissionResultCallbackBridge mCallback;
        private int mSceneId;

        private MyHandler(PermissionResultCallbackBridge callback, int scene) {
            mCallback = callback;
            // The id joins toString() with the current millis, tying the start and end records of
            // one request together.
            mId = this.toString() + System.currentTimeMillis();
            mSceneId = scene;
            // 权限请求开始
            PermissionStat.permissionRqStart(mId, mSceneId);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // 执行真正的业务逻辑
            method.invoke(mCallback, args);

            // 做相应的打点
            if ("finished".equals(method.getName())) {
                PermissionStat.permissionRqEnd(mId, mSceneId);
            }

            return null;
        }
    }

    public static boolean needRequestPermission() {
        int targetSdkVersion = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;
        // Reads the target SDK on each call. Both it and the device SDK must be at least M; for
        // example, device 28 with target 22 gives false, so hasPermission reports every permission
        // as granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && targetSdkVersion >= Build.VERSION_CODES.M;
    }
}
