/*
 * Application subclass that installs MultiDex through reflection while attaching its base context.
 * It looks the class up by name, so startup continues even when the class is absent. Any error is
 * logged, and the app keeps running.
 */
package com.torbenix.ejoysdk;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import cn.dallevan.lingxi.LingxiApplication;

public class EjoySDKApplication extends LingxiApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs after super.attachBaseContext, so the base context is attached first.
            multiDexInstall(base);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Calls MultiDex.install through reflection
    private void multiDexInstall(Context context)
    {
        try
        {
            Class  multiDex   = Class.forName("android.support.multidex.MultiDex");
            Method mainMethod = multiDex.getDeclaredMethod("install",Context.class);
            // install is static, so invoke takes null as its receiver. A missing class or method,
            // or a failing call, only logs a warning.
            mainMethod.invoke(null,context);
        } catch (Exception e)
        {
            Log.w("EjoySDKApplication", "multiDexInstall error=" + e.getMessage());
        }
    }
}
