package cn.uc.gamesdk.open;

/**
 * 回调接口
 *
 */
public interface UCCallback<T> {

	/**
	 * <p>
	 * 回调方法
	 * </p>
	 * 
	 * @param code
	 *            返回码，根据实际调用情况，其具体含义会出现差异
	 * @param msg
	 *            回调数据，可能为任何数据类型
	 */
	void callback(int code, T msg);
}
