/*
 * Integer codes for SDK-internal events, offset from base 100, so they are 101, 102 and 103.
 */
package cn.uc.gamesdk.even;

public class InnerEventKey
{
	/** sdk内部事件 */
	private static final int SDK_EVENT = 100;

	/** sdk初始化成功 */
	public static final int ON_SDK_INIT_SUCC = SDK_EVENT + 1;

	/** sdk初始化失败 */
	public static final int ON_SDK_INIT_FAIL = SDK_EVENT + 2;

	/** 隐藏初始化进度条 */
	public static final int ON_SDK_INIT_HIDE_LOADING = SDK_EVENT + 3;
}
