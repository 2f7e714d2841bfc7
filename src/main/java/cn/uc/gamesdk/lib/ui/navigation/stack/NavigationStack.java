/*
 * Keeps a stack of pages inside a FrameLayout and moves between them on the UI thread, each page
 * supplying its own view. The public entry points (setBasePage, goForward, goBack, backToBase,
 * destroy) re-post themselves to the UI thread when called from another thread. While a transition
 * runs, mPerforming is not IDLE, and new back or forward requests are queued. The next transition
 * of the same kind then applies them instead of starting separate ones. Pages get
 * onEntering/onLeaving before a move and onEntered/onLeaved after it, and the listener gets
 * onStackChanging and later onStackChanged. Page views are added on top of the child list, so the
 * last child is the visible page.
 */
package cn.uc.gamesdk.lib.ui.navigation.stack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.navigation.IGoBackSupport;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

public class NavigationStack extends FrameLayout implements IGoBackSupport, INavigator {

	private static final boolean DEBUG = false;

	private StackChangeListener mStackChangeListener;

	/**
	 * Pages in navigation order. The top is the page shown, and index size-2 is the page a back
	 * step reveals.
	 */
	private final Stack<INavigable> mStack = new Stack<INavigable>();

	/**
	 * Back requests made during a transition, each held as its own obtained Params copy. The next
	 * goBack consumes them and recycles all but the one it carries forward.
	 */
	private final List<Params> mPendingBackTasks = new ArrayList<Params>();

	/**
	 * Forward requests made during a transition, each owning a Params copy. PendingForwardHandler
	 * applies them, or clearForwardingTask drops them and recycles their Params.
	 */
	private final List<ForwardingParams> mPendingnForwardTasks = new ArrayList<ForwardingParams>();

	/**
	 * Default transformer factory. It may be set to null, and then both goForward and goBack
	 * finish at once without animation.
	 */
	private StackViewTransformer.Creator mTransformCreator = new StackViewTransformer.Creator() {

		@Override
		public StackViewTransformer create(NavigationStack parent) {
			return new StackViewTransformer(parent);
		}
	};

	/**
	 * Builds a page by reflection through a public constructor taking an INavigator, passing this
	 * stack. On any failure it reports through Check.d and returns null.
	 */
	private NavigatableCreator mNavigatableCreator = new NavigatableCreator() {

		@Override
		public INavigable create(Class<? extends INavigable> navigatableClass) {
			INavigable navigatable = null;
			try {
				Constructor<?> constructor = navigatableClass.getConstructor(INavigator.class);
				navigatable = (INavigable) constructor.newInstance(NavigationStack.this);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				String msg = "Provide your custom creator if your Navigable class didn't has a constructor with Inavigator object as parameter.";
				String className = navigatableClass.getSimpleName();
				if (className.contains("$")) {
					msg += "And don't make the class as a non-static nested class.";
				}
				Check.d(false, msg);
			} catch (Exception e) {
				e.printStackTrace();
				Check.d(e);
			}
			return navigatable;
		}
	};

	/**
	 * IDLE when no change runs. It is FORWARD or BACK from the start of a change until its onEnd,
	 * and stackChanging reads it to decide whether requests are queued.
	 */
	private Performing mPerforming = Performing.IDLE;

	/**
	 * Listener of the transition in progress, kept so onDetachedFromWindow can finish it if the
	 * view leaves the window mid-animation.
	 */
	private StackViewTransformer.Listener mChangingListener;

	/**
	 * Layout size used for every page view added from now on. Views already added keep the params
	 * they were given.
	 */
	private int mChildWidth = ViewGroup.LayoutParams.FILL_PARENT;

	private int mChildHeight = ViewGroup.LayoutParams.FILL_PARENT;

	public NavigationStack(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public Context getAttachedContext() {
		return getContext();
	}

	public void setChildSizeConfig(int childWidth, int childHeight) {
		mChildWidth = childWidth;
		mChildHeight = childHeight;
	}

	/**
	 * Null is rejected because createNavigable calls the creator without a check.
	 */
	public void setNavigatableCreator(NavigatableCreator creator) {
		if (creator == null) {
			throw new IllegalArgumentException("Parameter cannot be null.");
		}
		mNavigatableCreator = creator;
	}

	/**
	 * Null is accepted and turns every later transition into an immediate one.
	 */
	public void setPageTransformerCreator(StackViewTransformer.Creator creator) {
		mTransformCreator = creator;
	}

	public StackViewTransformer.Creator getPageTransformerCreator() {
		return mTransformCreator;
	}

	public INavigable createNavigable(Class<? extends INavigable> navigable) {
		return mNavigatableCreator.create(navigable);
	}

	public void setStackChangeListener(StackChangeListener listener) {
		mStackChangeListener = listener;
	}

	@Override
	public boolean stackChanging() {
		return mPerforming != Performing.IDLE;
	}

	@Override
	public boolean canGoBack() {
		// A back step needs a page below the top one, so with only the base page this is false.
		return mStack.size() > 1;
	}

	/**
	 * Removes all page views and calls onLeaved on each page from top to base, then empties the
	 * stack. Unlike destroy, it calls neither onLeaving nor onAllNavigablePopped.
	 */
	public void clearStack() {
		removeAllViews();

		ListIterator<INavigable> iterator = mStack.listIterator(mStack.size());
		while (iterator.hasPrevious()) {
			INavigable navigable = iterator.previous();
			navigable.onLeaved(true, null);
		}

		mStack.clear();
	}

	@Override
	public void setBasePage(Class<? extends INavigable> basePage, Params params) {
		// Only the first call takes effect. Once a base page exists, later calls are ignored.
		if (!mStack.isEmpty()) {
			return;
		}
		INavigable newNavigable = createNavigable(basePage);
		mStack.push(newNavigable);
		printStackLog("base");

		View v = newNavigable.getNavigableView();
		// Marked as a forward change so that goForward calls made from the page callbacks are
		// queued rather than run inside this one.
		mPerforming = Performing.FORWARD;
		newNavigable.onEntering(false, null, params);

		// Forward requests queued during onEntering are applied before anything is shown. The
		// handler adds the intermediate views itself, and this method adds only the final page's
		// view.
		if (!mPendingnForwardTasks.isEmpty()) {
			PendingForwardHandler handler = new PendingForwardHandler(null, newNavigable, params, v);
			handler.handle();
			params = handler.mLastParams;
			v = handler.mNewView;
			newNavigable = handler.mNewPage;

			// mPrev is the page just under the final page. It is finished here because no
			// animation runs for the base page.
			if (null != handler.mPrev) {
				handler.mPrev.onLeaved(false, handler.mLastParams);
			}
		}

		addView(v, new FrameLayout.LayoutParams(mChildWidth, mChildHeight));

		final StackChangeListener l = mStackChangeListener;
		if (l != null) {
			l.onStackChanging(newNavigable, null, false, false);
		}
		newNavigable.onEntered(false, params);
		focus(newNavigable);
		mPerforming = Performing.IDLE;
		final StackChangeListener changedListener = mStackChangeListener;
		if (changedListener != null) {
			changedListener.onStackChanged(newNavigable, null, false, false);
		}
	}

	@Override
	public boolean performGoBack() {
		// With fewer than two pages nothing can be revealed, so it reports false and leaves the
		// stack alone.
		if (mStack.size() < 2) {
			return false;
		}
		goBack(null);
		return true;
	}

	@Override
	public void backToBase(final Params params) {
		if (!UIHandler.nowOn()) {
			// The posted run uses its own obtained copy of params and recycles it once the replay
			// returns.
			final Params postParams = Params.obtain(params);
			UIHandler.post(new Runnable() {

				@Override
				public void run() {
					backToBase(postParams);
					postParams.recycle();
				}
			});
			return;
		}
		// Issues one unanimated back step per page above the base. For example, depth 4 makes
		// three goBack calls, and if a change is running those calls are queued instead.
		int depth = mStack.size();
		while (depth > 1) {
			goBack(params, false);
			depth--;
		}
	}

	/**
	 * Makes one back step. During a change the request is only queued as a Params copy. Otherwise
	 * the top page leaves, the page below enters, queued back steps are chained in the same pass,
	 * and a single transition plays at the end.
	 */
	protected void goBack(Params params, final boolean withAnimation) {
		if (stackChanging()) {
			final Params postParams = Params.obtain(params);
			mPendingBackTasks.add(postParams);
			return;
		}

		INavigable current = null;
		INavigable prev = null;

		int size = mStack.size();
		if (0 == size) {
			Check.d(false, "You have to call setBasePage method first.");
			return;
		} else if (1 == size) {
			Check.d(false, "You must call canGoBack to test whether can goBack or not before calling goBack method.");
			return;
		}

		// From here until onEnd, further back requests are queued in mPendingBackTasks.
		mPerforming = Performing.BACK;
		current = mStack.peek();
		current.onLeaving(true, params);
		prev = mStack.get(mStack.size() - 2);
		// A page covered by a forward step had its view set GONE, so it is made visible again
		// before it enters.
		prev.getNavigableView().setVisibility(View.VISIBLE);
		prev.onEntering(true, current.getClass(), params);
		mStack.pop();
		printStackLog("back");
		final INavigable playHiding = current;

		// Apply the back steps queued while the stack was changing
		Params lastParams = params;
		// Each queued step completes prev's entry, makes it leave, reveals the next page down and
		// pops. The view just below the top child is removed, so the top child stays the view that
		// animates out. For example, stack A,B,C,D with two queued steps pops D first, then C and
		// B here, and A enters.
		for (int i = 0; i < mPendingBackTasks.size() && mStack.size() > 0; i++) {
			prev.onEntered(true, lastParams);
			lastParams = mPendingBackTasks.get(i);
			prev.onLeaving(true, lastParams);
			INavigable next;
			if (mStack.size() > 1) {
				next = mStack.get(mStack.size() - 2);
				next.getNavigableView().setVisibility(View.VISIBLE);
				next.onEntering(true, prev.getClass(), lastParams);
			} else {
				next = null;
			}
			mStack.pop();
			printStackLog("back");
			prev.onLeaved(true, lastParams);

			int maxIndex = getChildCount() - 1;
			if (maxIndex > 0) {
				removeView(getChildAt(maxIndex - 1));
			}

			current = prev;
			prev = next;
			// No page below means the last page was popped, so the stack is now empty and
			// playEntering stays null.
			if (null == prev) {
				break;
			}
		}
		final INavigable playEntering = prev;

		// Every queued copy is recycled except the one whose Params are carried into the final
		// callbacks.
		for (Params p : mPendingBackTasks) {
			if (p != lastParams) {
				p.recycle();
			}
		}
		mPendingBackTasks.clear();

		final StackChangeListener l = mStackChangeListener;
		if (l != null) {
			l.onStackChanging(playEntering, current, false, withAnimation);
		}
		// postParams is taken through Params.bolt before a queued lastParams is recycled. The
		// caller's own params are never recycled here.
		final Params postParams = Params.bolt(lastParams);
		if (lastParams != params) {
			lastParams.recycle();
		}
		mChangingListener = new StackViewTransformer.Listener() {

			@Override
			public void onBegin() {

			}

			@Override
			public void onEnd() {
				// The topmost child is the leaving page's view. Removing it finishes the visual
				// change before the callbacks run and mPerforming returns to IDLE.
				mChangingListener = null;

				int maxIndex = getChildCount() - 1;
				removeView(getChildAt(maxIndex));

				playHiding.onLeaved(true, postParams);

				if (playEntering != null) {
					playEntering.onEntered(true, postParams);
					playEntering.getNavigableView().requestFocus();
				} else {
					// Having no page to enter is only expected when the loop emptied the stack.
					Check.d(mStack.isEmpty());
				}
				mPerforming = Performing.IDLE;

				if (mStackChangeListener != null) {
					mStackChangeListener.onStackChanged(playEntering, playHiding, false, withAnimation);
				}

				// An emptied stack is handed to onAllNavigablePopped, which a subclass can
				// override.
				if (null == playEntering) {
					onAllNavigablePopped();
				}
			}
		};
		// Without a transformer or without animation, onEnd runs synchronously, so the step is
		// complete when this method returns.
		if (null == mTransformCreator || !withAnimation) {
			mChangingListener.onEnd();
			return;
		}
		StackViewTransformer popTransformer = mTransformCreator.create(NavigationStack.this);
		popTransformer.playLeaving(playEntering, playHiding, mChangingListener);
	}

	@Override
	public void goBack(final Params params) {
		if (!UIHandler.nowOn()) {
			final Params postParams = Params.obtain(params);
			UIHandler.post(new Runnable() {

				@Override
				public void run() {
					goBack(postParams);
					postParams.recycle();
				}
			});
			return;
		}

		goBack(params, true);
	}

	@Override
	public void goForward(Class<? extends INavigable> to, Params params) {
		goForward(to, params, false);
	}

	@Override
	public void goForward(final Class<? extends INavigable> to, Params params, final boolean popCurrent) {
		if (!UIHandler.nowOn()) {
			final Params postParams = Params.obtain(params);
			UIHandler.post(new Runnable() {

				@Override
				public void run() {
					goForward(to, postParams, popCurrent);
					postParams.recycle();
				}
			});
			return;
		}

		// With no base page there is nothing to push onto. Any queued forward tasks are dropped
		// and their Params recycled.
		if (mStack.isEmpty()) {
			clearForwardingTask();
			return;
		}

		// During a change, the request is stored with its own Params copy and replayed inside the
		// next forward step.
		if (stackChanging()) {
			mPendingnForwardTasks.add(new ForwardingParams(to, Params.obtain(params), popCurrent));
			return;
		}

		mPerforming = Performing.FORWARD;
		INavigable newNavigable = createNavigable(to);
		INavigable prevNavigable = null;

		prevNavigable = mStack.peek();
		prevNavigable.onLeaving(false, params);
		View v = newNavigable.getNavigableView();
		newNavigable.onEntering(false, prevNavigable.getClass(), params);
		// With popCurrent the previous page leaves the stack now, but its view stays until onEnd
		// removes it after the animation.
		if (popCurrent) {
			mStack.pop();
		}
		mStack.push(newNavigable);
		printStackLog("forward");

		if (!mPendingnForwardTasks.isEmpty()) {
			PendingForwardHandler handler = new PendingForwardHandler(prevNavigable, newNavigable, params, v);
			handler.handle();
			params = handler.mLastParams;
			v = handler.mNewView;
			newNavigable = handler.mNewPage;
			prevNavigable = handler.mPrev;
		}

		addView(v, new FrameLayout.LayoutParams(mChildWidth, mChildHeight));

		final INavigable playEntering = newNavigable;
		final INavigable playLeaving = prevNavigable;
		final INavigable currentPage = newNavigable;
		final INavigable topView = prevNavigable;
		final StackChangeListener l = mStackChangeListener;
		if (l != null) {
			l.onStackChanging(playEntering, playLeaving, true, true);
		}
		final Params postParams = Params.bolt(params);
		// The listener remembers popCurrent so onEnd knows whether the covered view is removed or
		// only hidden.
		mChangingListener = new EnteringListener(popCurrent) {

			@Override
			public void onBegin() {

			}

			@Override
			public void onEnd() {
				mChangingListener = null;

				// The child just under the new top view belongs to the previous page. It is
				// removed if that page was popped, otherwise set GONE so a later back step can
				// show it again.
				int maxIndex = getChildCount() - 2;
				View view = getChildAt(maxIndex);
				if (mPopPreviousAfterEntered) {
					removeView(view);
				} else {
					view.setVisibility(View.GONE);
				}
				topView.onLeaved(false, postParams);
				currentPage.onEntered(false, postParams);
				focus(currentPage);
				mPerforming = Performing.IDLE;

				if (mStackChangeListener != null) {
					mStackChangeListener.onStackChanged(playEntering, playLeaving, true, true);
				}
			}
		};

		// Unlike goBack, forward steps animate whenever a transformer exists.
		if (null == mTransformCreator) {
			mChangingListener.onEnd();
			return;
		}
		StackViewTransformer pushTransformer = mTransformCreator.create(NavigationStack.this);
		pushTransformer.playEntering(newNavigable, prevNavigable, mChangingListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// If the view is detached mid-transition, child animations are cleared and the pending
		// onEnd is run, so the stack settles and mPerforming returns to IDLE.
		if (stackChanging()) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				getChildAt(i).clearAnimation();
			}
			StackViewTransformer.Listener l = mChangingListener;
			if (l != null) {
				l.onEnd();
			}
		}
	}

	private void clearForwardingTask() {
		for (ForwardingParams params : mPendingnForwardTasks) {
			params.params.recycle();
		}
		mPendingnForwardTasks.clear();
	}

	/**
	 * Applies queued forward tasks in order on top of the page just pushed. Each pass adds the
	 * current page's view, completes its entry, starts it leaving, and creates and pushes the next
	 * page. Afterwards mNewPage, mNewView and mLastParams describe the final page, whose view the
	 * caller adds, and mPrev is the page beneath it.
	 */
	private class PendingForwardHandler {

		private INavigable mPrev;

		private INavigable mNewPage;

		private Params mLastParams;

		private View mNewView;

		private PendingForwardHandler(INavigable prev, INavigable currentPage, Params lastParams, View currentView) {
			mPrev = prev;
			mNewPage = currentPage;
			mLastParams = lastParams;
			mNewView = currentView;
		}

		private void handle() {
			Params params;
			ForwardingParams f;
			for (int i = 0; i < mPendingnForwardTasks.size(); i++) {

				INavigable newNavigable = null;
				View v = null;

				addView(mNewView, new FrameLayout.LayoutParams(mChildWidth, mChildHeight));
				f = mPendingnForwardTasks.get(i);
				params = f.params;

				if (null != mPrev) {
					mPrev.onLeaved(false, mLastParams);
				}
				mNewPage.onEntered(false, mLastParams);
				mNewPage.onLeaving(false, params);

				newNavigable = createNavigable(f.to);
				v = newNavigable.getNavigableView();
				newNavigable.onEntering(false, mNewPage.getClass(), params);
				// A popping task removes the page just entered, and its view, before pushing its
				// successor.
				if (f.pop) {
					mStack.pop();
					removeView(mNewView);
				}
				mStack.push(newNavigable);
				printStackLog("forward");

				mPrev = mNewPage;
				mNewPage = newNavigable;
				mLastParams = params;
				mNewView = v;
			}

			// The last task's Params are passed through bolt first, because clearForwardingTask
			// then recycles every queued copy, including that one.
			mLastParams = Params.bolt(mLastParams);
			clearForwardingTask();
		}
	}

	@Override
	public INavigable current() {
		// Asking for the current page of an empty stack is reported and yields null.
		if (mStack.isEmpty()) {
			Check.d(false);
			return null;
		}
		return mStack.peek();
	}

	@Override
	public void triggerGoBackChanged(boolean animation) {
		StackChangeListener l = mStackChangeListener;
		if (l != null) {
			// Re-sends onStackChanging for the current page without changing the stack.
			l.onStackChanging(current(), null, false, animation);
		}
	}

	@Override
	public void destroy(final Params params) {
		// Waits for both the UI thread and the end of any running change, reposting itself with a
		// Params copy until neither applies.
		if (!UIHandler.nowOn() || stackChanging()) {
			final Params paramCopy = Params.obtain(params);
			UIHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					destroy(paramCopy);
					paramCopy.recycle();
				}
			}, 0);
			return;
		}

		if (mStack.isEmpty()) {
			return;
		}
		// Walks a snapshot from top to base, so each page gets onLeaving then onLeaved while
		// mStack is popped in step. Page views are not removed here.
		List<INavigable> copy = new ArrayList<INavigable>(mStack);
		ListIterator<INavigable> iterator = copy.listIterator(copy.size());
		INavigable navigable;
		while (iterator.hasPrevious()) {
			navigable = iterator.previous();
			if (null != navigable) {
				navigable.onLeaving(true, params);
				navigable.onLeaved(true, params);
			}
			mStack.pop();
		}
		mStack.clear();
		onAllNavigablePopped();
	}

	/**
	 * Hook run after the stack is emptied, either by a back step's onEnd or by destroy. It does
	 * nothing here.
	 */
	protected void onAllNavigablePopped() {
	}

	@Override
	public boolean isEmpty() {
		return mStack.isEmpty();
	}

	@Override
	public int getVMStackSize() {
		return mStack.size();
	}

	/**
	 * Only views focusable in touch mode are asked for focus, whereas a back step's onEnd requests
	 * focus unconditionally.
	 */
	private void focus(INavigable newPage) {
		View newView = newPage.getNavigableView();
		if (newView.isFocusableInTouchMode()) {
			newView.requestFocus();
		}
	}

	private void printStackLog(String msg) {
	}

	private enum Performing {
		IDLE, BACK, FORWARD,
	};

	/**
	 * A forward request queued during a change. Its params is a copy owned by the queue until it
	 * is applied or recycled.
	 */
	private static class ForwardingParams {

		Class<? extends INavigable> to;
		Params params;
		boolean pop;

		public ForwardingParams(Class<? extends INavigable> to, Params params, boolean pop) {
			this.to = to;
			this.params = params;
			this.pop = pop;
		}
	}

	private abstract static class EnteringListener implements StackViewTransformer.Listener {

		protected boolean mPopPreviousAfterEntered = false;

		public EnteringListener(boolean popPreviousAfterEntered) {
			this.mPopPreviousAfterEntered = popPreviousAfterEntered;
		}
	}

	public interface NavigatableCreator {

		public INavigable create(Class<? extends INavigable> navigatableClass);
	}

	/**
	 * Both callbacks get the page now on top, the page it replaced (null when the base page is
	 * set), whether the move was forward, and whether it animates. onStackChanging fires before
	 * the transition and onStackChanged after it.
	 */
	public interface StackChangeListener {

		public void onStackChanging(INavigable current, INavigable prev, boolean forward, boolean animation);

		public void onStackChanged(INavigable current, INavigable prev, boolean forward, boolean animation);
	}
}
