/*
 * Inflates the select-OS layout and exposes two selection views plus back and close buttons, whose
 * clicks the VMBindTo annotations route to SelectOSVM actions. Both buttons are forced visible.
 * When the player list property changes, the two text rows are filled from its first two entries.
 */
package cn.uc.gamesdk.account.baseVM;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

import java.util.List;

public class SelectOSView extends FrameLayout {

    private final View mContentView;

    @VMBindTo(SelectOSVM.ACTION_SELECT_FIRST)
    protected final View mSelectFirst;

    @VMBindTo(SelectOSVM.ACTION_SELECT_SECOND)
    protected final View mSelectSecond;

    /**
     * Binds by a literal that equals SelectOSVM.ACTION_BACK_CLICK, so the two must change
     * together.
     */
    @VMBindTo("BACK_CLICK")
    private View mBackBtn;

    @VMBindTo("CLOSE_CLICK")
    protected View mCloseBtn;

    public SelectOSView(Context context) {
        super(context);
        // Attaching to this FrameLayout must happen before the findViewById calls below, which
        // search the inflated content.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mContentView = findViewById(R.id.ll_content);
        mSelectFirst = mContentView.findViewById(R.id.lingxi_account_select_os_first);
        mSelectSecond = mContentView.findViewById(R.id.lingxi_account_select_os_second);
        mCloseBtn = mContentView.findViewById(R.id.iv_close_btn);
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn = mContentView.findViewById(R.id.iv_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
    }

    /**
     * This is called from the constructor, so an override in a subclass runs before that
     * subclass's fields are initialised.
     */
    public int getLayoutId() {
        return R.layout.lx_lingxi_account_select_os;
    }

    @VMBindTo(SelectOSVM.PROP_PLAYER_INFO)
    private void onPlayerInfoUpdate(List<SelectOSVM.PlayerInfo> infoList) {
        // Array position matches list index: the first id shows entry 0 and the second shows entry
        // 1.
        int ids[] = {
            R.id.lingxi_account_select_os_first_player,
                    R.id.lingxi_account_select_os_second_player
        };

        // With fewer than two entries both rows keep their current text. Entries past the second
        // are never read.
        if (infoList == null || infoList.size() < 2) {
            return;
        }

        for (int i = 0 ; i < ids.length; i ++) {
            SelectOSVM.PlayerInfo playerInfo = infoList.get(i);

            // For example, serverId "7", serverName "S7" and playerName "Ann" give "7 S7 Ann",
            // which is displayed as "含 7 S7 Ann".
            String str = String.format("%s %s %s",
                    playerInfo.serverId,
                    playerInfo.serverName,
                    playerInfo.playerName);

            TextView view = (TextView) mContentView.findViewById(ids[i]);
            // If all three fields are empty strings, str is just two spaces, which trims to empty,
            // so tips is shown instead.
            if (TextUtils.isEmpty(str.trim())) {
                view.setText(playerInfo.tips);
            } else {
                view.setText(String.format("含 %s", str));
            }
        }
    }
}
