/*
 * Singleton that forwards navigation-rule queries to a config given through setURLNavigableConfig,
 * which must be called before either query.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.utils.base.Check;

import org.json.JSONObject;

/**
 * 是否可后退规则配置的持有者，使用前须先设置实际配置
 */
public class SDKUrlNavigableConfigHolder implements SDKUrlNavigableConfig {

    private SDKUrlNavigableConfig mConfig;

    private SDKUrlNavigableConfigHolder() {
        
    }
    
    public static SDKUrlNavigableConfigHolder instance() {
        return InstanceHolder.INSTANCE;
    }

    public void setURLNavigableConfig(SDKUrlNavigableConfig config) {
        mConfig = config;
    }

    @Override
    public JSONObject getUIConfigByBusiness(String url) {
        // Before setURLNavigableConfig has run, mConfig is null and the delegated call on the next
        // line cannot succeed.
        Check.d(mConfig != null, "必须在使用前先调用setURLNavigableConfig方法初始化.");
        return mConfig.getUIConfigByBusiness(url);
    }

    @Override
    public boolean canGoBack(String url) {
        Check.d(mConfig != null, "必须在使用前先调用setURLNavigableConfig方法初始化.");
        return mConfig.canGoBack(url);
    }

    private static class InstanceHolder {
        public static SDKUrlNavigableConfigHolder INSTANCE = new SDKUrlNavigableConfigHolder();
    }
}
