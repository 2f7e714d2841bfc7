/*
 * Enumerates the log categories, each carrying a short tag used as a file-name prefix and, with
 * "log" appended, as a directory name.
 */
package cn.uc.gamesdk.log.consts;

public enum LogType {
	/**
	 * INFO reuses the DEBUG tag, so both share the "debuglog" directory and the "debug" file
	 * prefix.
	 */
	ERROR("err"), WARN("warn"), DEBUG("debug"), UPDATE("update"), STAT("stat"), INFO(
			"debug"), ACTION("action"), DOWNLOAD_MODULE_STAT("downloadstat"), ANAL_STAT(
			"ana"), NEW_STAT("newstat"), NEW_ERR("newerr");

	public String getLogName() {
		return type + "log";
	}

	public String getType() {
		return type;
	}

	private String type;

	private LogType(String type) {
		this.type = type;
	}

}
