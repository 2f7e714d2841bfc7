/*
 * View for the bind-phone suggestion dialog. It inflates its layout, hides the back icon and binds
 * the bind and close buttons to the actions of GuestBindPhoneDialogVM. The prompt text comes from
 * the layout unless the static sConfigHint holds text.
 */
package cn.uc.gamesdk.account.guest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

public class GuestBindPhoneDialogView extends FrameLayout {

    @VMBindTo(GuestBindPhoneDialogVM.ACTION_CLICK_BIND_PHONE)
    private Button mBtnBind;

    @VMBindTo(GuestBindPhoneDialogVM.ACTION_CLICK_CLOSE)
    private ImageView mBtnColse;

    // 提示语
    private TextView mTvHint;

    /**
     * Static and read only in the constructor, so it must be set before the view is built. A value
     * set later does not change a dialog that is already showing.
     */
    public static String sConfigHint;

    public GuestBindPhoneDialogView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_guest_bind_phone_hint , this, true);

        mBtnColse = findViewById(R.id.iv_close_btn);
        // hide back
        findViewById(R.id.iv_back_btn).setVisibility(View.INVISIBLE);
        mBtnBind = findViewById(R.id.btn_bind_phone);
        mTvHint = findViewById(R.id.tv_content);

        // A null or empty hint keeps the text from the layout.
        if (!TextUtils.isEmpty(sConfigHint)) {
            mTvHint.setText(sConfigHint);
        }

    }
}
