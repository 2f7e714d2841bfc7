package cn.uc.gamesdk.log.data;

/**
 * Body of a log.collect.commonlog request: the gzipped log lines with their log type flag and content type.
 */
public class UploadLogData {
	public String content;
	public int logType;
	public int contentType;
}
