package cn.uc.gamesdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.WindowManager;

/**
 * 处理Activity常用的方法.
 */
public interface IActivityMethod
{
    /**
     * @see Activity#onNewIntent(android.content.Intent)
     * @param intent
     */
    void onNewIntent(Intent intent);

    /**
     * @see Activity#onPause
     */
    void onPause();

    /**
     * @see Activity#onResume
     */
    void onResume();

    /**
     * @see Activity#onStop
     */
    void onStop();

    /**
     * @see Activity#isFinishing()
     * @return is finishing;
     */
    boolean isFinishing();

    /**
     * @return activity;
     */
    Activity getActivity();

    /**
     * @see Activity#getWindowManager()
     * @return windowManager;
     */
    WindowManager getWindowManager();

    /**
     * run ui thread;
     */
    void runOnUiThread(Runnable r);

    /**
     * Low memory.
     */
    void onLowMemory();

    /**
     * @see Activity#getAssets()
     * @return assetManager;
     */
    AssetManager getAssets();

    /**
     * OnDestroy.
     */
    void onDestroy();
}
