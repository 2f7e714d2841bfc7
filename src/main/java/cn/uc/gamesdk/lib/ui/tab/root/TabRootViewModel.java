/*
 * Decides which page is shown for the selected tab. It owns the TabBarViewModel, watches its
 * current item, creates pages by reflection from each item's page class, and caches them in an
 * observable map keyed by item, which TabRootView observes to build views. The shown page is
 * published through the currentTab property. Each switch hides the old page, shows the new one
 * with the item's show parameters, and destroys and forgets the old page if its item asks for a
 * new page on every switch.
 */
package cn.uc.gamesdk.lib.ui.tab.root;

import android.content.Context;
import android.view.KeyEvent;

import cn.uc.gamesdk.lib.pattern.collection.ObservableMap;
import cn.uc.gamesdk.lib.ui.tab.bar.ITabItem;
import cn.uc.gamesdk.lib.ui.tab.bar.ITabItemsAdaptor;
import cn.uc.gamesdk.lib.ui.tab.bar.TabBarViewModel;
import cn.uc.gamesdk.lib.ui.tab.page.ITabPage;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

/**
 * 多Tab页面根VM。
 */
public class TabRootViewModel extends BaseViewModel {
    /**
     * 后退事件。
     */
    public static final String ACTION_BACK_PRESSED = "backPressed";

    private TabBarViewModel mTabBarViewModel;

    @VMProp(name = "currentTab")
    private Property<ITabPage> mCurrentTabPage = new Property<>();

    private ObservableMap<ITabItem, ITabPage> mCachePageMap = ObservableMap.createHash();

    private ITabItem mCurrentTabItem;

    private Context mContext;

    private FromUI.WatchProperty<ITabItem> mCurrentTabWatcher = new FromUI.WatchProperty<ITabItem>() {
        @Override
        public void onBind(Property<ITabItem> property) {
            onCurrentTabChanged(property.get());
        }

        @Override
        public void onChanged(Property<ITabItem> property, ITabItem item) {
            onCurrentTabChanged(item);
        }
    };

    public TabRootViewModel(Context context, ITabItemsAdaptor itemsAdaptor) {
        mContext = context;
        mTabBarViewModel = new TabBarViewModel(itemsAdaptor);
        // Binding calls onBind at once with the adaptor's first item, so the first page is created
        // and cached here, before any view is bound.
        mTabBarViewModel.currentTab().bind(mCurrentTabWatcher);
    }

    @Override
    protected void onVMDestroy() {
        super.onVMDestroy();
        // Drops watchers such as TabRootView's, so they no longer receive map events.
        mCachePageMap.unregisterAll();
    }

    public TabBarViewModel getTabBarVM() {
        return mTabBarViewModel;
    }

    public ObservableMap<ITabItem, ITabPage> cachedPageMap() {
        return mCachePageMap;
    }

    protected void onCurrentTabChanged(ITabItem newOne) {
        if(newOne == null){
            return;
        }

        final ITabItem currentItem = mCurrentTabItem;
        // Re-selecting the shown tab does nothing unless its item wants a new page each time. In
        // that case the page is destroyed and a new one replaces it under the same key.
        if (newOne == currentItem) {
            if (currentItem.alwaysCreateNewOnSwitch()) {
                final ITabPage currentTabPage = mCurrentTabPage.get();
                currentTabPage.onDestroy();

                resetCurrentTabItem(newOne);
            }
            return;
        } else if(currentItem == null){
            resetCurrentTabItem(newOne);
            return;
        }

        ITabPage newPage;

        newPage = mCachePageMap.get(newOne);
        if (newPage == null) {
            newPage = createTabPage(newOne);
            if(newPage == null){
                return;
            }

            // The page must be cached before currentTab changes: the put lets TabRootView build
            // the page's view, which showTabPage then looks up.
            mCachePageMap.put(newOne, newPage);
        }

        final ITabPage currentTabPage = mCurrentTabPage.get();
        currentTabPage.onHide();

        // Removing the entry means that returning to this tab later builds a new page instead of
        // reusing the destroyed one.
        if (currentItem.alwaysCreateNewOnSwitch()) {
            currentTabPage.onDestroy();
            mCachePageMap.remove(currentItem);
        }

        mCurrentTabItem = newOne;

        newPage.onShow(mCurrentTabItem.getOnShowParams());

        mCurrentTabPage.set(newPage);
    }

    protected ITabPage createTabPage(ITabItem newOne) {
        final Class pageClass = newOne.getPageClass();
        // A missing page class makes this return null, and both callers then leave the selection
        // unchanged.
        if(pageClass == null){
            Check.d(false, "getPageClass method must return  a not null Class that implemented ITabPage interface.");
            return null;
        }
        // The page class needs a constructor that takes only a Context.
        return (ITabPage) ReflectionUtils.construct(pageClass, new Class[]{Context.class}, new Object[]{mContext});
    }

    private void resetCurrentTabItem(ITabItem newOne) {
        ITabPage newTabPage = createTabPage(newOne);
        if (newTabPage == null) {
            return;
        }
        mCurrentTabItem = newOne;
        mCachePageMap.put(mCurrentTabItem, newTabPage);
        newTabPage.onShow(newOne.getOnShowParams());
        mCurrentTabPage.set(newTabPage);
    }

    @VMAction(keys = KeyEvent.KEYCODE_BACK, name = ACTION_BACK_PRESSED, type = 5)
    protected boolean onBackPressed() {
        return false;
    }
}
