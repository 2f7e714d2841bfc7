/*
 * Dialog view for the guest-bind confirmation. It inflates the layout, hides the back icon and
 * places a loading indicator in the center. Fields marked @VMBindTo connect the prompt text, the
 * close, confirm and cancel buttons, and the loading indicator to properties and actions of
 * BindGuestAccountVM.
 */
package cn.uc.gamesdk.account.guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

public class BindGuestAccountView extends FrameLayout {

    private static final String TAG = "lingxi#";
    @VMBindTo(BindGuestAccountVM.PROP_CONTENT_TEXT)
    private final View mContentText;
    @VMBindTo(BindGuestAccountVM.ACTION_DIALOG_CLOSE_CLICK)
    private final View mCloseBtn;
    @VMBindTo(BindGuestAccountVM.ACTION_CONFIRM_BIND_CLICK)
    private final View mConfirmBindBtn;
    @VMBindTo(BindGuestAccountVM.ACTION_CANCEL_BIND_CLICK)
    private final View mCancelBindBtn;
    @VMBindTo("loadingIndicatorVisibility")
    private final LxLoadingIndicatorView mLoadingView;

    public BindGuestAccountView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        // The views are looked up after inflation; the ids must exist in the layout returned by
        // getLayoutId.
        mContentText = findViewById(R.id.tv_content);
        // hide back
        findViewById(R.id.iv_back_btn).setVisibility(INVISIBLE);
        mCloseBtn = findViewById(R.id.iv_close_btn);
        mCancelBindBtn = findViewById(R.id.btn_cancel);
        mConfirmBindBtn = findViewById(R.id.btn_confirm);
        mLoadingView = new LxLoadingIndicatorView(context, "");
        // Added after inflation, so the FrameLayout draws it above the dialog content.
        LayoutTool.ofFrame(this).let(mLoadingView).center().done();
    }

    public int getLayoutId() {
        return R.layout.lx_lingxi_bind_guest_account_dialog;
    }
}
