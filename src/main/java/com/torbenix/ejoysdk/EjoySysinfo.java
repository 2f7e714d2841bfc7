package com.torbenix.ejoysdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import cn.uc.gamesdk.util.UtdidUtil;

import com.torbenix.ejoysdk.utils.GpuUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.tasks.TaskPool;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Device and app facts for Lua's SYSINFO_* and GET_* calls. */
public class EjoySysinfo {
    private static final String TAG = "EjoySysinfo";
    private static final String PREFS = "ejoysdk_sysinfo";
    private static JSONObject manualCutoutInfo;

    private static Activity ctx() {
        return EjoySDK.getInstance().getCtx();
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getDeviceWithAndroidId(JSONObject params, byte[] chunk) {
        String id = Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** This install's device id: the UUID kept in the app's preferences. */
    public static String deviceId() {
        return getUuid();
    }

    /** Made once per install and kept. */
    public static synchronized String getUuid() {
        SharedPreferences prefs = ctx().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** The UTDID from the device-id SDK, as the game SDK reads it. */
    public static String getUtdid() {
        return UtdidUtil.getUtdid(ctx());
    }

    /** The OAID (MSA) SDK is not linked into the shell: no value. */
    public static String getOAID() {
        return null;
    }

    /** Google Play services' advertising id, when that library is in the app; else null. Blocks: not on the UI thread. */
    public static String getGoogleAdvertisingId() {
        try {
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, ctx());
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable e) {
            LogUtil.d(TAG, "no advertising id: " + e);
            return null;
        }
    }

    public static void getGoogleAdvertisingIdAsync(final int cbid) {
        TaskPool.postNetworkTaskHigh(() -> {
            String id = getGoogleAdvertisingId();
            LuaCall.onAsyncCallResponse(cbid, id != null ? json("value", id) : new JSONObject(), null);
        });
    }

    /** {level, scale, charging, temperature} now. */
    public static JSONObject getBattery() {
        return new EjoySDK.BatteryInfo(ctx().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED))).convertJsonObj();
    }

    /** The battery now, with its percent. */
    public static void getBatteryV2(int cbid) {
        JSONObject battery = getBattery();
        int level = battery.optInt("level", -1);
        int scale = battery.optInt("scale", -1);
        try {
            battery.put("percent", level >= 0 && scale > 0 ? level * 100 / scale : -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(cbid, battery, null);
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info : null;
    }

    /** "NONE", "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (generation unknown) or "OTHER". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "OTHER";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /** The network's own name, e.g. "WIFI" or the mobile subtype ("LTE"); "" with no network. */
    public static String getNetworkTypeName() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
    }

    /** {width, height, density, dpi} of the display in pixels. */
    public static JSONObject getScreen(JSONObject params, byte[] chunk) {
        DisplayMetrics metrics = ctx().getResources().getDisplayMetrics();
        return json("width", metrics.widthPixels, "height", metrics.heightPixels, "density", (double) metrics.density,
                "dpi", metrics.densityDpi);
    }

    /** {total, avail, threshold, low} of the device's memory in bytes. */
    public static JSONObject getMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return json("total", info.totalMem, "avail", info.availMem, "threshold", info.threshold, "low", info.lowMemory);
    }

    private static JSONObject space(File dir) {
        if (dir == null) {
            return json("total", 0, "free", 0);
        }
        StatFs stat = new StatFs(dir.getPath());
        return json("total", stat.getTotalBytes(), "free", stat.getAvailableBytes());
    }

    /** {total, free} bytes of the app's data storage. */
    public static JSONObject getStorage(Context context) {
        return space(context.getFilesDir());
    }

    /** {internal: {total, free}, external: {total, free}}. */
    public static JSONObject getStorageInfo(Context context) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return json("internal", space(context.getFilesDir()),
                "external", space(mounted ? context.getExternalFilesDir(null) : null));
    }

    /** {version: the GL ES version the device offers, renderer, vendor}. */
    public static JSONObject getOpenGLInfo(JSONObject params, byte[] chunk) {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        JSONObject gpu = GpuUtil.getGpuInfo();
        return json("version", am.getDeviceConfigurationInfo().getGlEsVersion(),
                "renderer", gpu.optString("renderer"), "vendor", gpu.optString("vendor"));
    }

    private static PackageInfo packageInfo() {
        try {
            return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppName() {
        return ctx().getApplicationInfo().loadLabel(ctx().getPackageManager()).toString();
    }

    public static long getAppVersionCode() {
        PackageInfo info = packageInfo();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getAppVersionName() {
        return packageInfo().versionName;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPackageName() {
        return ctx().getPackageName();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The facts that don't change while the app runs, in one object. */
    public static JSONObject getDeviceStaticInfo() {
        return json("brand", getBrand(), "model", getModel(), "manufacturer", Build.MANUFACTURER,
                "os_version", getOSVersion(), "sdk_int", Build.VERSION.SDK_INT, "abis", String.join(",", Build.SUPPORTED_ABIS),
                "cpu_cores", Runtime.getRuntime().availableProcessors(),
                "memory_total", getMemory(ctx()).optLong("total"), "screen", getScreen(null, null),
                "package_name", getPackageName(), "app_version_name", getAppVersionName(),
                "app_version_code", getAppVersionCode());
    }

    /** {connected, ssid, rssi, link_speed} of the Wi-Fi connection. */
    public static JSONObject getWifiInfo() {
        WifiManager wifi = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        NetworkInfo network = activeNetwork();
        boolean connected = network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
        if (info == null) {
            return json("connected", connected);
        }
        return json("connected", connected, "ssid", info.getSSID(), "rssi", info.getRssi(),
                "link_speed", info.getLinkSpeed());
    }

    /** {operator, sim_operator, network_type} of the mobile network. */
    public static JSONObject getMobileInfo() {
        TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return new JSONObject();
        }
        return json("operator", tm.getNetworkOperatorName(), "sim_operator", tm.getSimOperatorName(),
                "network_type", getNetworkType());
    }

    public static boolean isVPNConnected() {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? cm.getActiveNetwork() : null;
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * {has_cutout, top, bottom, left, right} (pixels) of the display cutout, as Lua set it with UPATE_CUTOUT_INFO
     * if it did, else as the window reports it.
     */
    public static JSONObject getCutoutInfo() {
        if (manualCutoutInfo != null) {
            return manualCutoutInfo;
        }
        Rect safe = new Rect();
        WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? ctx().getWindow().getDecorView().getRootWindowInsets() : null;
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        if (cutout != null) {
            safe.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom());
        }
        return json("has_cutout", cutout != null, "top", safe.top, "bottom", safe.bottom, "left", safe.left,
                "right", safe.right);
    }

    public static void setManualCutoutInfo(JSONObject params) {
        manualCutoutInfo = params;
    }

    public static boolean hasPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** {url}: whether an installed app opens it. */
    public static boolean canOpenUrl(JSONObject params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.optString("url")));
        return intent.resolveActivity(ctx().getPackageManager()) != null;
    }

    /** {url}: opens it in the app that handles it (the browser for a web address). */
    public static void openUrl(JSONObject params, byte[] chunk) {
        try {
            ctx().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.optString("url"))));
        } catch (Exception e) {
            LogUtil.e(TAG, "openUrl failed: " + e);
        }
    }
}
