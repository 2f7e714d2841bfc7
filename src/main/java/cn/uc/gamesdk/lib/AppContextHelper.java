/*
 * Holds process-wide static configuration values and the context objects that other code reads
 * through static accessors. Startup code stores contexts via initAppContext, init or
 * initApplication. The service and resource accessors all go through mAppContext, which is null
 * until one of the first two has run, so calling them earlier throws a NullPointerException.
 */
package cn.uc.gamesdk.lib;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class AppContextHelper {
    public static boolean DEBUG = false;

    public static String DB_NAME = "ucgame_sdk";

    public static int DB_VER = 71901;


    public static String WA_ID;

    public static String WA_TEST_ID;

    public static String DC_ID = "JY_2";

    private static Context mAppContext;
    private static Context mContext;
    private static Application mApplication;

    public static void initAppContext(Context context) {
        mAppContext = context;
        // Only an Application context fills mApplication here; any other context leaves it as
        // initApplication set it, or null.
        if (mAppContext instanceof Application) {
            mApplication = (Application) mAppContext;
        }
    }

    public static void initApplication(Application application) {
        mApplication = application;
    }

    public static void init(Context context) {
        mContext = context;
        // An app context already set by initAppContext is kept. This only derives one from the
        // given context when none exists, while a later initAppContext call still replaces it.
        if (mAppContext == null) {
            mAppContext = mContext.getApplicationContext();
        }
    }

    public static Context appContext() {
        return mAppContext;
    }

    public static Context context() {
        return mContext;
    }

    public static Application application() {
        return mApplication;
    }

    public static AssetManager assets() {
        return mAppContext.getAssets();
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager telephonyManager() {
        return (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WifiManager wifiManager() {
        return (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static ContentResolver contentResolver() {
        return mAppContext.getContentResolver();
    }
}
