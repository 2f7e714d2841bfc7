/*
 * Holds constant service name strings; the private constructor prevents instantiation.
 */
package cn.uc.gamesdk.core.constants;

/** 
 * Native层统一的服务名
 *
 */
public class ServiceName {
	
	public static final String REAL_NAME_STRATEGY = "collect.getNgRealNameStrategy" ; //获取实名策略
	
	private ServiceName() {}
}
