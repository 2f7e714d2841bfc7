/*
 * Holds the tab bar's state: a list of per-item properties built from an ITabItemsAdaptor, the
 * currently selected item, and a click action. The constructor fills the list and selects the
 * adaptor's first item. A click on an item view reads the ITabItem stored as that view's tag and
 * writes it into the current-tab property, which TabRootViewModel watches through currentTab().
 */
package cn.uc.gamesdk.lib.ui.tab.bar;

import android.view.View;

import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.PropertyList;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.utils.ViewActions;
import cn.uc.gamesdk.utils.base.Check;

import java.util.ArrayList;
import java.util.List;

public class TabBarViewModel extends BaseViewModel {
    public static final String VALUE_TAB_ITEMS = "tabItems";
    public static final String VALUE_CURRENT_TAB = "currentTab";
    public static final String ACTION_TAB_CLICK = "tabClick";

    @VMProp(name = VALUE_TAB_ITEMS)
    private PropertyList<ITabItem> mTabItems = PropertyList.create();

    @VMProp(name = VALUE_CURRENT_TAB)
    private Property<ITabItem> mCurrentTab = new Property();

    @VMProp(name = ACTION_TAB_CLICK)
    private ViewActions.Click mTabClick = new ViewActions.Click(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ITabItem item = (ITabItem) v.getTag();
            if (item == null) {
                Check.d(false, "You must set ITabItem object as tag for view.");
                return;
            }
            // When set returns false, the listeners are notified directly, so a click on the
            // already-selected tab still reaches watchers. TabRootViewModel relies on such repeats
            // to rebuild pages whose item asks for a new page on every switch.
            if (!mCurrentTab.set(item)) {
                mCurrentTab.notifyListeners(item);
            }
        }
    });

    private ITabItemsAdaptor mItemsAdaptor;

    public TabBarViewModel(ITabItemsAdaptor itemsAdaptor) {
        mItemsAdaptor = itemsAdaptor;
        // With no items the list stays empty and no tab is selected, so the current-tab property
        // keeps no value.
        if (mItemsAdaptor.getItemCount() > 0) {
            List<Property<ITabItem>> items = new ArrayList<>();
            for (ITabItem item :
                    mItemsAdaptor.getItems()) {
                items.add(new Property<>(item));
            }
            mTabItems.replace(items);
            mCurrentTab.set(mItemsAdaptor.getFirstItem());
        } else {
            Check.d(false, "Empty items");
        }
    }

    public Property<ITabItem> currentTab() {
        return mCurrentTab;
    }
}
