package cn.uc.downloadlib.inner.parameter;

/**
 * A download to create: the URL, the target directory (ending with a separator) and the file name.
 */
public class TaskParam {
	public String mUrl;
	public String mFilePath;
	public String mFileName;
	public TaskParamExtra mParamExtra;

	/** Expected file facts; a downloaded file of another size than its fileSize (when set) fails with 313. */
	public void setParamExtra(TaskParamExtra extra) {
		mParamExtra = extra;
	}
}
