/*
 * Maps a business key to a recorded start time in a HashMap; a later record for the same key
 * overwrites the earlier one.
 */
package cn.uc.gamesdk.log.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按 key 记录各业务的开始时间
 * 
 */
public class TimerRecorder {
	private HashMap<String, Long> mBusinessStartTimeMap = null;
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = TimerRecorder.class.getSimpleName();
	
	public TimerRecorder(){
		mBusinessStartTimeMap = new HashMap<String, Long>();
	}

	public void addRecord(String key, long time) {
		mBusinessStartTimeMap.put(key, time);
	}
	
	public boolean hasRecord(String key) {
		return mBusinessStartTimeMap.containsKey(key);
	}
	
	/**
	 * Unboxes the stored Long, so a key that was never added throws NullPointerException; check
	 * hasRecord first.
	 */
	public long getRecordTime(String key) {
		return mBusinessStartTimeMap.get(key);
	}

	/**
	 * Walks the live map in unspecified order, and removing through this iterator removes the
	 * record.
	 */
	public Iterator<Map.Entry<String, Long>> getIterator() {
		return mBusinessStartTimeMap.entrySet().iterator();
	}
}
