package cn.uc.gamesdk.log.consts;

/**
 * Where Logger keeps a log file: the app's files directory or the SD card.
 */
public enum StorageLocation {
	INTERNAL, SDCARD
}
