/*
 * Decides which ad types this Pangle plugin can serve and builds ads of those types on request.
 * onCreate first loads a fixed set of SDK activity, service and receiver classes by reflection. If
 * every class loads and the listed app resources pass the resource check, it declares banner,
 * native, welcome and insert support. Whether or not that succeeds, it then registers a single
 * intercept filter with the shared shield manager. generateAd dereferences that filter, so
 * onCreate must run before any ad is requested. Each request passes its properties to the filter,
 * initialises the SDK with the request's media id and routes to a per-type builder.
 */
package cn.ralvidor.ejoya.plugin.toutiao;

import android.app.Application;
import android.util.Pair;

import cn.ralvidor.ejoya.adapter.NGAPlatform;
import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.main.ad.banner.NativeBanner;
import cn.ralvidor.ejoya.main.ad.insert.NativeInsert;
import cn.ralvidor.ejoya.main.ad.welcome.NativeSplash;
import cn.ralvidor.ejoya.plugin.AbstractAdPlugin;
import cn.ralvidor.ejoya.plugin.PluginResourceChecker;
import cn.ralvidor.ejoya.plugin.toutiao.nativead.ToutiaoBaseNative;
import cn.ralvidor.ejoya.plugin.toutiao.nativead.ToutiaoNativeAd;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.shield.biz.InterceptConfig;
import cn.ralvidor.ejoya.shield.biz.ThirdPartySdkInterceptFilter;
import cn.ralvidor.ejoya.shield.core.TacticalShieldManager;
import cn.ejoygame.library.stat.log.NGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲原生广告实现插件
 */
public class ToutiaoNativeAdPlugin extends AbstractAdPlugin {
    /**
     * Shared logger for this class; only the missing-class branch in onCreate writes to it.
     */
    private static final NGLog LOGGER = NGLog.createNGLog(ToutiaoNativeAdPlugin.class.getName());

    /**
     * Stays null until onCreate creates it; generateAd calls setProperties on it without a null
     * check, so calling generateAd before onCreate throws a NullPointerException.
     */
    private ThirdPartySdkInterceptFilter mInterceptFilter;

    /**
     * 插件初始化
     *
     * @param application application
     */
    @Override
    public void onCreate(Application application) {
        // All class probes and the resource check share one try block, so the first missing class
        // skips every later probe and the resource check, and no ad type is added.
        try {
            // Class.forName is used only for its side effect of throwing when a class is absent;
            // the returned Class objects are discarded. This checks that the SDK's activities,
            // services and receivers, plus its download and crash-upload components, are all
            // packaged in the app.
            Class.forName("com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity");
            Class.forName("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity");
            Class.forName("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity");
            Class.forName("com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity");
            Class.forName("com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity");
            Class.forName("com.bytedance.sdk.openadsdk.activity.TTDelegateActivity");
            Class.forName("com.bytedance.sdk.openadsdk.multipro.aidl.BinderPoolService");
            Class.forName("com.bytedance.embedapplog.collector.Collector");
            Class.forName("com.bytedance.tea.crash.upload.CrashUploadService");
            Class.forName("com.ss.android.socialbase.downloader.notification.DownloadNotificationService");
            Class.forName("com.ss.android.socialbase.downloader.downloader.DownloadService");
            Class.forName("com.ss.android.socialbase.appdownloader.DownloadHandlerService");
            Class.forName("com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity");
            Class.forName("com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity");
            Class.forName("com.ss.android.downloadlib.core.download.DownloadReceiver");
            Class.forName("com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity");
            Class.forName("com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity");
            Class.forName("com.ss.android.downloadlib.activity.TTDelegateActivity");
            Class.forName("com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService");
            Class.forName("com.ss.android.socialbase.downloader.impls.DownloadHandleService");
            Class.forName("com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService");
            Class.forName("com.ss.android.socialbase.downloader.impls.RetryJobSchedulerService");

            // Ad types are registered only when the class probes succeed and checkRes accepts the
            // list from getResList. If either check fails, the plugin silently advertises no
            // supported types; no exception propagates to the caller.
            if (PluginResourceChecker.checkRes(application, getResList())) {
                // The four types added here match the four cases that generateAd dispatches.
                // Adding a type here without a matching switch case would reach the default branch
                // and throw.
                addSupportAdType(NGAPropertiesExtra.AdType.BANNER);
                addSupportAdType(NGAPropertiesExtra.AdType.NATIVE);
                addSupportAdType(NGAPropertiesExtra.AdType.WELCOME);
                addSupportAdType(NGAPropertiesExtra.AdType.INSERT);
            }

        } catch (ClassNotFoundException e) {
            // A failed probe is only logged, and execution continues, so the intercept filter
            // below is still installed even when the SDK is absent.
            LOGGER.e("can not found classes com.bytedance.sdk.openadsdk.*");
        }

        // The null guard means repeated onCreate calls on the same instance add only one filter to
        // the shield manager, not duplicates.
        if (null == mInterceptFilter) {
            InterceptConfig config = new InterceptConfig();
            // Both the config and the filter constructor receive the same platform id from
            // NGAPlatform.AD_TOUTIAO.
            config.platformId = NGAPlatform.AD_TOUTIAO.id();
            config.priority = 0;
            config.invokeStackPrefix.add("androidquery.callback");
            // Three package-name prefixes are collected in invokeStackPrefix.
            // ThirdPartySdkInterceptFilter uses them, together with the platform id and priority,
            // to match calls.
            config.invokeStackPrefix.add("bytedance.sdk.openadsdk");
            config.invokeStackPrefix.add("com.ss.android");

            // The filter is kept in a field because each later generateAd call updates it with
            // that request's properties.
            mInterceptFilter = new ThirdPartySdkInterceptFilter(NGAPlatform.AD_TOUTIAO.id(), config);
            TacticalShieldManager.instance().addFilter(mInterceptFilter);
        }
    }

    /**
     * Builds a new list on every call of (resource type, resource name) pairs covering anim,
     * drawable and layout entries. onCreate passes the list to PluginResourceChecker.checkRes, and
     * the result decides whether any ad type is registered. Removing an entry loosens that check;
     * adding a name that is absent from the app stops every ad type from being registered.
     */
    private List<Pair<String, String>> getResList() {
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(new Pair<String, String>("anim", "tt_dislike_animation_dismiss"));
        list.add(new Pair<String, String>("anim", "tt_dislike_animation_show"));

        list.add(new Pair<String, String>("drawable", "action_bg"));
        list.add(new Pair<String, String>("drawable", "ad_detail_download_progress"));
        list.add(new Pair<String, String>("drawable", "detail_download_bg"));
        list.add(new Pair<String, String>("drawable", "detail_download_progress_bar_horizontal"));
        list.add(new Pair<String, String>("drawable", "detail_download_success_bg"));
        list.add(new Pair<String, String>("drawable", "doneicon_popup_textpage"));
        list.add(new Pair<String, String>("drawable", "download_action_bg"));
        list.add(new Pair<String, String>("drawable", "download_black_selector"));
        list.add(new Pair<String, String>("drawable", "download_blue_selector"));
        list.add(new Pair<String, String>("drawable", "download_button_bg"));
        list.add(new Pair<String, String>("drawable", "download_progress_bar_horizontal"));
        list.add(new Pair<String, String>("drawable", "download_progress_bar_horizontal_night"));
        list.add(new Pair<String, String>("drawable", "tt_ad_cover_btn_begin_bg"));
        list.add(new Pair<String, String>("drawable", "tt_ad_download_progress_bar_horizontal"));
        list.add(new Pair<String, String>("drawable", "tt_ad_skip_btn_bg"));
        list.add(new Pair<String, String>("drawable", "tt_circle_solid_mian"));
        list.add(new Pair<String, String>("drawable", "tt_close_move_detail"));
        list.add(new Pair<String, String>("drawable", "tt_detail_video_btn_bg"));
        list.add(new Pair<String, String>("drawable", "tt_dialog_corner_bg"));
        list.add(new Pair<String, String>("drawable", "tt_dislike_bottom_seletor"));
        list.add(new Pair<String, String>("drawable", "tt_dislike_cancle_bg_selector"));
        list.add(new Pair<String, String>("drawable", "tt_dislike_middle_seletor"));
        list.add(new Pair<String, String>("drawable", "tt_dislike_top_bg"));
        list.add(new Pair<String, String>("drawable", "tt_download_corner_bg"));
        list.add(new Pair<String, String>("drawable", "tt_leftbackbutton_titlebar_photo_preview"));
        list.add(new Pair<String, String>("drawable", "tt_leftbackicon_selector"));
        list.add(new Pair<String, String>("drawable", "tt_leftbackicon_selector_for_dark"));
        list.add(new Pair<String, String>("drawable", "tt_play_movebar_textpage"));
        list.add(new Pair<String, String>("drawable", "tt_refreshing_video_textpage"));
        list.add(new Pair<String, String>("drawable", "tt_reward_countdown_bg"));
        list.add(new Pair<String, String>("drawable", "tt_seek_progress"));
        list.add(new Pair<String, String>("drawable", "tt_seek_thumb"));
        list.add(new Pair<String, String>("drawable", "tt_seek_thumb_fullscreen"));
        list.add(new Pair<String, String>("drawable", "tt_seek_thumb_fullscreen_press"));
        list.add(new Pair<String, String>("drawable", "tt_seek_thumb_fullscreen_selector"));
        list.add(new Pair<String, String>("drawable", "tt_seek_thumb_normal"));
        list.add(new Pair<String, String>("drawable", "tt_seek_thumb_press"));
        list.add(new Pair<String, String>("drawable", "tt_shadow_btn_back"));
        list.add(new Pair<String, String>("drawable", "tt_shadow_btn_back_withoutnight"));
        list.add(new Pair<String, String>("drawable", "tt_skip_text_bg"));
        list.add(new Pair<String, String>("drawable", "tt_stop_movebar_textpage"));
        list.add(new Pair<String, String>("drawable", "tt_titlebar_close_seletor"));
        list.add(new Pair<String, String>("drawable", "tt_titlebar_close_seletor_for_dark"));
        list.add(new Pair<String, String>("drawable", "tt_video_black_desc_gradient"));
        list.add(new Pair<String, String>("drawable", "tt_video_loading_progress_bar"));
        list.add(new Pair<String, String>("drawable", "tt_video_progress"));
        list.add(new Pair<String, String>("drawable", "tt_video_traffic_continue_play_bg"));
        list.add(new Pair<String, String>("drawable", "tt_volume_progress"));

        // These entries continue the drawable group above; entries are added in order, and no code
        // here reads the list by position.
        list.add(new Pair<String, String>("drawable", "download_progress_bar_horizontal"));
        list.add(new Pair<String, String>("drawable", "download_close_icon"));
        list.add(new Pair<String, String>("drawable", "mute"));
        list.add(new Pair<String, String>("drawable", "tt_ad_logo_small"));
        list.add(new Pair<String, String>("drawable", "tt_back_video"));
        list.add(new Pair<String, String>("drawable", "tt_close_move_details_normal"));
        list.add(new Pair<String, String>("drawable", "tt_close_move_details_pressed"));
        list.add(new Pair<String, String>("drawable", "tt_dislike_icon"));
        list.add(new Pair<String, String>("drawable", "tt_enlarge_video"));
        list.add(new Pair<String, String>("drawable", "tt_forward_video"));
        list.add(new Pair<String, String>("drawable", "tt_lefterbackicon_titlebar"));
        list.add(new Pair<String, String>("drawable", "tt_lefterbackicon_titlebar_for_dark"));
        list.add(new Pair<String, String>("drawable", "tt_lefterbackicon_titlebar_press"));
        list.add(new Pair<String, String>("drawable", "tt_lefterbackicon_titlebar_press_for_dark"));
        list.add(new Pair<String, String>("drawable", "tt_new_pause_video"));
        list.add(new Pair<String, String>("drawable", "tt_new_pause_video_press"));
        list.add(new Pair<String, String>("drawable", "tt_new_play_video"));
        list.add(new Pair<String, String>("drawable", "tt_normalscreen_loading"));
        list.add(new Pair<String, String>("drawable", "tt_refreshing_video_textpage_normal"));
        list.add(new Pair<String, String>("drawable", "tt_refreshing_video_textpage_pressed"));
        list.add(new Pair<String, String>("drawable", "tt_shadow_fullscreen_top"));
        list.add(new Pair<String, String>("drawable", "tt_shadow_lefterback_titlebar"));
        list.add(new Pair<String, String>("drawable", "tt_shadow_lefterback_titlebar_press"));
        list.add(new Pair<String, String>("drawable", "tt_shadow_lefterback_titlebar_press_withoutnight"));
        list.add(new Pair<String, String>("drawable", "tt_shadow_lefterback_titlebar_withoutnight"));
        list.add(new Pair<String, String>("drawable", "tt_shrink_fullscreen"));
        list.add(new Pair<String, String>("drawable", "tt_shrink_video"));
        list.add(new Pair<String, String>("drawable", "tt_titlebar_close"));
        list.add(new Pair<String, String>("drawable", "tt_titlebar_close_for_dark"));
        list.add(new Pair<String, String>("drawable", "tt_titlebar_close_press"));
        list.add(new Pair<String, String>("drawable", "tt_titlebar_close_press_for_dark"));
        list.add(new Pair<String, String>("drawable", "tt_white_lefterbackicon_titlebar"));
        list.add(new Pair<String, String>("drawable", "tt_white_lefterbackicon_titlebar_press"));
        list.add(new Pair<String, String>("drawable", "unmute"));
        list.add(new Pair<String, String>("drawable", "video_close"));

        // Layout entries come last, and the method returns the list without further processing.
        list.add(new Pair<String, String>("layout", "activity_interation_layout"));
        list.add(new Pair<String, String>("layout", "download_network_warn_dialog"));
        list.add(new Pair<String, String>("layout", "download_notification_layout"));
        list.add(new Pair<String, String>("layout", "tt_activity_rewardvideo"));
        list.add(new Pair<String, String>("layout", "tt_activity_ttlandingpage"));
        list.add(new Pair<String, String>("layout", "tt_activity_videolandingpage"));
        list.add(new Pair<String, String>("layout", "tt_browser_titlebar"));
        list.add(new Pair<String, String>("layout", "tt_browser_titlebar_for_dark"));
        list.add(new Pair<String, String>("layout", "tt_dialog_listview_item"));
        list.add(new Pair<String, String>("layout", "tt_dislike_dialog_layout"));
        list.add(new Pair<String, String>("layout", "tt_insert_ad_layout"));
        list.add(new Pair<String, String>("layout", "tt_native_video_ad_view"));
        list.add(new Pair<String, String>("layout", "tt_splash_view"));
        list.add(new Pair<String, String>("layout", "tt_video_play_layout_for_live"));
        list.add(new Pair<String, String>("layout", "tt_video_progress_dialog"));
        list.add(new Pair<String, String>("layout", "tt_video_traffic_tip"));
        return list;
    }

    /**
     * Handles every ad request. The filter is updated and the SDK initialised before the type
     * switch, so both happen even for an unsupported adType that then throws.
     */
    @Override
    public void generateAd(NGAProperties properties, NGAPropertiesExtra.AdType adType) throws Exception {
        // Gives the intercept filter the current request's properties before this method makes any
        // SDK call.
        mInterceptFilter.setProperties(properties);
        // Passes the request's activity, the media id extracted from the extra properties and a
        // null third argument to TTInitHelper.initOnce, on every request.
        TTInitHelper.initOnce(properties.getActivity(), NGAPropertiesExtra.extract(properties).getMediaId(), null);

        // Each case casts properties to a subclass chosen by adType, so a caller must pair them
        // correctly; for example, BANNER with a welcome-properties object fails with a
        // ClassCastException before any ad is built.
        switch (adType) {
            case WELCOME:
                generateAd((NGAWelcomeProperties) properties);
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
            default:
                // Reached for any enum value other than the four handled types, and the message
                // reads "Load Ad Failed: ToutiaoNative doesn't support adType:" followed by the
                // constant's name.
                throw new RuntimeException(String.format("%s: ToutiaoNative doesn't support adType:%s", "Load Ad Failed", adType.name()));
        }
    }

    /**
     * Splash ads reuse the generic NativeSplash flow with a new ToutiaoBaseNative per request; the
     * plugin keeps no reference to either object after generate is called.
     */
    private void generateAd(NGAWelcomeProperties properties) {
        NativeSplash native_ = new NativeSplash(new ToutiaoBaseNative());
        native_.generate(properties);
    }

    /**
     * Banner requests follow the same pattern: a fresh NativeBanner around a fresh
     * ToutiaoBaseNative, built and then left to NativeBanner.generate.
     */
    private void generateAd(NGABannerProperties properties) {
        NativeBanner native_ = new NativeBanner(new ToutiaoBaseNative());
        native_.generate(properties);
    }

    /**
     * Insert requests wrap a new ToutiaoBaseNative in NativeInsert, so welcome, banner and insert
     * share the same underlying native implementation.
     */
    private void generateAd(NGAInsertProperties properties) {
        NativeInsert native_ = new NativeInsert(new ToutiaoBaseNative());
        native_.generate(properties);
    }

    /**
     * Native requests skip the generic wrappers and use ToutiaoNativeAd directly, so native
     * rendering is the only path that does not go through a ToutiaoBaseNative in this class.
     */
    private void generateAd(NativeProperties properties) {
        ToutiaoNativeAd native_ = new ToutiaoNativeAd();
        native_.generate(properties);
    }
}
