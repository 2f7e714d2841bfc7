/*
 * Holds the SDK version string process-wide; it stays empty until setSDKVersion runs.
 */
package cn.uc.gamesdk;

public class SDKVersion {
	/** SDK的版本信息 */
	private static String version = "";

	public static void setSDKVersion(String version) {
		SDKVersion.version = version;
	}

	public static String getSDKVersion() {
		return SDKVersion.version;
	}
}
