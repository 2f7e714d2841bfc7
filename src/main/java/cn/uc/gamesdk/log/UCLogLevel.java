/*
 * Four log levels from most to least severe, with fromValue mapping integer codes back to them.
 */
package cn.uc.gamesdk.log;

/**
 * 日志等级
 * 
 * 
 */
public enum UCLogLevel {
	/**
	 * (fatal)致命错误，吸收异常，
	 * 
	 * (正常逻辑不会有走到的地方，所有try-catch中都需要选取这个log level，除非有特殊需要。catch中若要确实忽略此异常，需要写一段注释说为什么忽略的原因)
	 */
	FATAL,
	/**
	 * (error)明确表明异常,但又不影响逻辑
	 */
	ERROR,
	/**
	 * (warn)非致命异常
	 */
	WARN,
	/**
	 * (debug)类似调试等级
	 */
	DEBUG;

	/**
	 * 根据value返回{@linkplain UCLogLevel}
	 * 
	 * @param v
	 * @return
	 */
	public static UCLogLevel fromValue(int v) {
		// Values 1 to 3 match the constants' ordinals; 0 and any other number fall back to FATAL.
		switch (v) {
		case 1:
			return ERROR;
		case 2:
			return WARN;
		case 3:
			return DEBUG;
		default:
			return FATAL;
		}
	}
}
