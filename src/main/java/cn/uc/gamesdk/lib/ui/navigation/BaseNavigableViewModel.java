/*
 * Base view model for a screen hosted by a navigator: it keeps the navigator, builds and binds its
 * view on first request, and turns the hardware back key into a back action. Back handling asks
 * the screen itself first (canGoBack/goBack), then the navigator, and swallows the key while the
 * navigator's stack is changing. The navigator's lifecycle callbacks call halt() when leaving or
 * entering starts and release() when it completes. A finishing leave also raises the exiting
 * property and destroys the model. The snack bar helpers post to the UI thread and search the
 * view's ancestors for a container that supplies a snack bar.
 */
package cn.uc.gamesdk.lib.ui.navigation;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.ui.view.ISnackBarSupport;
import cn.uc.gamesdk.utils.ui.view.SnackBar;

/**
 * This class provides navigator component. you can use it to perform basic navigator.
 * 该类提供Navigator基础功能，用以构建Navigation组件，该类可直接作为INavigable加入到Navigation中去，但为非必须
 *
 * @see cn.uc.gamesdk.lib.ui.navigation.INavigable
 * @see BaseViewModel
 */
public abstract class BaseNavigableViewModel extends BaseViewModel implements INavigable {

    //----------------------------------------------------------------------------------------------
    // Properties
    public static final String PROP_NAVIGABLE_EXITING = "navigableExiting";
    //----------------------------------------------------------------------------------------------
    // Actions
    public static final String ACTION_BACK_PRESSED = "actionBackPressed";
    //----------------------------------------------------------------------------------------------
    // Delegate
    private INavigator mNavigator;
    /**
     * Exposed to bound views under PROP_NAVIGABLE_EXITING; starts false and is only set to true by
     * a finishing onLeaving.
     */
    @VMProp(name = PROP_NAVIGABLE_EXITING)
    private Property<Boolean> mExiting = new Property<Boolean>(false);

    /**
     * Leaves the navigator null, so setNavigator must be called before getNavigator, getContext or
     * getNavigableView are used, or the check in getNavigator fails.
     */
    public BaseNavigableViewModel() {

    }

    public BaseNavigableViewModel(INavigator navigator) {
        setNavigator(navigator);
    }

    /**
     * After the base class binds the listed fields, an EditText target also gets the back action,
     * unless that action was already among the fields, so it is never bound twice.
     */
    @Override
    protected void onFieldOfTargetBound(Object target, String[] fields) {
        super.onFieldOfTargetBound(target, fields);
        if (target != null && target instanceof EditText) {
            // An EditText bound without the back action also gets the back action bound to it.
            if (!CollectionUtil.contains(fields, ACTION_BACK_PRESSED)) {
                // The lookup is null when no back action is registered, and then nothing extra is
                // bound.
                BaseViewProperty backPressed = getAction(ACTION_BACK_PRESSED);
                if (backPressed != null) {
                    backPressed.bind((View) target);
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Public & Protected interface, inherit to override it
    // Tip: override {@link #onLeaving(boolean, Params)} & {@link #onEntering(boolean, Class, Params)}
    // event method to perform entering & leaving animation if need
    //

    /**
     * Set and keep navigator for this view model, to perform leave or leaved events.
     *
     * @param navigator navigator ref
     */
    protected void setNavigator(INavigator navigator) {
        mNavigator = navigator;
    }

    /**
     * get current navigator ref
     *
     * @return navigator
     */
    @Override
    public INavigator getNavigator() {
        // The message points to the no-argument constructor as the usual cause of a missing
        // navigator; mNavigator is returned as it is either way.
        Check.d(mNavigator != null, "你是不是调用了我的无参构造函数啊，不行的，应该在构造时候传递一个Navigator进来");
        return mNavigator;
    }

    /**
     * Returns the context this view model is running in
     *
     * @return the current context
     */
    protected Context getContext() {
        // Depends on the navigator, so it only works once one is set; getNavigableView uses it to
        // create the view.
        return getNavigator().getAttachedContext();
    }

    /**
     * Subclasses should override this to go back when performing the back action.
     * this method is invoked from {@link #performGoBack()} method.
     */
    @Override
    public void goBack(Params options) {
        // impl in subclass.
        Check.d(false, "Subclass must override this method when canGoBack() method return true.");
    }

    /**
     * Bound to KEYCODE_BACK, and the checks run in order: during a stack change it returns true
     * and does nothing. Otherwise it uses this screen's own goBack if canGoBack allows it, and if
     * not, the navigator's goBack. It returns false only when neither can go back, which leaves
     * the key to the caller.
     */
    @Override
    @VMAction(name = ACTION_BACK_PRESSED, keys = KeyEvent.KEYCODE_BACK, type = 5)
    public boolean performGoBack() {
        // Returning true marks the key as handled, so a back press during a transition is dropped
        // rather than stacking a second change.
        if ((getNavigator() != null && getNavigator().stackChanging())) {
            return true;  // swallow back while the stack is changing.
        }
        if (canGoBack()) {
            goBack(null);
            return true;
        } else if (getNavigator() != null && getNavigator().canGoBack()) {
            getNavigator().goBack(null);
            return true;
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------
    // Life cycle propagations interface
    private View mView;

    /**
     * The view is created once, cached in mView and bound only on that first creation. If
     * createView returns null, nothing is cached and the next call tries again.
     */
    @Override
    public View getNavigableView() {
        if (mView != null)
            return mView;
        mView = createView(getContext());
        if (mView != null) {
            bind(mView);
        }
        return mView;
    }

    /**
     * halt() always runs. On finish, exiting is set before destroy() so that the flag change
     * happens while the model is still alive.
     */
    @Override
    public void onLeaving(boolean finish, Params options) {
        halt();
        if (finish) {
            mExiting.set(true);
            destroy();
        }
    }

    /**
     * Pairs with the halt() in onLeaving once the leave transition has completed.
     */
    @Override
    public void onLeaved(boolean finish, Params options) {
        release();
    }

    @Override
    public void onEntering(boolean back, Class type, Params options) {
        halt();
    }

    /**
     * Pairs with the halt() in onEntering once the screen is shown.
     */
    @Override
    public void onEntered(boolean visual, Params options) {
        release();
    }

    //----------------------------------------------------------------------------------------------
    // SnackBar Support
    protected void showSnackBarShort(final CharSequence message) {
        // Posting makes the helper callable from any thread; when no snack bar is found, the
        // message is dropped without error.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                SnackBar snackBar = traceSnackBar();
                if (snackBar == null) {
                    return;
                }
                snackBar.text(message).actionText("").durationShort().show();
            }
        });
    }

    protected void showSnackBarLong(final CharSequence message) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                SnackBar snackBar = traceSnackBar();
                if (snackBar == null) {
                    return;
                }
                snackBar.text(message).actionText("").durationLong().show();
            }
        });
    }

    protected void showSnackBar(final CharSequence message, final CharSequence actionText) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                SnackBar snackBar = traceSnackBar();
                if (snackBar == null) {
                    return;
                }
                snackBar.text(message).actionText(actionText).duration(0L).show();
            }
        });
    }

    /**
     * The search starts at mView's parent, so the view itself is never checked. It returns null if
     * the view was never created or is detached. For a screen inside a NavigationFrame, the walk
     * reaches the frame, which implements ISnackBarSupport.
     */
    private SnackBar traceSnackBar() {
        ViewParent root;
        if ( mView == null || (root = mView.getParent())  == null) {
            return null;
        }
        while(root != null) {
            if (root instanceof ISnackBarSupport) {
                return ((ISnackBarSupport) root).snackBar();
            }
            root = root.getParent();
        }
        return null;
    }

    /**
     * Defaults to false so performGoBack hands the key to the navigator; a subclass returning true
     * must also override goBack.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }
}
