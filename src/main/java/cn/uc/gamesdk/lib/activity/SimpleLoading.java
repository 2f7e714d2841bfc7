/*
 * Shows a loading-indicator activity that callers open and close from anywhere through static
 * methods. show and dismiss post to the UI thread and work together through two static flags.
 * mRetained is true while an instance is showing, and mShouldDismissImmediately records a dismiss
 * that came before any instance existed. A showing instance closes when event DISMIS_LOADDING is
 * published, which its subscribed finish handles.
 */
package cn.uc.gamesdk.lib.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityUtil;

public class SimpleLoading extends TargetActivity {

    public static boolean mRetained = false;
    private GlobalEventPipeline eventPipeline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set when dismiss ran before this instance was created. For example, if show and dismiss
        // are posted back to back, the second post finds mRetained still false, so the new
        // activity closes as soon as it is created.
        if (mShouldDismissImmediately) {
            finish();
            return;
        }
        eventPipeline = new GlobalEventPipeline();
        eventPipeline.scanGlobalSubscriber(this);
        mRetained = true;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String packageName = bundle.getString(ActivityConst.EXTRA_KEY_PACKAGE_NAME);
        // The indicator view is built on the plugin context for the package named in the start
        // extras, with this activity set as its host.
        PluginContextWrapper base
                = new PluginContextWrapper(PluginContextWrapper.getPluginContext(packageName));
        base.setHostActivityContext(getActivity());
        LoadingIndicatorView loadingView = new LoadingIndicatorView(base, "");
        setContentView(loadingView);
    }

    @Subscribe(eventID = SDKEvent.DISMIS_LOADDING)
    @Override
    public void finish() {
        super.finish();
        if (eventPipeline != null) {
            eventPipeline.destroy();
        }
        mRetained = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventPipeline != null) {
            eventPipeline.destroy();
            eventPipeline = null;
        }
    }

    public static void show(String packageName) {
        // Starts the activity directly, without the posting and flag checks of the two-argument
        // form.
        ActivityUtil.startActivity(packageName, SimpleLoading.class.getName(),
                null);
    }

    public static void show(final String packageName, final Class<? extends SimpleLoading> clazz) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                mShouldDismissImmediately = false;
                // Skips starting when an instance is already showing. The dismiss flag is reset
                // first so that an earlier dismiss cannot cancel this show.
                if (mRetained) {
                    return;
                }
                ActivityUtil.startActivity(packageName, clazz.getName(),
                        null);
            }
        });
    }

    public static void dismiss() {
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRetained) {
                    UCLog.debug("dismissPost");
                    GlobalEventPublisher.instance().publish(SDKEvent.DISMIS_LOADDING, null);
                } else {
                    mShouldDismissImmediately = true;
                }
            }
        }, 0);
    }

    public static boolean mShouldDismissImmediately = false;
}
