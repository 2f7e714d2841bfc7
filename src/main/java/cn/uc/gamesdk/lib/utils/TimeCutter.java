/*
 * Measures elapsed wall-clock milliseconds for each task id. start records a timestamp, and end
 * removes it and passes the span to the subclass's onEnd.
 */
package cn.uc.gamesdk.lib.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.LongSparseArray;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class TimeCutter implements ITimeCutter{
	private LongSparseArray<Long> map;
	
	public TimeCutter(){
		map =  new LongSparseArray<Long>();
	}
	
	
	public void clear(){
		map.clear();
	}

	@Override
	public void start(long taskId) {
		map.put(taskId, System.currentTimeMillis());
	}

	@Override
	public void end(long taskId,Map eventMap) {
		Long startSec = map.get(taskId);
		
		
		// An end call with no matching start uses the current time as the start. onEnd then gets a
		// span of about 0 rather than a failure.
		if(startSec != null){
			map.remove(taskId);
		}else{
			
			startSec = System.currentTimeMillis();
		}	
		long actSpanSec = 0;
		actSpanSec = System.currentTimeMillis()
				- startSec;
		onEnd(taskId, actSpanSec,eventMap);
	}

	public void remove(long taskId) {
		if(map!=null){
			map.remove(taskId);
		}
	}
	
	protected abstract void onEnd(long taskId, long spanTime,Map<String, String> map);
	
}
