/*
 * Shuts the app down, optionally after showing a toast and waiting. exit first persists pending
 * logs, may show msg from a new looper thread, and sleeps delayMillis. It then either exits the VM
 * directly, or clears the activity history, sends the user to the home screen and kills the
 * process.
 */
package cn.uc.gamesdk.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 完全退出应用
 * 
 * 
 */
public class ForceExit {

	public static void exit(String msg, int delayMillis) {
		exit(msg, delayMillis, true, false);
	}

	/**
	 * @param msg
	 * @param delayMillis
	 * @param exitProcess
	 *            是否退出进程
	 */
	public static void exit(final String msg, int delayMillis, boolean needToInterceptLastPage, boolean exitProcess) {

		final Context context = AppContextHelper.appContext();
		// 强行退出后可能启动器没有机会了, 确保退出日志一定可以处理
		AcLogHelper.triggerPersist();

		if (needToInterceptLastPage && StringUtil.isNotEmpty(msg)) {
			(new Thread(new Runnable() {
				@Override
				public void run() {
					if (context != null) {
						// A toast needs a looper on its thread. loop() keeps this thread alive, so
						// the toast can show until the process dies.
						Looper.prepare();
						try {
							Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
						} catch (Throwable e) {
						}
						Looper.loop();
					}
				}
			})).start();
		}

		// A zero or negative delay exits at once, so the toast may never appear.
		if (delayMillis > 0) {
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
			}
		}

		if (exitProcess) { 
			System.exit(0);
		} else {
			TargetActivity.clearHistory();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AppContextHelper.appContext().startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
