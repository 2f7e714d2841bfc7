/*
 * Answers questions about the host app's run state by querying ActivityManager and KeyguardManager
 * through AppContextHelper, so that helper must be initialised first. Two sources are used: the
 * running task list, for the top component and the background check, and the running process list,
 * which isForegroundRunning switches to from API 21. Failures inside the task and process queries
 * are swallowed and become null or false.
 */
package cn.uc.gamesdk.utils.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.List;

public class UCApplication {

	/**
	 * Own process id, read once at class load and compared with RunningAppProcessInfo.pid.
	 */
	private static final int MY_PID = android.os.Process.myPid();

	
	@Deprecated
	public static void toast(final String msg) {
		// Posted to the UI handler so it can be called from any thread, and always shown with the
		// application context.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContextHelper.appContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 判断是否存在以当前程序为根的运行任务
	 * 
	 * @return true: 存在 false: 不存在或获取失败
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
	public static boolean isBackgroundRunning() {
		boolean bFlag = false;
		try {
			final String appPackName = AppContextHelper.appContext().getPackageName();
			// At most 100 tasks are checked. The app counts as running when the base activity of
			// any task belongs to its package, including a task that is in front.
			final List<RunningTaskInfo> runningTaskLists = AppContextHelper.activityManager().getRunningTasks(100); // 最多取100个运行程序
			if (!CollectionUtil.isEmpty(runningTaskLists)) {
				for (RunningTaskInfo runningTaskInfo : runningTaskLists) {
					if (runningTaskInfo.baseActivity.getPackageName().equals(appPackName)) {
						bFlag = true;
						return bFlag;
					}
				}
			}
			return bFlag;
		} catch (Throwable e) {
			// Any throwable, including a null baseActivity, ends in false.
			e.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * Returns null when the query throws. Callers treat null and an empty list alike through
	 * CollectionUtil.isEmpty.
	 */
	private static List<RunningAppProcessInfo> getProcessInfo(){
		List<RunningAppProcessInfo> list = null;
		ActivityManager am = AppContextHelper.activityManager();
		try {
			list = am.getRunningAppProcesses();
		} catch (Throwable e) {
			Log.w("util", "failed to get running apps info, error: " + e.getMessage());
		}
		return list;
	}

	/**
	 * 判断当前程序是否运行在前台
	 *
	 * @return true: 运行在前台 false: 运行在后台
	 */
	public static boolean isForegroundRunning() {
		// Below API 21 the top task's package is compared with this app's package. From 21 on,
		// this process's importance in the process list decides.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			final ComponentName componentInfo = getTopComponent();
			if (componentInfo != null) {
				final String appPackName = AppContextHelper.appContext().getPackageName();
				return componentInfo.getPackageName().equals(appPackName);
			}
			return false;
		}else {
			final List<ActivityManager.RunningAppProcessInfo> list = getProcessInfo();
			if(!CollectionUtil.isEmpty(list)) {
				for (RunningAppProcessInfo info : list) {
					if (info.pid == MY_PID) {
						int importance = info.importance;
						// Foreground means importance IMPORTANCE_FOREGROUND or the raw value 150.
						// Any other importance, or no entry for MY_PID, gives false.
						if (importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
								|| importance == 150) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * 判断该activity是否是应用程序中的TopApp
	 */
	public static boolean isTopActivity(Activity activity) {
		boolean isTopActivity = false;
		final ComponentName componentInfo = getTopComponent();
		if (componentInfo != null) {
			final String activityName = activity.getClass().getName();
			// Compares the top task's top activity class with the runtime class name of the given
			// activity. A null top component gives false.
			isTopActivity = componentInfo.getClassName().equals(activityName);
		}
		return isTopActivity;

	}

	/**
	 * 获得当前运行在前台的activity，如果返回为空,即没有获取到该数据
	 */
	public static ComponentName getTopComponent() {
		ComponentName componentInfo = null;
		try {
			final ActivityManager activityManager = AppContextHelper.activityManager();
			// Only the first returned task is read, and its topActivity is taken as the current
			// foreground component. Any throwable leaves the result null.
			final List<RunningTaskInfo> runningTaskLists = activityManager.getRunningTasks(1); // 最多取第1个运行程序
			if (!CollectionUtil.isEmpty(runningTaskLists)) {
				final RunningTaskInfo runningTaskInfo = runningTaskLists.get(0);
				if (runningTaskInfo != null) {
					componentInfo = runningTaskInfo.topActivity;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return componentInfo;
	}

	/**
	 * 获得屏幕是否被锁屏
	 **/
	public static boolean isScreenLocked() {
		final KeyguardManager km = AppContextHelper.getKeyguardManager();
		// True while the keyguard is in restricted input mode.
		return km.inKeyguardRestrictedInputMode();
	}
}
