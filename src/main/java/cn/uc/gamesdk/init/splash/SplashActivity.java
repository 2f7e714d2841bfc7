/*
 * Shows a startup screen with a looping four-image loading animation and a status text while the
 * SDK initializes, and closes itself when an init-complete event arrives. onCreate first reads a
 * persisted init flag and finishes at once if it is set. Otherwise it inflates the layout, fills
 * verText, starts a Timer that lights the next image every 600 ms and sets the initial tip.
 * SplashEventPipeline is created with the activity and subscribes to event 1002. It routes that
 * event through updateSplashUI, which sets the text, cancels the timer and finishes. onDestroy
 * tears down the pipeline, and every key press is swallowed.
 */
package cn.uc.gamesdk.init.splash;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.utils.Looper.UIHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 初始化启动页
 */
public class SplashActivity extends TargetActivity {

    private static final String ACTION_INIT_CHECK = "actionInitCheck";

    /**
     * These are bit flags. updateSplashUI accepts any OR of them and handles each set bit in
     * ascending order.
     */
    public static final int CODE_UPDATE_TEXT = 0x01;

    public static final int CODE_FINISH = 0x02;

    /**
     * 接收初始化完成消息后更新显示的字符串
     */
    private SplashEventPipeline mEventPipeline = new SplashEventPipeline();

    // 加载动画切换间隔（毫秒）
    private final static int PERIOD = 600;

    /**
     * Stays null until setTipsView runs, and updateText checks for that, so an event that arrives
     * earlier does not touch the view.
     */
    private TextView mLaucherTipsText;

    // 轮询任务
    private Timer mLoadingTimer = null;

    /**
     * finishLoading nulls both timer fields, so a second call skips them.
     */
    private TimerTask mLoadingTimerTask = null;

    // 加载图片控件id
    private final static int[] LOADING_LIST = { R.id.loading_1,
            R.id.loading_2, R.id.loading_3, R.id.loading_4 };

    // 当前显示的图片位置
    private int mCurLocation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before any layout work, so an already-initialized session never shows the
        // splash. The return skips the rest of onCreate, so the timer is never started.
        boolean isInited = checkInitState();
        if (isInited) {
            // 若已初始化成功，则直接关闭自己
            finish();
            return;
        }

        View v = getLayoutInflater().inflate(R.layout.lx_init_splash_layout,
                null);
        // Inflating by hand first, with the layout id as a fallback, covers a null inflate result.
        if (v != null) {
            setContentView(v);
        } else {
            setContentView(R.layout.lx_init_splash_layout);
        }

        setVersion();
        setLoadView();
        setTipsView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新启动UI
     *
     * @param updateCode
     *            更新类型
     * @param text
     *            要显示的文本
     */
    void updateSplashUI(int updateCode, String text) {

        // Each pass tests one bit, clears it from i and shifts code left, and the loop stops once
        // i is zero. Example: updateCode 3 runs updateText (code 1, i becomes 2) and then
        // finishLoading (code 2, i becomes 0). A non-positive updateCode does nothing.
        for (int code = 1, i = updateCode; i > 0; i &= ~code, code <<= 1) {
            if ((i & code) > 0) {
                // Set bits other than these two are cleared without any action.
                switch (code) {
                case CODE_UPDATE_TEXT:
                    updateText(text);
                    break;
                case CODE_FINISH:
                    finishLoading();
                    break;
                }
            }
        }
    }

    private void updateText(final String tip) {
        if (mLaucherTipsText != null) {
            // The setText is posted through UIHandler, whichever thread delivers the event.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLaucherTipsText.setText(tip);
                }
            });
        }
    }

    private void finishLoading() {
        // Cancelling the task and the timer stops further posts to the views after finish. The
        // null checks cover the case where the animation never started.
        if (mLoadingTimerTask != null) {
            mLoadingTimerTask.cancel();
            mLoadingTimerTask = null;
        }

        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
            mLoadingTimer = null;
        }

        finish();
    }

    /**
     * 设置版本号
     */
    private void setVersion() {
        TextView tv = (TextView) findViewById(R.id.verText);
        tv.setText(CommonConst.CLIENT_PARAM_KEY_VE);
    }

    /**
     * 显示提示
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTipsView() {
        // Also stores the view for updateText. setAlpha is only called from API 11, the level that
        // introduced it.
        mLaucherTipsText = (TextView) findViewById(R.id.laucherText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mLaucherTipsText.setAlpha(0.3f);
        }

        mLaucherTipsText.setText("正在初始化");
    }

    /**
     * 应用自定义配置
     */
    private void setConfig() {
        // The helper loads the brand config when constructed, then applies background, logo and
        // tip settings. Each custom call does nothing when no config was loaded.
        SplashConfigHelper configHelper = new SplashConfigHelper();
        FrameLayout fl = (FrameLayout) findViewById(R.id.launcherMain);
        ImageView imv = (ImageView) findViewById(R.id.laucherImg);
        TextView tv = (TextView) findViewById(R.id.laucherText);
        configHelper.customLayout(fl);
        configHelper.customLogo(imv);
        configHelper.customTips(tv);
    }

    /**
     * 加载资源
     */
    private void setLoadView() {
        // 显示加载图片
        final ImageView[] imageViews = new ImageView[LOADING_LIST.length];
        for (int x = 0; x < LOADING_LIST.length; x++) {
            imageViews[x] = (ImageView) findViewById(LOADING_LIST[x]);
        }

        mLoadingTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs this on its own background thread, so the view changes are posted
                // through UIHandler.
                UIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Wraps around, so with four images mCurLocation goes 0,1,2,3,0. At 3 the
                        // target is (3+1)%4=0, so image 3 goes dark and image 0 lights.
                        int target = (mCurLocation + 1) % LOADING_LIST.length;

                        // The null checks let the cycle continue when a loading id is missing from
                        // the layout.
                        if (imageViews[mCurLocation] != null) {
                            imageViews[mCurLocation]
                                    .setImageResource(R.drawable.lx_init_loading_dark);
                        }

                        if (imageViews[target] != null) {
                            imageViews[target]
                                    .setImageResource(R.drawable.lx_init_loading_light);
                        }

                        mCurLocation = target;
                    }
                });
            }
        };

        mLoadingTimer = new Timer();
        // The first tick runs immediately (delay 0) and lights image 1, then the animation steps
        // every PERIOD ms.
        mLoadingTimer.schedule(mLoadingTimerTask, 0, PERIOD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
            mLoadingTimer = null;
        }
        // The pipeline exists from construction even when onCreate finished early, so it is always
        // torn down here. Nulling it makes a repeated call do nothing.
        if (mEventPipeline != null) {
            mEventPipeline.destroy();
            mEventPipeline = null;
        }
    }

    /**
     * 检查初始化状态
     *
     * @return true的话，表示已初始化成功，不需要显示闪屏，否则显示SplashActivity
     */
    private boolean checkInitState() {
        // 初始化接口初始化标志
        String initState = PersistedObjs.getInstance().getString(
                "persist_key_init_state");

        UCLog.debug("init#", "checkInitState", "splash check with init state:"
                + initState);

        // Any non-empty stored value counts as initialized, and null or empty means the splash
        // must show. The stored value is also sent with the statistics item.
        if (!TextUtils.isEmpty(initState)) {
            // 表示初始化已经成功过，无需启动闪屏
            AcLogHelper
                    .newAnalStatLogItem(ACTION_INIT_CHECK)
                    .addCt(TechStatusConst.CATEGORY_CORE)
                    .add("splashState", initState).commit();
            return true;
        }
        return false;
    }

    /**
     * 消息处理类
     */
    protected class SplashEventPipeline extends GlobalEventPipeline {

        public SplashEventPipeline() {
            super();
            // Registers this object's Subscribe methods, so events can reach the activity as soon
            // as it is constructed.
            scanGlobalSubscriber(this);
        }

        @Subscribe(eventID = SDKEvent.INIT_COMPLETE, on = RunOn.UI)
        void onInitComplete(SDKParams args) {
            String msg = args.get("msg", "初始化成功");
            // Passes both flags (0x01|0x02 = 3), so the text is set before loading stops and the
            // activity finishes. msg falls back to the default when the event carries none.
            updateSplashUI(CODE_UPDATE_TEXT | CODE_FINISH, msg);
        }
    }

    // 拦截所有按键，让其什么都不发生
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back, instead of passing it to the default
        // handling.
        return true;
    }

}
