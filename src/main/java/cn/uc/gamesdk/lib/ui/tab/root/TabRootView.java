/*
 * Lays out a tab bar beside a frame that hosts the tab pages, and keeps one view for each cached
 * page. On binding it hooks the tab bar to its view model, watches TabRootViewModel's page map to
 * create, drop or replace page views, and shows the page named by the bound currentTab property. A
 * switch hides old page views once a TabPageTransformer animation ends, or at once for the first
 * page, and takes views no longer cached out of the frame. Key events that the children leave
 * unhandled fall through to the listener passed to setOnKeyListener.
 */
package cn.uc.gamesdk.lib.ui.tab.root;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.uc.gamesdk.lib.pattern.collection.MapEvent;
import cn.uc.gamesdk.lib.pattern.collection.ObservableMap;
import cn.uc.gamesdk.lib.ui.tab.bar.ITabItem;
import cn.uc.gamesdk.lib.ui.tab.bar.TabBar;
import cn.uc.gamesdk.lib.ui.tab.bar.TabBarViewModel;
import cn.uc.gamesdk.lib.ui.tab.page.ITabPage;
import cn.uc.gamesdk.lib.ui.tab.page.TabPageViewModel;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IVMSupport;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 包括左侧TabBar和右侧内容
 */
@VMBindTo("backPressed")
public class TabRootView extends LinearLayout implements IVMSupport {
    /**
     * Applied to a page view only when that view is shown, so setPageWidth takes effect on the
     * next tab switch.
     */
    private int mPageWidthPx = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mBarWidthPx = ViewGroup.LayoutParams.WRAP_CONTENT;

    private TabBar mTabBar;

    private FrameLayout mContainerLayout;

    /**
     * Page views keyed by page, filled from the view model's page map. getCurrentPage searches it
     * by view identity.
     */
    private Map<ITabPage, View> mCachedTabView = new HashMap<>();

    private TabPageTransformer.Creator mTransformerCreator = new TabPageTransformer.Creator() {
        @Override
        public TabPageTransformer create() {
            return new TabPageTransformer();
        }
    };

    /**
     * The running switch animation, kept so that a new switch can cancel it first. The end
     * listener clears it again.
     */
    private TabPageTransformer mCurrentAnimation;

    private View mCurrentTabView;

    private View.OnKeyListener mKeyListener;

    public TabRootView(Context context) {
        super(context);

        initComponents(context);
    }

    public TabBar getTabBar() {
        return mTabBar;
    }

    public FrameLayout getContainerLayout() {
        return mContainerLayout;
    }

    public void setPageWidth(int pageWidthPx) {
        mPageWidthPx = pageWidthPx;
    }

    public void setBarWidth(int barWidthPx) {
        mBarWidthPx = barWidthPx;
        LayoutTool.ofLinear(this).let(mTabBar).width(mBarWidthPx).heightMatchParent().done();
    }

    public void setTabPageTransformerCreator(TabPageTransformer.Creator creator) {
        mTransformerCreator = creator;
    }

    protected void initComponents(Context context){
        setOrientation(HORIZONTAL);

        mTabBar = new TabBar(context);
        mContainerLayout = new FrameLayout(context);

        LayoutTool.ofLinear(this)
                .let(mTabBar)
                    .heightMatchParent()
                .let(mContainerLayout)
                    .heightMatchParent()
                .done();
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        // Stored so that dispatchKeyEvent can call the listener for keys that a focused child
        // leaves unhandled.
        mKeyListener = l;
        super.setOnKeyListener(l);
    }

    @Override
    public void onBindViewModel(BaseViewModel vm) {
        final TabRootViewModel tabRootVM = (TabRootViewModel) vm;
        final TabBarViewModel tabBarVM = tabRootVM.getTabBarVM();
        tabBarVM.bind(mTabBar);
        final ObservableMap<ITabItem, ITabPage> cachedPageMap = tabRootVM.cachedPageMap();
        // The watcher is registered before the current values are walked. Pages added later arrive
        // through the watcher, while pages already cached, such as the first tab created in
        // TabRootViewModel's constructor, get their views from the loop.
        cachedPageMap.register(mCachedPageWatcher);
        Iterator<ITabPage> iter = cachedPageMap.values().iterator();
        while (iter.hasNext()) {
            addNewPage(iter.next());
        }

    }

    private FromUI.WatchMap<ITabItem, ITabPage> mCachedPageWatcher = new FromUI.WatchMap<ITabItem, ITabPage>() {
        @Override
        public void onUpdate(ObservableMap<ITabItem, ITabPage> model, MapEvent<ITabItem, ITabPage> details) {
            final int eventType = details.getType();
            switch (eventType) {
                // Builds and caches a view for the page carried by the event.
                case MapEvent.ADD: {
                    final ITabPage newPage = details.getValue();
                    addNewPage(newPage);
                }
                break;
                // Drops the cached view of the page carried by the event.
                case MapEvent.REMOVE: {
                    ITabPage oldPage = details.getValue();
                    detachHiddenView(mCachedTabView.remove(oldPage));
                }
                break;
                // Treated as replacing the page on screen: the current page's view is dropped and
                // a view is built for the event's page, which requires a page to be shown already.
                case MapEvent.UPDATE: {
                    ITabPage currentPage = getCurrentPage();
                    if (currentPage != null) {
                        mCachedTabView.remove(currentPage);
                        final ITabPage newPage = details.getValue();
                        addNewPage(newPage);
                    } else {
                        Check.d(false, "只有当前页才能发生Update page事件");
                    }
                }
                break;
                case MapEvent.CLEAR: {
                    for (View view : mCachedTabView.values()) {
                        detachHiddenView(view);
                    }
                    mCachedTabView.clear();
                }
                break;
                default:{
                    Check.d(false, eventType + " Not support yet.");
                }
            }
        }
    };

    private void detachHiddenView(View view) {
        if (view != null && view.getVisibility() == GONE) {
            mContainerLayout.removeView(view);
        }
    }

    private void addNewPage(ITabPage page) {
        final TabPageViewModel pageViewModel = page.getViewModel();
        final View pageView = pageViewModel.getPageView(getContext());
        // A page without a view is reported through Check.d and left out of the cache, so
        // selecting that page later finds no view.
        if (pageView == null) {
            Check.d(false);
            return;
        }
        pageViewModel.bind(pageView);
        mCachedTabView.put(page, pageView);
    }

    private ITabPage getCurrentPage() {
        // A reverse lookup by identity over the cache. It returns null before the first page is
        // shown or when the shown view is no longer cached.
        if (mCurrentTabView != null) {
            for (Map.Entry<ITabPage, View> entry :
                    mCachedTabView.entrySet()) {
                if (entry.getValue() == mCurrentTabView) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Bound to TabRootViewModel's currentTab property. A null value, as before any page exists, is
     * ignored.
     */
    @VMBindTo("currentTab")
    private void showTabPage(ITabPage newSelected) {
        if(newSelected == null){
            return;
        }
        // Cancelling first makes the interrupted switch fire its end listener, which hides the
        // page that was leaving before the new switch starts.
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
            mCurrentAnimation = null;
        }
        View newOne = mCachedTabView.get(newSelected);
        Check.d(newOne != null, "请检查Bind顺序.");
        if (newOne == null) {
            return;
        }

        final TabPageTransformer.Listener endListener = new TabPageTransformer.Listener() {
            @Override
            public void onEnd(View newOne, View oldOne) {
                mCurrentAnimation = null;

                if (oldOne != null) {
                    oldOne.setVisibility(GONE);
                    if (!mCachedTabView.containsValue(oldOne)) {
                        mContainerLayout.removeView(oldOne);
                    }
                }

                // Focuses whichever view is current when the switch ends, which is the newly shown
                // page.
                mCurrentTabView.requestFocus();
            }
        };

        View currentOne = mCurrentTabView;
        mCurrentTabView = newOne;

        // A page shown earlier was set to GONE when it was left, so it is made visible again here.
        if (mCurrentTabView.getVisibility() != VISIBLE) {
            mCurrentTabView.setVisibility(VISIBLE);
        }
        LayoutTool.ofFrame(mContainerLayout)
                .let(mCurrentTabView)
                    .width(mPageWidthPx).heightMatchParent()
                .done();

        // For the first page shown, or when the creator is null, the animation is skipped and the
        // end step runs at once, which only gives the page focus.
        if (currentOne != null && mTransformerCreator != null) {
            final TabPageTransformer animation = mTransformerCreator.create();
            animation.playSwitch(mCurrentTabView, currentOne, endListener);
            mCurrentAnimation = animation;
        } else {
            endListener.onEnd(mCurrentTabView, currentOne);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // The listener is tried only when normal dispatch leaves the key unhandled.
        boolean result = super.dispatchKeyEvent(e);
        if (!result && mKeyListener != null) {
            result = mKeyListener.onKey(this, e.getKeyCode(), e);
        }
        return result;
    }
}
