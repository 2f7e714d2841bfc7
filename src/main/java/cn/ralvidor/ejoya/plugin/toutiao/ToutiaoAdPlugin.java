/*
 * Ad plugin for the Toutiao SDK. onCreate declares five supported ad types and registers a single
 * intercept filter with TacticalShieldManager. The filter is keyed to the platform id and to three
 * call-stack prefixes. generateAd hands the request's properties to that filter and makes sure the
 * SDK is initialised with the media id. In the init success callback, it casts the properties to
 * the subtype for the ad type and passes them to a new ad object of that kind. An init failure
 * goes to the properties' listener as an error.
 */
package cn.ralvidor.ejoya.plugin.toutiao;

import android.app.Application;

import cn.ralvidor.ejoya.adapter.NGAPlatform;
import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.plugin.AbstractAdPlugin;
import cn.ralvidor.ejoya.plugin.toutiao.banner.ToutiaoBanner;
import cn.ralvidor.ejoya.plugin.toutiao.insert.ToutiaoInsert;
import cn.ralvidor.ejoya.plugin.toutiao.nativead.ToutiaoNativeAd;
import cn.ralvidor.ejoya.plugin.toutiao.splash.ToutiaoSplash;
import cn.ralvidor.ejoya.plugin.toutiao.video.ToutiaoVideo;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.shield.biz.InterceptConfig;
import cn.ralvidor.ejoya.shield.biz.ThirdPartySdkInterceptFilter;
import cn.ralvidor.ejoya.shield.core.TacticalShieldManager;
import cn.ejoygame.library.stat.log.NGLog;

/**
 * 头条广告 Plugin
 */

public class ToutiaoAdPlugin extends AbstractAdPlugin {

    private static final NGLog LOGGER = NGLog.createNGLog(ToutiaoAdPlugin.class.getName());

    /**
     * Created in onCreate and reused for every request. generateAd needs onCreate to have run
     * first, or this field is still null.
     */
    private ThirdPartySdkInterceptFilter mInterceptFilter;

    @Override
    public void onCreate(Application application) {
        LOGGER.d("onCreate invoke");

        addSupportAdType(NGAPropertiesExtra.AdType.VIDEO);
        addSupportAdType(NGAPropertiesExtra.AdType.BANNER);
        addSupportAdType(NGAPropertiesExtra.AdType.NATIVE);
        addSupportAdType(NGAPropertiesExtra.AdType.INSERT);
        addSupportAdType(NGAPropertiesExtra.AdType.WELCOME);
    
        // The null check keeps a repeated onCreate from building and registering a second filter.
        if (mInterceptFilter == null) {
            InterceptConfig interceptConfig = new InterceptConfig();
            //需要制定三方广告名称
            interceptConfig.platformId = NGAPlatform.AD_TOUTIAO.id();
            //需要设置从业务层转化的优先级取值
            interceptConfig.priority = 0;
            //需要设置拦截的栈的前缀
            interceptConfig.invokeStackPrefix.add("androidquery.callback");
            interceptConfig.invokeStackPrefix.add("bytedance.sdk.openadsdk");
            interceptConfig.invokeStackPrefix.add("com.ss.android");
            mInterceptFilter = new ThirdPartySdkInterceptFilter(NGAPlatform.AD_TOUTIAO.id(), interceptConfig);

            //注册到屏蔽层的单例
            TacticalShieldManager.instance().addFilter(mInterceptFilter);
        }
    }

    @Override
    public void generateAd(final NGAProperties properties, final NGAPropertiesExtra.AdType adType) throws Exception {
        // The filter holds only the latest request's properties, replaced on every call.
        mInterceptFilter.setProperties(properties);

        LOGGER.i("generate ad appid >> " + properties.getAppId() + ", position id >> " + properties.getPositionId());
        // The SDK is initialised with the media id from the extra data. properties.getAppId() is
        // only logged.
        String appId = NGAPropertiesExtra.extract(properties).getMediaId();
        TTInitHelper.initOnce(properties.getActivity(), appId, new TTInitHelper.InitListener() {
            @Override
            public void success() {
                LOGGER.i("tt init helper init cuccess ad Type >> " + String.valueOf(adType));
                // The properties object must be of the subtype matching adType. For example, VIDEO
                // needs an NGAVideoProperties, or the cast throws ClassCastException inside this
                // callback.
                switch (adType) {
                    case VIDEO:
                        generateAd((NGAVideoProperties) properties);
                        break;
                    case BANNER:
                        generateAd((NGABannerProperties) properties);
                        break;
                    case INSERT:
                        generateAd((NGAInsertProperties) properties);
                        break;
                    case NATIVE:
                        generateAd((NativeProperties) properties);
                        break;
                    case WELCOME:
                        new ToutiaoSplash().generate((NGAWelcomeProperties) properties);
                        break;
                    default:
                        // Thrown from inside the init callback. If the SDK was already
                        // initialised, success() runs inside initOnce, so the exception passes out
                        // of generateAd. Otherwise it is raised in the SDK's success callback when
                        // init completes.
                        throw new RuntimeException(String.format("%s: Toutiao doesn't support adType:%s", "Load Ad Failed", adType.name()));
                }
            }

            @Override
            public void fail(int code, String msg) {
                LOGGER.e("init fail");
                // The SDK's error code is passed through unchanged, and its message is prefixed,
                // giving "Init SDK Failed >> msg".
                properties.getListener().onErrorAd(code, String.format("%s >> %s", "Init SDK Failed", msg));
            }
        });
    }

    /**
     * Each request builds a new ToutiaoBanner. The plugin keeps no reference to it after generate
     * returns, and the other overloads do the same for their ad types.
     */
    private void generateAd(NGABannerProperties ngaBannerProperties) {
        ToutiaoBanner ad = new ToutiaoBanner();
        ad.generate(ngaBannerProperties);
    }

    private void generateAd(NGAVideoProperties ngaVideoProperties) {
        ToutiaoVideo ad = new ToutiaoVideo();
        ad.generate(ngaVideoProperties);
    }

    private void generateAd(NGAInsertProperties ngaInsertProperties) {
        ToutiaoInsert ad = new ToutiaoInsert();
        ad.generate(ngaInsertProperties);
    }

    private void generateAd(NativeProperties properties) {
        ToutiaoNativeAd ad = new ToutiaoNativeAd();
        ad.generate(properties);
    }
}
