/*
 * Lazily created SystemConfig singleton, with its own JSON and cache apart from
 * SystemConfig.instance().
 */
package cn.uc.gamesdk.lib.config;

/**
 * @Description 公共配置
 * @ClassName CommonConfig
 * 
 */
public class CommonConfig extends SystemConfig {

	public static CommonConfig instance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {

		private static CommonConfig INSTANCE = new CommonConfig();
	}
}
