package cn.uc.gamesdk.param;

/**
 * 参数key集合
 */
public class InnerParamKey {
	
	/**
	 * {@link String} 版本号(versionEntity)
	 */
	public final static String VE = "ve"; 
	
	
	/**
	 * {@link String} SDK 初始启动时间
	 */
	public final static String INIT_START_TIME = "initStartTime";

}
