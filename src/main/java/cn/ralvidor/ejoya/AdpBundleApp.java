package cn.ralvidor.ejoya;

import android.content.Context;

import cn.ralvidor.ejoya.router.SdkManager;

/**
 * The ad bundle's application context, for the plug-ins' resource look-ups.
 */
public class AdpBundleApp {

    public static Context getContext() {
        return SdkManager.getInstance().getAppContext();
    }
}
