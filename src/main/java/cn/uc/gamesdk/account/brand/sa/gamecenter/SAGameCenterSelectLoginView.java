/*
 * Inflates the game-center login choice layout and exposes its three buttons for binding, under
 * names that match SAGameCenterSelectLoginVM's constants.
 */
package cn.uc.gamesdk.account.brand.sa.gamecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

@VMBindTo(value={"actionBackPressed"})
public class SAGameCenterSelectLoginView extends FrameLayout {
	@VMBindTo({"actionClickGameCenter"})
	private final Button mSwitchGameCenter;

	// One field carries both the visibility property and the click action, so the view model can
	// hide the button and still handle its clicks.
	@VMBindTo({"propHistoryBtnVisibility", "actionClickContinue"})
	private final TextView mBtnHistory;

	@VMBindTo({"propOfflineBtnVisibility", "actCLICK_OFFLINE"})
	private final TextView mBtnOffline;

	public SAGameCenterSelectLoginView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.lx_gamecenter_sa_select_login, this, true);
		// The buttons are looked up inside ll_content rather than the whole frame, so they must
		// sit under that container.
		ViewGroup group = (ViewGroup) findViewById(R.id.ll_content);
		mSwitchGameCenter = (Button) group.findViewById(R.id.btn_switch_gamecenter);
		mBtnHistory = (TextView) group.findViewById(R.id.btn_history);
		mBtnOffline = (TextView) group.findViewById(R.id.btn_offline);
	}
}
