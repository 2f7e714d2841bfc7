package cn.ralvidor.ejoya.router;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The ad platform's hub, as far as the plug-ins see it: the host's application context and whether
 * the host app is a debug build.
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private Context mAppContext;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /** Called by the host before it starts any plug-in. */
    public void init(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /** True when the host app is built debuggable; the ad SDK then logs more. */
    public boolean isDebugMode() {
        return mAppContext != null && (mAppContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
