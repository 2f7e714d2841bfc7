/*
 * Inflates the select-login layout and exposes its tip text and two choice buttons to the
 * view-model binding. Each VMBindTo lists the view-model keys a widget is tied to. Both buttons
 * carry a click action and a label property, the tip view carries only its text, and the view as a
 * whole is bound to actionBackPressed.
 */
package cn.uc.gamesdk.account.gamecenter.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

@VMBindTo("actionBackPressed")
public class GameCenterSelectLoginView extends FrameLayout {

    @VMBindTo("propSwitchTips")
    private final TextView mTvSwitchTips;
    @VMBindTo({GameCenterSelectLoginVM.ACTION_FIRST_CHOICE, GameCenterSelectLoginVM.PROP_FIRST_CHOICE_TIPS})
    private final Button mBtnFirstChoice;
    @VMBindTo({GameCenterSelectLoginVM.ACTION_SECOND_CHOICE, GameCenterSelectLoginVM.PROP_SECOND_CHOICE_TIPS})
    private final TextView mBtnSecondChoice;

    public GameCenterSelectLoginView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lx_gamecenter_select_login, this, true);

        // All three children are looked up inside ll_content, so the layout must place them within
        // that container.
        ViewGroup contentViewRoot = (ViewGroup) findViewById(R.id.ll_content);
        mTvSwitchTips = (TextView) contentViewRoot.findViewById(R.id.tv_switch_tips);
        mBtnFirstChoice = (Button) contentViewRoot.findViewById(R.id.btn_first_choice);
        // Typed as TextView although its id says button, so any TextView subclass in the layout
        // fits.
        mBtnSecondChoice = (TextView) contentViewRoot.findViewById(R.id.btn_second_choice);

    }
}
