/*
 * Shows the SDK's floating web view inside a TargetActivity. onCreate builds an SdkFloatWebView
 * from the launch intent's "data" bundle and adds it. It then asks the view whether the current
 * page is a payment flow. Only for payment does it register a foreground/background observer on
 * the shared ForeBackgroundState singleton, which sends a statistic when state 2 arrives.
 * onDestroy removes that observer and, for payment, tells the order-submit listener the flow ended
 * with code -500 and no order. New intents go to the existing view.
 */
package cn.uc.gamesdk.core.entrance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.uc.gamesdk.core.assist.UCCallbackListenersSets;
import cn.uc.gamesdk.core.view.floatWindow.SdkFloatWebView;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.pattern.Observer;
import cn.uc.gamesdk.lib.system.ForeBackgroundState;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCCallbackListener;

public class SdkFloatViewActivity extends TargetActivity {
    private static final String CLASS_NAME = "SdkFloatViewActivity";

    private SdkFloatWebView mSdkFloaterWebView = null;

    private boolean currentIsPayment;
    private Observer<Integer> mBackgroundObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // 获取Window的DecorView
        View decorView = window.getDecorView();
        // 设置允许获取绘图缓存
        decorView.setDrawingCacheEnabled(true);

        //==show ==
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        show(data);
        // Must run after show(), because show() creates mSdkFloaterWebView. The answer is kept in
        // a field so onDestroy can decide without asking the view again.
        currentIsPayment = mSdkFloaterWebView.currentIsPayment();

        //==注册应用前后台事件==
        if (currentIsPayment) {
            mBackgroundObserver = new Observer<Integer>() {
                @Override
                public void onUpdate(Observable<Integer> observable, Integer state) {
                    // 2: 应用进入后台
                    if (state != null && state == 2) {
                        StatInfo.obtain()
                                .setBizId(90000106L)
                                .send();
                    }
                }
            };
            // The observer sits on a process-wide singleton, so onDestroy must unregister it or it
            // would outlive this activity.
            ForeBackgroundState.instance().register(mBackgroundObserver);
        }
    }

    private void show(Bundle data) {
        UCLog.debug(CLASS_NAME, "show", "==that show==");
        mSdkFloaterWebView = new SdkFloatWebView(getActivity(), data);
        mSdkFloaterWebView.addView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mSdkFloaterWebView != null) {
            mSdkFloaterWebView.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //==反注册应用前后台事件==
        if (mBackgroundObserver != null) {
            ForeBackgroundState.instance().unregister(mBackgroundObserver);
            mBackgroundObserver = null;
        }
        //-- 通知SDK支付流程
        UCCallbackListener<OrderInfo> listener = UCCallbackListenersSets.getOrderSubmitListener();
        // The listener comes from a shared set and may be null. Only a payment session reports, so
        // closing a non-payment float view leaves the order listener untouched.
        if (currentIsPayment && listener != null) {
            listener.callback(-500, null);
        }
    }
}
