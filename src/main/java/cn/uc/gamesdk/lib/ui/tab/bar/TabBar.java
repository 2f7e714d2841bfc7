package cn.uc.gamesdk.lib.ui.tab.bar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IBindingSupport;
import cn.uc.gamesdk.lib.vm.IVMSupport;
import cn.uc.gamesdk.lib.vm.IViewBindingSupport;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.PropertyList;
import cn.uc.gamesdk.lib.vm.PropertyListEvent;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.utils.FromUI;

/**
 * 竖排的 Tab 按钮栏，绑定 TabBarViewModel：tabItems 的每一项生成一个 TabItemView（点击即 tabClick），
 * currentTab 对应的按钮处于选中状态。
 */
public class TabBar extends LinearLayout implements IVMSupport {
    private BaseViewModel mViewModel;
    private ITabItem mCurrentItem;

    @VMBindTo(TabBarViewModel.VALUE_TAB_ITEMS)
    private FromUI.WatchPropertyList<ITabItem> mItemsWatcher = new FromUI.WatchPropertyList<ITabItem>() {
        @Override
        public void onBind(PropertyList<ITabItem> items) {
            rebuild(items);
        }

        @Override
        public void onChanged(PropertyList<ITabItem> items, PropertyListEvent<ITabItem> event) {
            rebuild(items);
        }
    };

    public TabBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void onBindViewModel(BaseViewModel vm) {
        mViewModel = vm;
    }

    private void rebuild(PropertyList<ITabItem> items) {
        IBindingSupport click = mViewModel.getProperty(TabBarViewModel.ACTION_TAB_CLICK);
        for (int i = 0; i < getChildCount(); i++) {
            ((IViewBindingSupport) click).unbind(getChildAt(i));
        }
        removeAllViews();
        for (Property<ITabItem> item : items) {
            TabItemView itemView = new TabItemView(getContext());
            itemView.bind(item);
            mViewModel.bindViewProperty(itemView, TabBarViewModel.ACTION_TAB_CLICK);
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        onCurrentTabChanged(mCurrentItem);
    }

    @VMBindTo(TabBarViewModel.VALUE_CURRENT_TAB)
    private void onCurrentTabChanged(ITabItem current) {
        mCurrentItem = current;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(current != null && child.getTag() == current);
        }
    }
}
