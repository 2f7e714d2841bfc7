package cn.uc.downloadlib.inner.parameter;

/**
 * Out-parameter of createTask: the task id.
 */
public class GetTaskId {
	private long mTaskId = -1;

	public long getTaskId() {
		return mTaskId;
	}

	public void setTaskId(long taskId) {
		mTaskId = taskId;
	}
}
