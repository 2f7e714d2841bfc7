package cn.uc.downloadlib.inner.parameter;

public class Constant {

	public static class ResourceType {
		public static final int RES_TYPE_HTTPS = 1;
	}
}
