/*
 * Keeps process-wide static references to an application context, a second context and the
 * Application, and hands out common system services from the application context. Either
 * initAppContext or init must run before the service accessors, because they all dereference
 * appContext.
 */
package cn.uc.gamesdk;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class AppContextHelper {
    private static Context appContext;
    private static Context context;
    private static Application application;

    /**
     * Also records the Application when the given context is one, so application() works without a
     * call to initApplication.
     */
    public static void initAppContext(Context context) {
        appContext = context;
        if (appContext instanceof Application) {
            application = (Application) appContext;
        }
    }

    public static void initApplication(Application application) {
        AppContextHelper.application = application;
    }

    /**
     * Fills appContext only when initAppContext has not already set it; the given context itself
     * is what context() later returns.
     */
    public static void init(Context context) {
        AppContextHelper.context = context;
        if (appContext == null) {
            appContext = AppContextHelper.context.getApplicationContext();
        }
    }

    public static Context appContext() {
        return appContext;
    }

    public static Context context() {
        return context;
    }

    public static Application application() {
        return application;
    }

    /**
     * These accessors throw NullPointerException until appContext has been set by one of the init
     * methods.
     */
    public static AssetManager assets() {
        return appContext.getAssets();
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) appContext.getSystemService("connectivity");
    }

    public static TelephonyManager telephonyManager() {
        return ((TelephonyManager) appContext.getSystemService("phone"));
    }

    public static PackageManager packageManager() {
        return appContext.getPackageManager();
    }

    public static String packageName() {
        return appContext.getPackageName();
    }

    public static WifiManager wifiManager() {
        return (WifiManager) appContext.getSystemService("wifi");
    }

    public static ContentResolver contentResolver() {
        return appContext.getContentResolver();
    }
}
