/*
 * Renders the account-switch panel. It inflates an icon row and an other-account link, binds their
 * visibility and the link's click to SwitchAccountVM, and rebuilds the icon row whenever the bound
 * item list is first bound or changes. Each icon carries its SwitchAccountItem as a tag and is
 * bound to the item-click action, which the view model reads back. onBindViewModel must run before
 * the list watcher fires, because the rebuild looks up the action on the stored view model.
 */
package cn.uc.gamesdk.account.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IVMSupport;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.PropertyList;
import cn.uc.gamesdk.lib.vm.PropertyListEvent;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;
import cn.uc.gamesdk.utils.display.ResolutionUtil;

public class SwitchAccountView extends FrameLayout implements IVMSupport {

    /**
     * Pixel sizes are computed once when the class loads: a 16dp gap and square 27dp icons.
     */
    private static final int DEFAULT_ITEM_MARGIN = ResolutionUtil.dip2Px(16);
    private static final int DEFAULT_ICON_WIDTH = ResolutionUtil.dip2Px(27);
    private static final int DEFAULT_ICON_HEIGHT = ResolutionUtil.dip2Px(27);

    /**
     * Set only by onBindViewModel, and initItemsLayout dereferences it.
     */
    private SwitchAccountVM mViewModel;
    @VMBindTo(SwitchAccountVM.PROP_ITEMS_VISIBILITY)
    private LinearLayout mItemsLayout;

    @VMBindTo(value = {SwitchAccountVM.PROP_VISIBILITY_BACKWARD, SwitchAccountVM.ACTION_BACK_CLICK})
    private TextView mTvOtherAccountLogin;

    public SwitchAccountView(Context context) {
        this(context, null);
    }

    public SwitchAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lx_other_platform_switcher, this, true);
        mItemsLayout = (LinearLayout) this.findViewById(R.id.layout_platformswitcher_expand);
        mTvOtherAccountLogin = (TextView) this.findViewById(R.id.tv_other_account_login);
    }

    @VMBindTo(SwitchAccountVM.PROP_ITEM_LIST)
    private FromUI.WatchPropertyList<SwitchAccountItem> mItemsWatcher = new FromUI.WatchPropertyList<SwitchAccountItem>() {
        @Override
        public void onBind(PropertyList<SwitchAccountItem> props) {
            initItemsLayout(props);
        }

        @Override
        public void onChanged(PropertyList<SwitchAccountItem> props, PropertyListEvent<SwitchAccountItem> event) {
            initItemsLayout(props);
        }
    };

    private void initItemsLayout(PropertyList<SwitchAccountItem> propList) {
        // Old icons and their action bindings are both cleared so that each rebuild starts from
        // nothing and no removed icon stays bound.
        mItemsLayout.removeAllViews();
        Context ctx = getContext();
        BaseViewProperty vpItemClick = mViewModel.getAction(SwitchAccountVM.ACTION_ITEM_CLICK);
        vpItemClick.unbindAll();
        for (Property<SwitchAccountItem> item : propList) {
            SwitchAccountItem data = item.get();
            ImageView icon = new ImageView(ctx);
            // Each item's mIconID must name an existing drawable resource.
            Drawable iconDrawable = this.getResources().getDrawable(
                    data.mIconID);
            icon.setImageDrawable(iconDrawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DEFAULT_ICON_WIDTH, DEFAULT_ICON_HEIGHT);
            // Every icon, including the last, gets the right margin.
            lp.rightMargin = DEFAULT_ITEM_MARGIN;
            // onItemClick reads this tag back to find the item that was clicked.
            icon.setTag(data);

            mItemsLayout.addView(icon, lp);
            // Binding each icon to the shared action routes its clicks to onItemClick.
            vpItemClick.bind(icon);
        }
    }

    @Override
    public void onBindViewModel(BaseViewModel viewModel) {
        mViewModel = (SwitchAccountVM) viewModel;
    }
}
