/*
 * Immutable retention rule for one log type: how many days its files are kept, and whether the
 * internal-storage directory is cleaned as well as the SD one.
 */
package cn.uc.gamesdk.log.data;

import cn.uc.gamesdk.log.consts.LogType;

public class LogParam {

	private LogType _logType;
	private int _expiredDays;
	private boolean _includeInteranl;

	public LogParam(LogType logType, int expiredDays, boolean includeInternal) {
		_logType = logType;
		_expiredDays = expiredDays;
		_includeInteranl = includeInternal;
	}

	public LogType getLogType() {
		return _logType;
	}

	/**
	 * Logger.deleteLogs subtracts this many days from today to get the deletion cutoff.
	 */
	public int getExpiredDays() {
		return _expiredDays;
	}

	public boolean isIncludeInteranl() {
		return _includeInteranl;
	}
	
}
