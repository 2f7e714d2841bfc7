/*
 * Starts the log and stat modules in a fixed order: the stat proxy with the IS_OFFICIAL flag
 * first, then UCLog, Logger and UCStat, each given the same context.
 */
package cn.uc.gamesdk.log.commanders;

import android.content.Context;

import cn.uc.gamesdk.log.manipulate.Logger;
import cn.uc.gamesdk.log.manipulate.UCLog;
import cn.uc.gamesdk.log.manipulate.UCStat;
import cn.uc.gamesdk.log.manipulate.UCStatProxy;
import cn.uc.gamesdk.utils.base.AppContextHelper;

public class AbsLogCommander {
	/**
	 * 初始化日志与统计模块
	 */
	public static void init(Context context) {
		UCStatProxy.instance().init(AppContextHelper.IS_OFFICIAL);
		UCLog.init(context);
		Logger.init(context);
		UCStat.init(context);
	}
}
