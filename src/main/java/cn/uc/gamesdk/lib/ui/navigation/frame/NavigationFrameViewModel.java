/*
 * Parent view model that owns the toolbar and stack view models and keeps the toolbar's back
 * button in step with the stack. On every stack change it works out whether back is possible,
 * installs or clears the toolbar's back click handler, forwards the event to the toolbar and then
 * to overridable hooks. It also holds the toolbar visibility property and destroys both child
 * models when it is destroyed. setComponentsVM must have run before use; the no-argument
 * constructor leaves both children null.
 */
package cn.uc.gamesdk.lib.ui.navigation.frame;

import android.view.View;

import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.ui.navigation.stack.NavigationStack;
import cn.uc.gamesdk.lib.ui.navigation.stack.NavigationStackViewModel;
import cn.uc.gamesdk.lib.ui.navigation.toolbar.ToolBarViewModel;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;

public class NavigationFrameViewModel extends BaseViewModel {

    public static final String VALUE_TOOLBAR_VISIBILITY = "toolbarVisibility";
    /**
     * toolbar sub container view model
     */
    private ToolBarViewModel mToolBarViewModel;
    /**
     * Navigable stack view model
     */
    private NavigationStackViewModel mStackViewModel;

    /**
     * Starts visible; NavigationFrame binds its toolbar to this value.
     */
    @VMProp(name = VALUE_TOOLBAR_VISIBILITY)
    private ViewProperty.Visibility mToolbarVisibility = new ViewProperty.Visibility(View.VISIBLE);

    public NavigationFrameViewModel() {
    }

    public NavigationFrameViewModel(ToolBarViewModel toolBar, NavigationStackViewModel stack) {
        setComponentsVM(toolBar, stack);
    }

    /**
     * Both arguments are used right away, so the stack view model must be non-null here.
     */
    protected void setComponentsVM(ToolBarViewModel toolBar, NavigationStackViewModel stack) {
        mToolBarViewModel = toolBar;
        mStackViewModel = stack;

        mStackViewModel.setStackChangeListener(new NavigationStack.StackChangeListener() {
            @Override
            public void onStackChanging(INavigable top, INavigable newTop, boolean back, boolean animate) {
                if (mStackViewModel.getNavigator() == null) {
                    return;  /* component not exist，skip */
                }
                boolean canGoBack = canGoBack();

                View.OnClickListener backListener = null;
                if (canGoBack) {
                    // create the listener only when going back is possible.
                    backListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current screen is looked up at click time, so the click acts on
                            // whatever is on top then. It goes through performGoBack and so
                            // follows that method's rules, including ignoring presses while the
                            // stack is changing.
                            mStackViewModel.getNavigator().current().performGoBack();
                        }
                    };
                }

                // 1. bind or release tool bar handler
                mToolBarViewModel.setBackClickListener(backListener);
                // 2. pass event to tool bar.
                mToolBarViewModel.onStackChanging(top, newTop, back, canGoBack, animate);
                // 3. pass event to self held.
                NavigationFrameViewModel.this.onStackChanging(top, newTop, back, animate);
            }

            @Override
            public void onStackChanged(INavigable top, INavigable newTop, boolean back, boolean animate) {
                // 1. pass event to self held.
                NavigationFrameViewModel.this.onStackChanged(top, newTop, back, animate);
            }
        });
    }

    /**
     * Hook for subclasses, called after the stack has changed.
     */
    protected void onStackChanged(INavigable top, INavigable newTop, boolean back, boolean animate) {
        /* nop */
    }

    /**
     * Hook for subclasses, called after the toolbar has been updated for the coming change.
     */
    protected void onStackChanging(INavigable top, INavigable newTop, boolean back, boolean animate) {
        /* nop */
    }

    public ToolBarViewModel getToolBarViewModel() {
        return mToolBarViewModel;
    }

    public NavigationStackViewModel getStackViewModel() {
        return mStackViewModel;
    }

    public void setToolbarVisibility(int visibility) {
        mToolbarVisibility.set(visibility);
    }

    /**
     * Destroys both child view models after this one; expects setComponentsVM to have been called.
     */
    @Override
    protected void onVMDestroy() {
        super.onVMDestroy();

        mToolBarViewModel.destroy();
        mStackViewModel.destroy();
    }

    /**
     * The navigator's own stack is checked first, then the current screen. For example, a single
     * web page with browsing history has a navigator that cannot go back, but
     * NavigableWebViewModel.canGoBack returns true, so the toolbar still gets a back handler.
     */
    private boolean canGoBack() {
        INavigator navigator = mStackViewModel.getNavigator();
        if (navigator == null) {
            return false;
        }
        if (navigator.canGoBack()) {
            return true;
        }
        INavigable current = navigator.current();
        if (current == null) {
            return false;
        }
        return current.canGoBack();
    }
}
