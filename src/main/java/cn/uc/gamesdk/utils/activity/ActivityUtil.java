/*
 * Launches SDK activities and tracks the activity that hosts SDK windows. setCPActivity stores
 * sCPActivity, and getCPActivity returns it only while it is not finishing; otherwise it returns
 * ActivityDetector's main activity. startActivity builds an intent with flags and extras and
 * passes it to openActivity. openActivity copies the intent, adds NEW_TASK when needed, copies the
 * top activity's fullscreen state into an extra, sets the target class and posts the launch to the
 * UI handler. getActivityInfo and isFullScreen are lookups used around these launches.
 */
package cn.uc.gamesdk.utils.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.WindowManager;

import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

public class ActivityUtil {
    public final static String PROXY_NAME = "cn.uc.gamesdk.activity.ProxyActivity";
	/**
	 * 如果CP要将SDK的窗口弹出，则需要此activity引用。即:此为CP传入SDK的activity
	 */
	private static Activity sCPActivity;

	public interface Launcher {
		void launch(Context context, Intent intent);
	}

	private static Launcher LAUNCHER = new Launcher() {

		@Override
		public void launch(Context context, Intent intent) {
			if (context != null && intent != null)
				context.startActivity(intent);
		}
	};

	public static void setCPActivity(Activity activity){
		sCPActivity = activity;
	}
	
	/**
	 * 获取cpActivity，如果activity为空或正在销毁，则返回主activity
	 */
	public static Activity getCPActivity() {
		// An activity that is finishing is treated like a missing one, so callers get the main
		// activity instead.
		if (sCPActivity != null && !sCPActivity.isFinishing()) {
            return sCPActivity;
        } else {
            return ActivityDetector.getMainActivity();
        }
	}
	
	/**
	 * 打开系统chooser，系统会询问使用什么方式（browser、third-party）打开<br>
     **/
	public static void openChooserIntent(Intent intent) {
		Intent it = Intent.createChooser(intent, "请选择打开方式");
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHelper.appContext().startActivity(it);
	}

	/**
	 * Searches only the host app's own manifest activities for an exact match on the fully
	 * qualified name. A null or empty name, no match, or any exception during the lookup gives
	 * null.
	 */
	public static ActivityInfo getActivityInfo(final String activityName) {
		if (StringUtil.isNullOrEmpty(activityName)) {
			Check.d(false);
			return null;
		}
		String packageName = AppContextHelper.appContext()
				.getApplicationInfo().packageName;
		try {
			PackageInfo packageInfo = AppContextHelper
					.packageInfo(packageName);
			if (packageInfo != null) {
				// A package with no activities leaves this array null, which throws inside the try
				// and is caught below, so the result is null.
				for (ActivityInfo activityInfo : packageInfo.activities) {
					if (activityName.equals(activityInfo.name)) {
						return activityInfo;
					}
				}
			}
		} catch (Exception e) {
			Check.d(false);
		}
		return null;
	}

	private static void fillFullScreenAttribute(final Intent intent) {
		// Only an intent that already carries extras is touched; an intent without extras never
		// gets the fullscreen extra, even when the top activity is fullscreen.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		// A value the caller set explicitly wins. Otherwise the top activity found by reflection
		// decides, and if none is found the extra stays absent.
		if (!intent.getExtras().containsKey(
				"followTopActivityFullScreen")) {
			// 如果没传，就默认找
			Activity top = ActivityDetector.getTopActivityByReflection();
			if (top != null)
				intent.putExtra("followTopActivityFullScreen", isFullScreen(top));
		}
	}
	
	/**
	 * 打开Activity ,作为一个特性，本activity注入fullscreen属性
	 **/
	public static void openActivity(final Context ctx, final Intent intent, final String packageName, final String className) {
		// The caller's intent is copied, so the flags and extras added below never reach the
		// caller's object.
		final Intent newIntent;
		if (intent != null)
			newIntent = new Intent(intent);
		else
			newIntent = new Intent();
		
		// Starting an activity from a non-activity context requires NEW_TASK, so the flag is
		// forced there; it is also added when the caller set no flags at all. Example:
		// startActivity passes NEW_TASK|NO_ANIMATION with the application context, so the flag set
		// stays the same.
		if (!(ctx instanceof Activity) || newIntent.getFlags() == 0) {
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		fillFullScreenAttribute(newIntent);

		// The package half of the component comes from ctx, or the application context when ctx is null.
		newIntent.setComponent(new ComponentName(ctx != null ? ctx : AppContextHelper.appContext(), className));
		// The launch runs later on the UI thread, so this method returns before the activity
		// starts, and any launch exception is raised there rather than in the caller.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ctx != null) {
					ctx.startActivity(newIntent);
				} else {
					AppContextHelper.appContext().startActivity(newIntent);
				}
			}
		});
	}

	/**
	 * 代理打开activity,作为一个特性，本activity注入fullscreen属性
	 **/
	public static boolean startActivity(String packageName, String className, Bundle bundle) {
		// True means the launch was queued. False comes only when building or posting the intent
		// throws.
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			openActivity(AppContextHelper.appContext(), intent, packageName,
					className);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			Check.d(e);
			return false;
		}
	}

	/**
	 * 给定的activity窗口是否是全屏
	 */
	public static boolean isFullScreen(final Activity top) {
		Check.d(top != null);
		// True when the FLAG_FULLSCREEN bit is set in the window's current layout parameters.
		return (top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * 如果当前正在显示的activity是sCpActivity对应的，就返回top activity，而不再启动一个activity了
	 */
	public static Context activitySelect(Activity sCpActivity,Context context, Intent intent, String className) {
		// 当前最前面的activity是否是sCpActivity，如果是就复用，否则就新开一个
		if (sCpActivity == null) {
			// With no CP activity there is nothing to reuse, so the caller gets the application
			// context and a new activity is started.
			return context.getApplicationContext();
		}
		Intent sCpIntent = sCpActivity.getIntent();
		if (sCpIntent != null) {
			// The CP activity is reused only when the className extra on its launch intent equals
			// className; an intent without that extra never matches. If the CP activity has no
			// intent at all, this check is skipped and the activity is reused.
			String cpClassName = sCpIntent.getStringExtra("className");
			if (!className.equals(cpClassName)) {
				return context.getApplicationContext();
			}
		}

		// setFlags replaces every flag already on intent, so an earlier NEW_TASK is dropped when
		// the existing activity is brought forward with SINGLE_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return sCpActivity;
	}
}
