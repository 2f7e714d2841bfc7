/*
 * Starts activities by class name on the UI thread. startActivity wraps a Bundle in a new-task,
 * no-animation intent and hands it to openActivity. openActivity copies the intent, adds the
 * new-task flag where needed, records whether the current top activity is full screen, and posts
 * the launch to UIHandler.
 */
package cn.uc.gamesdk.loader.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

public class ActivityUtils {

    /**
     * 跟随最顶部activity是否全屏
     * 
     * @param intent
     */
    private static void putFullScreenExtra(Intent intent) {
        // Only intents that already carry extras get the flag, because getExtras() returns null
        // for an intent with none.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // A value the caller set explicitly wins over the top activity's state.
        if (intent.getExtras().containsKey("followTopActivityFullScreen")) {
            return;
        }

        Activity topActivity = ActivityDetector.getTopActivityByReflection();
        if (topActivity != null) {
            intent.putExtra("followTopActivityFullScreen",
                    ActivityUtil.isFullScreen(topActivity));
        }
    }

    public static void openActivity(final Context context, Intent setIntent, String activity) {
        // Copying keeps the caller's intent free of the flags and extras added below.
        final Intent intent = setIntent != null ? new Intent(setIntent) : new Intent();

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and an intent
        // with no flags at all gets it too.
        if (!(context instanceof Activity) || intent.getFlags() == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityUtils.putFullScreenExtra(intent);
        intent.setComponent(new ComponentName(context, activity));
        UIHandler.post(new Runnable() {
            public void run() {
                if (context != null) {
                    context.startActivity(intent);
                } else {
                    AppContextHelper.appContext().startActivity(intent);
                }
            }
        });
    }
    
	public static boolean startActivity(final String name,final Bundle params ) {
		try {
			final Intent intent = new Intent();
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (params != null) {
				intent.putExtras(params);
			}
			openActivity(AppContextHelper.appContext(), intent, name);
			// True means the launch was posted, not that the activity has started.
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			Check.d(e);
			return false;
		}
	}
}
