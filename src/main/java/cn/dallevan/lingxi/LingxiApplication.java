package cn.dallevan.lingxi;

import android.app.Application;

/**
 * The Application of the lingxi channel layer, which the game's EjoySDKApplication extends.
 */
public class LingxiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
