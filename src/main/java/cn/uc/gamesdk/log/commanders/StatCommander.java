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
	 * @param mStartTime
	 * @param mEndTime
	 */
	public static void stat(String mBusiness, String mStep, String mContent,
			long mStartTime, long mEndTime, boolean isCrash) {
		// Each call builds fresh objects, so no state is shared between stats.
		StatData mStatData = new StatData();
		mStatData.mBusiness = mBusiness;
		mStatData.mContent = mContent;
		mStatData.mStep = mStep;
		TimeSpan mTimeSpan = new TimeSpan();
		mTimeSpan.mStartTime = mStartTime;
		mTimeSpan.mEndTime = mEndTime;
		UCStat.stat(mStatData, mTimeSpan, null);
	}

	/**
	 * @param params
	 */
	public Bundle call(int api, Bundle params, Context ctx, UCCallbackListener<?> listener) {

		return null;
	}
}
