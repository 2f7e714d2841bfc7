package cn.ralvidor.ejoya.shield.biz;

import cn.ralvidor.ejoya.properties.NGAProperties;

/**
 * A platform's filter in the shield layer; it knows the request that platform is serving now.
 */
public class ThirdPartySdkInterceptFilter {

    private final String mPlatformId;
    private final InterceptConfig mConfig;
    private NGAProperties mProperties;

    public ThirdPartySdkInterceptFilter(String platformId, InterceptConfig config) {
        mPlatformId = platformId;
        mConfig = config;
    }

    public void setProperties(NGAProperties properties) {
        mProperties = properties;
    }
}
