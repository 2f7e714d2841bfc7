package cn.ralvidor.ejoya.main.ad.welcome;

import android.view.View;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.config.SplashAdConfig;
import cn.ralvidor.ejoya.main.ad.NativeAdShell;
import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.uc.gamesdk.utils.Looper.UIHandler;

/**
 * A native ad shown as a splash in the request's container. It counts down the splash limit time,
 * telling the listener the time left each second, and closes at zero or when the skip view (the
 * request's own, or a "skip" text on the card) is tapped.
 */
public class NativeSplash extends NativeAdShell<NGAWelcomeProperties> {

    private long mTimeLeft;

    public NativeSplash(IAdCreator<NativeProperties> creator) {
        super(creator);
    }

    @Override
    protected void place(ViewGroup card) {
        View skip = mProperties.getSkipView() != null ? mProperties.getSkipView() : addText(card, "skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mProperties.getContainer().addView(card);
        mTimeLeft = SplashAdConfig.getConfig().limitTime;
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isClosed()) {
                    return;
                }
                mProperties.getListener().onTimeTickAd(mTimeLeft);
                if (mTimeLeft <= 0) {
                    close();
                } else {
                    mTimeLeft -= 1000;
                    UIHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    protected void remove(View card) {
        mProperties.getContainer().removeView(card);
    }
}
