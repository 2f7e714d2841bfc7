/*
 * Layout for the Alipay login screen. It inflates the entry view, whose click is bound to the VM's
 * login action, and centers a loading indicator whose visibility follows the
 * loadingIndicatorVisibility property.
 */
package cn.uc.gamesdk.account.alipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

public class AlipayLoginView extends FrameLayout {

    @VMBindTo(AlipayLoginVM.ACTION_CLICK_LOGIN)
    private View mEntryView;

    @VMBindTo("loadingIndicatorVisibility")
    private final LoadingIndicatorView mLoadingView;

    public AlipayLoginView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.lx_alipay_auth_login, this, true);
        mEntryView = findViewById(R.id.alipay_entry_view);

        // Added after inflation, so it draws on top of the inflated layout.
        mLoadingView = new LoadingIndicatorView(context, "");
        LayoutTool.ofFrame(this)
                .let(mLoadingView).center()
                .done();
    }

}
