/*
 * Routes requests to open SDK screens and float-menu clicks into UILoader.enterSdkUI. The three
 * func methods read Bundle keys and pass them through, and always return null. initEventPipeline
 * must run once to register the static subscriber on a GlobalEventPipeline; clicks then flow
 * through its filters before the UI opens. The static ignore set is shared by every caller.
 */
package cn.uc.gamesdk.loader.commanders.core;

import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.core.entrance.UILoader;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.sdk.model.BusinessEntryCollection;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.utils.base.Check;

import java.util.HashSet;
import java.util.Set;

public class ShowSdkViewCommander {

    private static final String CLASS_NAME = "ShowSdkViewCommander";
    /**
     * Businesses that the click handler skips while the float window is enabled; filled once in
     * the static block and never changed afterwards.
     */
    private static Set<String> mIgnoreFloaterBusiness = new HashSet<String>();

    static {
        mIgnoreFloaterBusiness.add("user_center");
        mIgnoreFloaterBusiness.add("callcenter");
    }

    public ShowSdkViewCommander() {
    }

    public static ShowSdkViewCommander instance() {
        return InstanceHolder.INSTANCE;
    }

    public Bundle funcEnterSdkUI() {
        // Always opens the same fixed user-center entry with type 2 and empty hash and params,
        // whatever the SDK state.
        UILoader.enterSdkUI(2,
                "user_center",
                "",
                "",
                "userCenter");
        return null;
    }

    public Bundle funcShowHashView(final Bundle arg) {
        Bundle ret = null;
        if (arg == null) {
            // A null bundle opens nothing; any missing key reaches enterSdkUI as null.
            return ret;
        }
        String business = arg.getString("open_sdk_view_business");
        String h5Entry = arg.getString("open_sdk_view_h5entry");
        String params = arg.getString("open_sdk_view_params");


        UILoader.enterSdkUI(h5Entry,
                arg.getString("open_sdk_view_hash"),
                params,
                business);
        return ret;
    }

    public Bundle funcShowView(final Bundle arg) {
        Bundle ret = null;
        if (arg == null) {
            return ret;
        }
        String business = arg.getString("open_sdk_view_business");
        String url = arg.getString("open_sdk_view_url");
        // getInt gives 0 when the key is absent, so a bundle without a type is treated the same as
        // an explicit 0.
        int viewType = arg.getInt("open_sdk_view_type");
        if (viewType == 0) {
            // Example: no "open_sdk_view_type" key gives 0, which becomes 16, the same type the
            // float-menu click uses.
            viewType = 16;
        }
        UILoader.enterSdkUI(business, url, viewType);
        return ret;
    }

    static GlobalEventPipeline mGlobalEventPipeline;

    public static void initEventPipeline() {
        if (mGlobalEventPipeline == null) {
            // Double-checked creation, so concurrent first calls build and scan only one pipeline;
            // later calls return at the outer check without locking.
            synchronized (ShowSdkViewCommander.class) {
                if (mGlobalEventPipeline == null) {
                    mGlobalEventPipeline = new GlobalEventPipeline();
                    // Scanning this class is what registers the static onFloatMenuItemClicked
                    // handler for event 50.
                    mGlobalEventPipeline.scanGlobalSubscriber(ShowSdkViewCommander.class);
                }
            }
        }
    }

    // Subscriber
    @Subscribe(eventID = SDKEvent.FLOAT_MENU_ITEM_CLICKED)
    private static void onFloatMenuItemClicked(String business) {

        // Check event data
        if (TextUtils.isEmpty(business)) {
            // Empty or null event data stops here before any business lookup.
            UCLog.debug(CLASS_NAME, "onFloatMenuItemClicked", "No event data.");
            Check.d(false);
            return;
        }

        // 判断自己关心不关心这次点击事件
        if (!BusinessEntryCollection.instance().exist(business)) {
            // Only businesses present in BusinessEntryCollection are opened; all others are logged
            // and dropped.
            UCLog.debug(CLASS_NAME, "onFloatMenuItemClicked", "Not interested event " + business);
            return;
        }

        // 悬浮窗启用时不进入用户中心、客服模块
        if (UILoader.isFloatWindowEnabled() && mIgnoreFloaterBusiness.contains(business)) {
            // Example: "callcenter" clicked while the float window is enabled is dropped here,
            // even though it passed the collection check.
            UCLog.debug(CLASS_NAME, "onFloatMenuItemClicked", "Ignore event " + business);
            return;
        }

        // 输出点击日志
        UCLog.debug(CLASS_NAME, "onFloatMenuItemClicked", "On Business " + business);

        // Enter sdk
        UILoader.enterSdkUI(business, null, 16);
    }

    private static class InstanceHolder {

        private static final ShowSdkViewCommander INSTANCE = new ShowSdkViewCommander();
    }
}
