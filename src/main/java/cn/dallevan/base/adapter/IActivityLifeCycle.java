package cn.dallevan.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity callbacks the host forwards; every one is optional, so a side with nothing to do can
 * implement none.
 */
public interface IActivityLifeCycle {
    default void onCreate(Activity activity) {}

    default void onStart(Activity activity) {}

    default void onRestart(Activity activity) {}

    default void onResume(Activity activity) {}

    default void onPause(Activity activity) {}

    default void onStop(Activity activity) {}

    default void onDestroy(Activity activity) {}

    default void onNewIntent(Activity activity, Intent intent) {}

    default void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    default void onSaveInstanceState(Activity activity, Bundle outState) {}

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
