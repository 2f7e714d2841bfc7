/*
 * Packs a business name, step, content and start and end times into StatData and TimeSpan objects
 * and passes them to UCStat.stat with a null third argument.
 */
package cn.uc.gamesdk.log.commanders;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.log.data.StatData;
import cn.uc.gamesdk.log.data.TimeSpan;
import cn.uc.gamesdk.log.manipulate.UCStat;
import cn.uc.gamesdk.open.UCCallbackListener;

public class StatCommander {
	/**
	 * @param startTime
	 * @param endTime
	 */
	public static void stat(String business, String step, String content,
			long startTime, long endTime, boolean isCrash) {
		// Each call builds fresh objects, so no state is shared between stats.
		StatData statData = new StatData();
		statData.mBusiness = business;
		statData.mContent = content;
		statData.mStep = step;
		TimeSpan timeSpan = new TimeSpan();
		timeSpan.mStartTime = startTime;
		timeSpan.mEndTime = endTime;
		UCStat.stat(statData, timeSpan, null);
	}

	/**
	 * @param params
	 */
	public Bundle call(int api, Bundle params, Context ctx, UCCallbackListener<?> listener) {

		return null;
	}
}
