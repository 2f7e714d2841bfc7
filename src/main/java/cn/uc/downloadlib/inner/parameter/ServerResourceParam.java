package cn.uc.downloadlib.inner.parameter;

/**
 * A further source of a task's file, of a {@link Constant.ResourceType}.
 */
public class ServerResourceParam {
	public String mUrl;
	public int mResType;
}
