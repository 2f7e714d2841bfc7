package cn.uc.gamesdk.log.consts;

/**
 * Categories of LogRecorder's local log files.
 */
public enum LogCatagory {
	ERROR, WARN, DEBUG, STAT, INFO, ANAL
}
