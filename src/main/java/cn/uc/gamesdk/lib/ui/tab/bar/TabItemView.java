/*
 * Builds one tab button: an icon at the top centre, a single-line label beneath it, and a red dot
 * pinned to the top-right corner that starts hidden. bind attaches the view to an item property,
 * stores the item as the view's tag for TabBarViewModel's click handler, and redraws the icon and
 * label whenever the property is bound or changes.
 */
package cn.uc.gamesdk.lib.ui.tab.bar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.graphics.CircleColorDrawable;
import cn.uc.gamesdk.lib.ui.view.RoundCornerImageView;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 *  TabBar上的按钮
 */
public class TabItemView extends RelativeLayout {
    private RoundCornerImageView mImageView;
    private TextView mTextView;

    /**
     * 红点
     */
    private View mRedDotView;

    public TabItemView(Context context) {
        super(context);
        mImageView = new RoundCornerImageView(context);
        mTextView = new TextView(context);
        mTextView.setSingleLine();
        mTextView.setGravity(Gravity.CENTER);

        final int tvTopMargin = ResolutionUtil.dip2Px(1f);

        mRedDotView = new View(context);
        CircleColorDrawable redDotBg = new CircleColorDrawable();
        redDotBg.setColor(Color.parseColor("#ffff4343"));
        mRedDotView.setBackgroundDrawable(redDotBg);

        LayoutTool.ofRelative(this)
                .let(mImageView)
                    .alignParentTop().centerHorizontal()
                .let(mTextView)
                    .belowOf(mImageView).widthMatchParent().centerHorizontal().marginTop(tvTopMargin)
                .let(mRedDotView)
                    .alignParentTop().alignParentRight()
                .done();
        // This class never makes the dot visible, so showing it is left to callers, for example an
        // item's onTabItemViewInflated callback.
        mRedDotView.setVisibility(GONE);
    }

    public RoundCornerImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * Lays the dot out again at the top-right corner, using the given right margin and size.
     */
    public void adjustRedDot(int rightMargin, int redDotSize) {
        LayoutTool.ofRelative(this)
                .let(mRedDotView).alignParentTop().alignParentRight()
                .marginRight(rightMargin)
                .size(redDotSize)
                .done();
    }

    private FromUI.WatchProperty<ITabItem> mItemWatcher = new FromUI.WatchProperty<ITabItem>() {
        @Override
        public void onBind(Property<ITabItem> property) {
            updateData(property.get());
        }

        @Override
        public void onChanged(Property<ITabItem> property, ITabItem oldValue) {
            TabItemView.this.setTag(property.get());
            updateData(property.get());
        }
    };

    /**
     * Binding triggers onBind with the current value, so the view is filled at once. The tag set
     * here is what lets clicks on this view be handled.
     */
    public void bind(Property<ITabItem> vmProperty) {
        vmProperty.bind(mItemWatcher);
        this.setTag(vmProperty.get());
    }

    protected void updateData(ITabItem newValue) {
        mImageView.setImageDrawable(newValue.getDrawable());
        CharSequence text = newValue.getText();
        // A null or empty label hides the text view, which leaves only the icon.
        if (text != null && text.length() > 0) {
            mTextView.setText(text);
            mTextView.setTextColor(newValue.getTextColor());
            mTextView.setVisibility(VISIBLE);
        } else {
            mTextView.setVisibility(GONE);
        }
        // Runs after every bind and every change, so an item may receive this callback more than
        // once. It can adjust the view, such as the red dot, after the data has been applied.
        newValue.onTabItemViewInflated(TabItemView.this);
    }
}
