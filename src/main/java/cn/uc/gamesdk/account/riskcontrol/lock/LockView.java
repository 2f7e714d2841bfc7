/*
 * Inflates the locked-account layout. Its cancel and unlock buttons are bound to LockedVM's cancel
 * and unlock actions, and its text view to the lockedContent property, so text set on that
 * property shows here.
 */
package cn.uc.gamesdk.account.riskcontrol.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

public class LockView extends FrameLayout {

    @VMBindTo(LockedVM.ACTION_CLICK_CANCEL)
    private Button mCancelBtn;
    @VMBindTo(LockedVM.ACTION_CLICK_UNLOCK)
    private Button mUnlockBtn;
    @VMBindTo(LockedVM.PROP_LOCKED_CONTENT)
    private TextView mTvContent;

    public LockView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_layout_account_locked, this, true);
        mCancelBtn = (Button) findViewById(R.id.btn_locked_cancel);
        mUnlockBtn = (Button) findViewById(R.id.btn_locked_unlock);
        // With attachToRoot true, the inflated children already sit under this frame, so
        // findViewById finds them directly.
        mTvContent = (TextView) findViewById(R.id.tv_locked_content);
    }
}
