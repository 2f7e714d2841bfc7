package cn.ralvidor.ejoya.main.ad.banner;

import android.view.View;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.main.ad.NativeAdShell;
import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.properties.NGABannerProperties;

/**
 * A native ad shown as a banner in the request's container.
 */
public class NativeBanner extends NativeAdShell<NGABannerProperties> {

    public NativeBanner(IAdCreator<NativeProperties> creator) {
        super(creator);
    }

    @Override
    protected void place(ViewGroup card) {
        mProperties.getContainer().addView(card);
    }

    @Override
    protected void remove(View card) {
        mProperties.getContainer().removeView(card);
    }
}
