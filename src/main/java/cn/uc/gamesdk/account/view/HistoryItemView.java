/*
 * Builds one row of the login-history list in code, with no layout file. The row holds, from left
 * to right, a dot that marks the current account, a column with a main and a secondary text, and a
 * delete icon. The main text is masked through AccountSensitiveHandler before it is shown. The
 * delete click reports the whole row view, so a caller can read the tag that
 * LoginHistoryListAdapter puts on it. Sizes are given in dp and converted with
 * ResolutionUtil.dip2Px.
 */
package cn.uc.gamesdk.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.account.utils.AccountDrawableLoader;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;

public class HistoryItemView extends LinearLayout {

    /**
     * Width in dp. LoginHistoryListAdapter.getWidth also falls back to this value when no width
     * has been set.
     */
    public static final int ITEM_WIDTH = 248;
    /**
     * Height in dp. HistoryListDialog multiplies it by 5 to cap the list height.
     */
    public static final int ITEM_HEIGHT = 43;

    private static final String IMG_CURRENT_USER = "cur_user.png";
    private static final String IMG_DELETE = "del_user.png";

    private ImageView mImgViewDelete;
    private ImageView mImgViewCurrentUser;

    private TextView mMainText;
    private TextView mSecondaryText;

    @SuppressLint("RtlHardcoded")
    public HistoryItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // AbsListView.LayoutParams is used because the row is returned from a ListView adapter.
        setLayoutParams(new AbsListView.LayoutParams(ResolutionUtil.dip2Px(ITEM_WIDTH), ResolutionUtil.dip2Px(ITEM_HEIGHT)));

        mImgViewCurrentUser = new ImageView(context);
        int dotSize = ResolutionUtil.dip2Px(8);
        // 当前使用的账户的圆点
        LinearLayout.LayoutParams layoutParamsDot = new LinearLayout.LayoutParams(dotSize, dotSize);
        int dotMargin = ResolutionUtil.dip2Px(8);
        // An 8dp square dot with 8dp on each side, centred vertically.
        layoutParamsDot.leftMargin = layoutParamsDot.rightMargin = dotMargin;
        layoutParamsDot.gravity = Gravity.CENTER_VERTICAL;
        mImgViewCurrentUser.setImageDrawable(AccountDrawableLoader.getDefault().load(IMG_CURRENT_USER));
        addView(mImgViewCurrentUser, layoutParamsDot);

        LinearLayout vTextContainer = new LinearLayout(context);
        vTextContainer.setOrientation(VERTICAL);
        mMainText = new TextView(context);
        mMainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mMainText.setGravity(Gravity.LEFT);
        mMainText.setTextColor(Color.BLACK);
        mSecondaryText = new TextView(context);
        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mSecondaryText.setGravity(Gravity.LEFT);
        mSecondaryText.setTextColor(Color.GRAY);
        ViewHelper.addWrapContentViews(vTextContainer, mMainText, mSecondaryText);
        // Width 0 with weight 1 lets the text column take all space left between the dot and the
        // delete icon.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER_VERTICAL;
        vTextContainer.setLayoutParams(params);
        addView(vTextContainer);

        mImgViewDelete = new ImageView(context);
        mImgViewDelete.setImageDrawable(AccountDrawableLoader.getDefault().load(IMG_DELETE));
        int deletePadding = ResolutionUtil.dip2Px(15);
        // 15dp padding on every side inside a 50dp-wide, full-height slot gives a touch area
        // larger than the drawn icon.
        mImgViewDelete.setPadding(deletePadding, deletePadding, deletePadding, deletePadding);
        addView(mImgViewDelete, new LinearLayout.LayoutParams(ResolutionUtil.dip2Px(50), LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置用户删除按钮点击监听器
     *
     * @param listener 监听器
     */
    public void setDeleteBtnListener(final View.OnClickListener listener) {
        mImgViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Passes the row rather than the icon, so the listener can read the row's tag.
                    // A null listener leaves the click handler attached but doing nothing.
                    listener.onClick(HistoryItemView.this);
                }
            }
        });
    }

    /**
     * 更新该条目的文本内容
     *
     * @param mainText      主要文本内容
     * @param secondaryText 次要文本内容
     */
    public void updateContent(String mainText, String secondaryText) {
        setMainText(mainText);
        mSecondaryText.setText(secondaryText);
    }

    /**
     * Leaves the secondary text unchanged, so a recycled row keeps whatever it showed before.
     */
    public void updateContent(String mainText) {
        setMainText(mainText);
    }

    private void setMainText(String mainText) {
        mMainText.setText(AccountSensitiveHandler.getDisplay(mainText));
    }

    /**
     * 指定item的次要文本是否可见
     *
     * @param visible 是否可见
     */
    public void setSecondaryTextVisible(boolean visible) {
        mSecondaryText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置该item的圆点是否可见
     *
     * @param visible 是否可见
     */
    public void setDotViewVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the dot's space, so the texts stay aligned whether or
        // not the dot shows.
        mImgViewCurrentUser.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
