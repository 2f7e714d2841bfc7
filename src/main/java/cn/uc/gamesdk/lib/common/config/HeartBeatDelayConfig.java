/*
 * Holds four heartbeat delay values read from the "heartBeatDelay" entry of the configuration by
 * SystemConfig.get(Class), which takes that key from the ConfigObj annotation.
 */
package cn.uc.gamesdk.lib.common.config;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @Description 心跳延时配置
 * @ClassName HeartBeatDelayConfig
 * 
 */
@ConfigObj("heartBeatDelay")
public class HeartBeatDelayConfig {

	/**
	 * 登录心跳延时
	 */
	@SerializedName("loginDelay")
	@Expose
	private int mLoginDelay = 8;

	/**
	 * 充值心跳延时
	 */
	@SerializedName("payDelay")
	@Expose
	private int mPayDelay = 0;

	/**
	 * 续玩心跳延时
	 */
	@SerializedName("resumeDelay")
	@Expose
	private int mResumeDelay = 6;

	/**
	 * 未登录也开启心跳延时
	 */
	@SerializedName("beforeLoginDelay")
    @Expose
	private int mBeforeLoginDelay = 0;

	/**
	 * 登录心跳延时
	 */
	public int getLoginDelay() {
		// The initial values 8, 0, 6 and 0 remain when SystemConfig finds no such entry and builds
		// this object with newInstance.
		return mLoginDelay;
	}

	/**
	 * 充值心跳延时
	 */
	public int getPayDelay() {
		return mPayDelay;
	}

	/**
	 * 续玩心跳延时
	 */
	public int getResumeDelay() {
		return mResumeDelay;
	}

	/**
	 * 未登录也开启心跳延时
	 */
	public int getBeforeLoginDelay() {
		return mBeforeLoginDelay;
	}
}
