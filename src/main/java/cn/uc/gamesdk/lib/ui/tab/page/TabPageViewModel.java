/*
 * Base for a tab's page: a navigation frame made of a new toolbar and a new navigation stack,
 * which exposes the stack's navigator queries and serves as its own ITabPage view model.
 * TabRootViewModel creates subclasses by reflection and passes a single Context, so subclasses
 * need a constructor that takes just that.
 */
package cn.uc.gamesdk.lib.ui.tab.page;

import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.ui.navigation.frame.NavigationFrameViewModel;
import cn.uc.gamesdk.lib.ui.navigation.stack.NavigationStackViewModel;
import cn.uc.gamesdk.lib.ui.navigation.toolbar.ToolBarViewModel;

/**
 * 导航页面。
 * <p>
 * VM：两个子VM，toolbar和stack
 */
public abstract class TabPageViewModel extends NavigationFrameViewModel implements ITabPage {
    public TabPageViewModel(Context context) {
        super(new ToolBarViewModel(), new NavigationStackViewModel(context));
    }

    protected INavigator getNavigator() {
        return getStackViewModel().getNavigator();
    }

    public View getPageView(Context context) {
        // Each call builds a new view. TabRootView calls this once per cached page and binds the
        // result.
        return createView(context);
    }

    public boolean isStackEmpty() {
        return getNavigator().isEmpty();
    }

    public INavigable current() {
        return getNavigator().current();
    }

    public boolean canGoBack() {
        return getStackViewModel().canGoBack();
    }

    public void backToBase(Params params) {
        getNavigator().backToBase(params);
    }

    @Override
    public TabPageViewModel getViewModel() {
        return this;
    }

    @Override
    public void onDestroy() {
        destroy();
    }
}
