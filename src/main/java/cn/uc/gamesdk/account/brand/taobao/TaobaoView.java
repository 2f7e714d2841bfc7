/*
 * Android page for the Taobao brand login, driven by TaobaoVM through @VMBindTo names. It holds a
 * close button, the Taobao login button, a loading indicator and an OtherLoginView bound to
 * PROP_SWITCH_ACCOUNT. The constructor inflates lx_taobao_login_view, looks up the views and
 * configures the other-login area. It then decides once whether the configured Taobao description
 * is shown, from LXLoginConfig and the other-login view's visibility at that moment.
 */
package cn.uc.gamesdk.account.brand.taobao;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.configs.LXLoginConfig;
import cn.uc.gamesdk.account.brand.lingxi.other.OtherLoginView;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

public class TaobaoView extends FrameLayout {

    private static final String TAG = "TaobaoView";

    /***关闭按钮*/
    @VMBindTo(TaobaoVM.ACTION_CLOSE_CLICK)
    private final View mCloseBtn;


    /*** 淘宝快登按钮*/
    @VMBindTo(TaobaoVM.ACTION_TAOBAO_CLICK_LOGIN)
    private View mTaobaoEntryView;

    /** 登录进度动画 */

    @VMBindTo("loadingIndicatorVisibility")

    private final LoadingIndicatorView mLoadingView;

    /*** 其他品牌登录view */
    @VMBindTo("PROP_SWITCH_ACCOUNT")
    private OtherLoginView mOtherLoginView;

    private View mDescriptionLayout;

    private TextView mDescriptionTextContent;

    public TaobaoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_taobao_login_view, this, true);

        mTaobaoEntryView = findViewById(R.id.btn_login);
        mCloseBtn = findViewById(R.id.iv_close_btn);
        mDescriptionLayout = findViewById(R.id.taobao_description_layout);
        // The description text is searched inside the description layout rather than the whole
        // page, so it must be a child of taobao_description_layout.
        mDescriptionTextContent = (TextView) mDescriptionLayout.findViewById(R.id.taobao_description);

        // updateLoginConfig runs before updateOtherLoginView because the latter reads this view's
        // visibility as it stands right then.
        mOtherLoginView = (OtherLoginView) findViewById(R.id.layout_other_login);
        mOtherLoginView.updateLoginConfig(LXLoginConfig.LOGIN_TYPE_TAOBAO);
        updateOtherLoginView();
        /** 加载进度框 */
        mLoadingView = new LoadingIndicatorView(context, "");
        // The indicator is created in code and centred in this frame through LayoutTool after the
        // inflated children and the description state are set up.
        LayoutTool.ofFrame(this).let(mLoadingView).center().done();
    }




    /**
     * 其他登录方式不可见且配置了描述时，显示淘宝登录描述
     */
    private void updateOtherLoginView() {
        LXLoginConfig lxLoginConfig = SafeSystemConfig.get(LXLoginConfig.class);
        int viewVisibility = mOtherLoginView.getVisibility();
        UCLog.debug(TAG + "initView, otherLoginView visibility:" + viewVisibility);
        // Only View.GONE counts as hidden here: an INVISIBLE other-login view, a missing
        // brandConfig or taobaoConfig, or a null or empty loginDescription all take the else
        // branch and hide the description layout.
        if (lxLoginConfig.brandConfig != null && lxLoginConfig.brandConfig.taobaoConfig != null
                && !TextUtils.isEmpty(lxLoginConfig.brandConfig.taobaoConfig.loginDescription)
                && viewVisibility == View.GONE){
            UCLog.debug(TAG + "显示淘宝的description:" + lxLoginConfig.brandConfig.taobaoConfig.loginDescription);
            mDescriptionTextContent.setText(lxLoginConfig.brandConfig.taobaoConfig.loginDescription);
            mDescriptionLayout.setVisibility(View.VISIBLE);
        } else {
            UCLog.debug(TAG + "不显示淘宝的description");
            mDescriptionLayout.setVisibility(View.GONE);
        }
    }
}
