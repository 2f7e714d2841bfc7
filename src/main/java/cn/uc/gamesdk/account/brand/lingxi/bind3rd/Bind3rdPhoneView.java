/*
 * Builds the bind-phone page from a layout resource and exposes its widgets to Bind3rdPhoneVM
 * through VMBindTo names that match the VM's properties and actions. The title and failure text
 * are formatted from the account type the VM pushes. The terms checkbox gets its clickable links
 * from LingxiPrivacyHelper.
 */
package cn.uc.gamesdk.account.brand.lingxi.bind3rd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.LingxiPrivacyHelper;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

/**
 * @Description: 第三方授权 手机号绑定页面
 */
public class Bind3rdPhoneView extends FrameLayout
{
    @VMBindTo("loadingIndicatorVisibility")
    private final LxLoadingIndicatorView mLoadingView;
    @VMBindTo("clickTitleClose")
    private final View mTitleCloseBtn;
    @VMBindTo("clickTitleBack")
    private final View mTitleBackBtn;
    @VMBindTo("clickCancel")
    private Button mBackToPhoneBtn;
    @VMBindTo("clickLogin")
    private Button mLoginBtn;
    @VMBindTo("titleVisibility")
    private final TextView mTitleView;
    @VMBindTo("permissionListVisibility")
    private final View mPermissionListView;
    @VMBindTo("failedTipsVisibility")
    private final TextView mFailedTipsView;
    /**
     * One checkbox is bound twice: its visibility follows termsCheckVisibility, and its checked
     * changes go to the termsCheckedChangeListener action.
     */
    @VMBindTo({"termsCheckVisibility", "termsCheckedChangeListener"})
    private final CheckBox mCbUserTermsCheck;
    private static final String TAG = "Bind3rdPhoneView";
    @VMBindTo("bindPhoneBtnVisibility")
    private final View mBindPhoneBtnLayout;

    public Bind3rdPhoneView(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_lingxi_3rd_auth_bind, this, true);
        mTitleBackBtn = findViewById(R.id.iv_back_btn);
        mTitleCloseBtn = findViewById(R.id.iv_close_btn);
        // Starts invisible, and no visibility property in this view controls it.
        mTitleBackBtn.setVisibility(INVISIBLE);
        mBindPhoneBtnLayout = findViewById(R.id.layout_bind_phone);
        // The loading indicator is created in code and centered over the inflated page.
        mLoadingView = new LxLoadingIndicatorView(context, "");
        LayoutTool.ofFrame(this).let(mLoadingView).center().done();
        mBackToPhoneBtn = (Button) findViewById(R.id.btn_back);
        mLoginBtn = (Button) findViewById(R.id.btn_bind_phone);
        mTitleView = (TextView) findViewById(R.id.tv_bind_3rd_title);
        mPermissionListView = findViewById(R.id.tv_content_permission_list);
        mFailedTipsView = (TextView) findViewById(R.id.tv_content_failed);
        mCbUserTermsCheck = (CheckBox) findViewById(R.id.cb_user_terms);
        // Must run after the checkbox is found; it sets the checkbox's text, text size and a touch
        // listener for the terms links.
        LingxiPrivacyHelper.configTermsTextView(context, mCbUserTermsCheck);
    }


    /**
     * @param accountType 账号类型，704 为淘宝，其余按支付宝处理
     */
    @VMBindTo("accountType")
    private void onAccountTypeChange(int accountType)
    {
        String title;
        // 704 picks the Taobao name; every other value, including the default 504, uses Alipay.
        if (accountType == AccountType.TAOBAO_AUTH)
        {
            title = getContext().getString(R.string.lx_auth_bind_phone_taobao);
        }
        else
        {
            title = getContext().getString(R.string.lx_auth_bind_phone_alipay);
        }
        updateUI(title);
    }

    private void updateUI(String title)
    {
        // Both resources are format patterns that take the platform name; for example, 704 puts
        // the Taobao name into both the title and the failure tip.
        String titleTxt = String.format(getContext().getString(R.string.lx_auth_bind_phone_title),
                title);
        String failedTipsTxt = String.format(getContext().getString(R.string.lx_auth_bind_phone_failed_tips),
                title);
        mTitleView.setText(titleTxt);
        mFailedTipsView.setText(failedTipsTxt);
    }

}
