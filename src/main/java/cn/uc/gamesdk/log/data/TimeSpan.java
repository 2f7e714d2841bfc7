package cn.uc.gamesdk.log.data;

/**
 * Start and end time (ms) of a timed UCStat record.
 */
public class TimeSpan {
	public long mStartTime;
	public long mEndTime;
}
