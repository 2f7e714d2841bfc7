/*
 * Shows a view by adding it to a container the caller supplies, and removes it again on dismiss.
 * The view and container are remembered only after the add, or when the view already sits in that
 * same container; a view with any other parent is rejected.
 */
package cn.uc.gamesdk.lib.ui.display;

import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.utils.base.Check;

/**
 * <pre>
 * 支持以指定容器形式显示{@link View}
 * </pre>
 */
public class DisplayOnGivenContainer implements IDisplay {

	/**
	 * 视图父容器
	 */
	private ViewGroup mViewContainer;

	/**
	 * 显示到视图容器中的视图
	 */
	private View mTargetView;

	@Override
	public void display(View view, ViewGroup container) {
		Check.d(container != null, "display on container:container is null");
		Check.d(view != null, "display on container:container is null");
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent == null) {
			container.addView(view);
		} else {
			if (parent != container) { // 只允许加在指定的容器中
				Check.d(false, "Parent :" + parent);
				return;
			}
		}
		this.mTargetView = view;
		this.mViewContainer = container;
	}

	@Override
	public void dismiss() {
		// Until a display call succeeds nothing is remembered, so dismiss does nothing.
		if (mViewContainer != null) {
			mViewContainer.removeView(mTargetView);
		}
	}

}
