/*
 * Inflates the frozen-notice layout into this frame and hands its confirm button to FrozenVM's
 * clickConfirm action.
 */
package cn.uc.gamesdk.account.riskcontrol.frozen;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

public class FrozenView extends FrameLayout {

    @VMBindTo(FrozenVM.ACTION_CLICK_CONFIRM)
    private Button mConfirmBtn;

    public FrozenView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_layout_account_frozen, this, true);
        // This lookup comes after inflate, because inflating with attachToRoot true is what places
        // the button under this frame.
        mConfirmBtn = (Button) findViewById(R.id.btn_captcha_dialog_confirm);
    }
}
