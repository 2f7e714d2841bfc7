/*
 * Registers support for the VIDEO, BANNER and INSERT ad types with the plugin base class and
 * installs one intercept filter in the shield manager. Each ad request then goes through
 * GroMoreInitHelper, which initialises the TTAdSdk once. After that, the request is routed to a
 * per-type generator. onCreate must run before generateAd, because generateAd hands the request's
 * properties to the filter that onCreate creates. When init succeeds, the properties are cast to
 * the subtype that matches adType, and a new GroMoreBanner, GroMoreVideo or GroMoreInsert object
 * loads the ad. When init fails, the error goes to the request's listener instead of being thrown.
 */
package cn.ralvidor.ejoya.plugin.gromore;

import android.app.Application;

import cn.ralvidor.ejoya.adapter.NGAPlatform;
import cn.ralvidor.ejoya.plugin.AbstractAdPlugin;
import cn.ralvidor.ejoya.plugin.gromore.banner.GroMoreBanner;
import cn.ralvidor.ejoya.plugin.gromore.insert.GroMoreInsert;
import cn.ralvidor.ejoya.plugin.gromore.video.GroMoreVideo;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.shield.biz.InterceptConfig;
import cn.ralvidor.ejoya.shield.biz.ThirdPartySdkInterceptFilter;
import cn.ralvidor.ejoya.shield.core.TacticalShieldManager;
import cn.ejoygame.library.stat.log.NGLog;

/**
 * GroMore聚合广告插件，基于AbstractAdPlugin
 */
public class GroMoreAdPlugin extends AbstractAdPlugin {

    private static final NGLog LOGGER = NGLog.createNGLog(GroMoreAdPlugin.class.getName());

    /**
     * 策略拦截器Filter
     */
    private ThirdPartySdkInterceptFilter mInterceptFilter;

    /**
     * 主要工作，1是添加本插件支持的广告类型，2是注册拦截Filter。
     *
     * @param application Application
     */
    @Override
    public void onCreate(Application application) {
        LOGGER.d("onCreate invoke");

        // (1)把本插件支持的所有广告类型校验并添加到SupportAdTypeSet
        addSupportAdType(NGAPropertiesExtra.AdType.VIDEO);
        addSupportAdType(NGAPropertiesExtra.AdType.BANNER);
        addSupportAdType(NGAPropertiesExtra.AdType.INSERT);

        // The null check stops a repeated onCreate from building a second filter and adding it to
        // the manager's chain.
        if (mInterceptFilter == null) {
            // (2)把Filter添加到FilterChain
            InterceptConfig config = new InterceptConfig();
            config.platformId = NGAPlatform.AD_GROMORE.id();
            config.priority = 0;
            mInterceptFilter =
                    new ThirdPartySdkInterceptFilter(NGAPlatform.AD_GROMORE.id(), config);
            TacticalShieldManager.instance().addFilter(mInterceptFilter);
        }
    }

    /**
     * 分发策略， Generate Ad
     */
    @Override
    public void generateAd(final NGAProperties properties, final NGAPropertiesExtra.AdType adType) throws Exception {
        // This relies on onCreate having run first; otherwise mInterceptFilter is still null here.
        // It points the filter at the current request before the SDK is touched.
        mInterceptFilter.setProperties(properties);
        LOGGER.i("generate ad appid >> " + properties.getAppId() +
                ", position id >> " + properties.getPositionId());

        // The SDK is initialised with the media id taken from the extracted extra, not with
        // properties.getAppId(), which is only logged above.
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(properties);
        String appId = extra.getMediaId();
        //先初始化SDK，成功后再按广告类型分发
        GroMoreInitHelper.initOnce(properties.getActivity(), appId, new GroMoreInitHelper.InitListener() {
            @Override
            public void success() {
                LOGGER.i("gm init helper init cuccess ad Type >> " + String.valueOf(adType));
                // This runs inside initOnce right away when the SDK is already initialised, or
                // later from the init callback when it is not. The casts assume that properties is
                // the subtype matching adType.
                switch (adType) {
                    case BANNER:
                        generateAd((NGABannerProperties) properties);
                        break;
                    case VIDEO:
                        generateAd((NGAVideoProperties) properties);
                        break;
                    case INSERT:
                        generateAd((NGAInsertProperties) properties);
                        break;
                    default:
                        // The exception is thrown from inside the listener, so it goes to whoever
                        // called success(), not to this generateAd's caller or to the request's
                        // listener.
                        throw new RuntimeException(String.format("%s: GroMore doesn't support adType:%s",
                                "Load Ad Failed", adType.name()));
                }
            }

            @Override
            public void fail(int code, String msg) {
                LOGGER.e("init fail");
                // An init failure is reported as "Init SDK Failed >> msg" with the SDK's own code,
                // so the request ends in onErrorAd rather than hanging.
                properties.getListener().onErrorAd(code, String.format("%s >> %s", "Init SDK Failed", msg));
            }
        });
    }

    /**
     * 按广告类型生成对应的广告
     *
     * @param properties 根源的NGProperties
     */
    private void generateAd(final NGABannerProperties properties) {
        // A new creator is made for each request, so per-ad fields such as mHasShown are never
        // shared between two banner requests.
        new GroMoreBanner().generate(properties);
    }

    private void generateAd(final NGAVideoProperties properties) {
        new GroMoreVideo().generate(properties);
    }

    private void generateAd(final NGAInsertProperties properties) {
        new GroMoreInsert().generate(properties);
    }

}
