package cn.uc.downloadlib.inner.parameter;

/**
 * Identity of the app using the download engine.
 */
public class InitParam {
	public String mAppKey;
	public String mAppName;
	public String mAppVersion;
	public String mPartnerId;
}
