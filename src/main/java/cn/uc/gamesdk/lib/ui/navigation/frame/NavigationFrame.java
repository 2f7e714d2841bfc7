/*
 * Root layout that places a toolbar at the top and the navigation stack's view below it; both are
 * attached when a NavigationFrameViewModel is bound. It also serves as the snack bar provider that
 * navigable screens find by walking up their parents. Children are added only when not already
 * present, so the top margin and toolbar height must be set before the first binding to take
 * effect.
 */
package cn.uc.gamesdk.lib.ui.navigation.frame;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.lib.ui.navigation.stack.NavigationStack;
import cn.uc.gamesdk.lib.ui.navigation.stack.NavigationStackViewModel;
import cn.uc.gamesdk.lib.ui.navigation.toolbar.NavigationToolBar;
import cn.uc.gamesdk.lib.ui.navigation.toolbar.ToolBarViewModel;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IVMSupport;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.utils.ui.view.ISnackBarSupport;
import cn.uc.gamesdk.utils.ui.view.SnackBar;

public class NavigationFrame extends RelativeLayout implements IVMSupport, ISnackBarSupport {

    /**
     * Bound to the frame view model's toolbar visibility value, so that property shows or hides
     * this toolbar.
     */
    @VMBindTo(NavigationFrameViewModel.VALUE_TOOLBAR_VISIBILITY) protected NavigationToolBar mToolBar;

    protected NavigationStack mNavigableStack;

    protected SnackBar mSnackBar;

    private int mContentViewMarginTop = 0;

    /**
     * Default height is 44 dp converted to pixels; only used when the toolbar is first added.
     */
    private int mToolBarHeight = ResolutionUtil.dip2Px(44);

    public NavigationFrame(Context context) {
        super(context);
        // createToolBar runs from the constructor, so an override runs before the subclass's own
        // field initializers.
        mToolBar = createToolBar();
        mToolBar.setClickable(true);
    }

    public NavigationToolBar getToolBar() {
        return mToolBar;
    }

    public NavigationStack getNavigableStack() {
        return mNavigableStack;
    }

    public void setContentViewMarginTop(int contentViewMarginTop) {
        mContentViewMarginTop = contentViewMarginTop;
    }

    public void setToolBarHeight(int height) {
        this.mToolBarHeight = height;
    }

    /**
     * The toolbar is unbound before binding so a repeated binding does not register it twice. The
     * stack view is taken from the stack view model and cast to NavigationStack.
     */
    @Override
    public void onBindViewModel(BaseViewModel viewModel) {
        NavigationFrameViewModel frameViewModel = (NavigationFrameViewModel) viewModel;
        ToolBarViewModel toolBarViewModel = frameViewModel.getToolBarViewModel();
        toolBarViewModel.unbind(mToolBar);
        toolBarViewModel.bind(mToolBar);

        NavigationStackViewModel stackViewModel = frameViewModel.getStackViewModel();
        mNavigableStack = (NavigationStack) stackViewModel.getNavigableView();

        mNavigableStack.setClickable(true);

        // Adding only when absent keeps repeated bindings from inserting the same child again.
        if (indexOfChild(mToolBar) < 0) {
            LayoutTool.ofRelative(this)
                    .let(mToolBar).alignParentTop()
                    .widthMatchParent().height(mToolBarHeight)
                    .done();
        }
        // The stack fills the space below the toolbar, offset by mContentViewMarginTop.
        if (indexOfChild(mNavigableStack) < 0) {
            LayoutTool.ofRelative(this)
                    .let(mNavigableStack).belowOf(mToolBar).matchParent().marginTop(mContentViewMarginTop)
                    .done();
        }
        // A snack bar is injected on every binding and the latest one is what snackBar() returns.
        mSnackBar = SnackBar.inject(this, SnackBar.Style.MOBILE);
    }

    protected NavigationToolBar createToolBar(){
        return new NavigationToolBar(getContext());
    }

    @Override
    public SnackBar snackBar() {
        return mSnackBar;
    }
}
