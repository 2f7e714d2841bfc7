package cn.uc.gamesdk.log.consts;

/**
 * Where LogRecorder keeps a log file: the app's files directory or the SD card.
 */
public enum LogLocation {
	INTERNAL, SDCARD
}
