/*
 * Android view for the Taobao account switcher. All three constructors funnel into the last, which
 * inflates lx_taobao_platform_switcher and finds the "other account login" text. That TextView is
 * bound by name to TaobaoSwitchAccountVM's click action, and onBindViewModel keeps the view model
 * the framework attaches.
 */
package cn.uc.gamesdk.account.brand.taobao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.share.SwitchAccountVM;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IVMSupport;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.display.ResolutionUtil;

public class TaobaoSwitchAccountView extends FrameLayout implements IVMSupport {

    @SuppressWarnings("unused")
    private SwitchAccountVM mViewModel;


    /**
     * These pixel sizes are converted from dp once, when the class is loaded, through
     * ResolutionUtil.
     */
    private static final int DEFAULT_ITEM_MARGIN = ResolutionUtil.dip2Px(16);
    private static final int DEFAULT_ICON_WIDTH = ResolutionUtil.dip2Px(27);
    private static final int DEFAULT_ICON_HEIGHT = ResolutionUtil.dip2Px(27);

    @VMBindTo(TaobaoSwitchAccountVM.CLICK_OTHER_ACCOUNT_LOGIN)
    private TextView mOtherLoginText;

    public TaobaoSwitchAccountView(Context context) {
        // Chains to the two-argument constructor with no attributes, which in turn uses default
        // style 0.
        this(context, null);
    }

    public TaobaoSwitchAccountView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TaobaoSwitchAccountView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lx_taobao_platform_switcher, this, true);

        // The lookup works only after the inflate above has attached the layout to this frame.
        this.mOtherLoginText = (TextView) this.findViewById(R.id.tv_other_account_login);
    }

    /**
     * The cast requires vm to be a SwitchAccountVM; any other BaseViewModel makes this throw
     * ClassCastException.
     */
    @Override
    public void onBindViewModel(BaseViewModel vm) {
        this.mViewModel = (SwitchAccountVM) vm;
    }

}
