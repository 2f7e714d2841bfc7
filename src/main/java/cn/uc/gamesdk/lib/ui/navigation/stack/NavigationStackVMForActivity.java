/*
 * Provides a view model whose root stack closes the host activity once its pages run out. The root
 * view reports it can go back while any page exists. A back step from the base page destroys the
 * view model, which empties the stack and reaches onAllNavigablePopped, and that finishes the
 * activity found from the view's context. If the view model is already destroyed, such a back step
 * finishes the activity directly.
 */
package cn.uc.gamesdk.lib.ui.navigation.stack;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;

public class NavigationStackVMForActivity extends NavigationStackViewModel {

	public NavigationStackVMForActivity(Context context) {
		super(context);
	}

	@Override
	protected View createView(Context context) {
		return new VMRootViewForActivity(context);
	}

	public class VMRootViewForActivity extends NavigationStack {

		public VMRootViewForActivity(Context context) {
			super(context);
		}

		@Override
		public boolean canGoBack() {
			return !isEmpty();
		}

		/**
		 * With two or more pages this is a normal back step. At the base page, destroying takes
		 * the place of the step.
		 */
		@Override
		protected void goBack(Params params, boolean animation) {
			if (super.canGoBack()) {
				super.goBack(params, animation);
				return;
			}

			if (!NavigationStackVMForActivity.this.hasDestroyed()) {
				NavigationStackVMForActivity.this.destroy(params);
			} else {
				UCLog.debug("", "", "Finish activity from RootView.");
				finishHostActivity();
			}
		}

		@Override
		protected void onAllNavigablePopped() {
			// The view model is destroyed only once, but the activity is finished whether or not
			// that already happened.
			if (!NavigationStackVMForActivity.this.hasDestroyed()) {
				NavigationStackVMForActivity.this.destroy();
			}
			finishHostActivity();
		}

		private void finishHostActivity() {
			// When the context yields no activity, nothing is finished.
			Activity activity = PluginContextWrapper.toActivity(getContext());
			if (activity != null) {
				activity.finish();
			}
		}

	}
}
