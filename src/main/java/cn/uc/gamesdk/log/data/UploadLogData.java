package cn.uc.gamesdk.log.data;

import com.google.gson.annotations.Expose;

/**
 * Body of a log.collect.commonlog request: the gzipped log lines with their log type flag and content type. The
 * fields are exposed because SDKHttpRequest writes its data with the server Gson, which leaves out the others.
 */
public class UploadLogData {
	@Expose
	public String content;
	@Expose
	public int logType;
	@Expose
	public int contentType;
}
