/*
 * Hosts a navigation stack as an activity's whole content. initContentView wraps the context with
 * the host activity, builds the view model, sets its stack view as content and pushes the base
 * page. Any exception is logged and reported, and the method returns false. onDestroy destroys the
 * view model unless that already happened, then drops it.
 */
package cn.uc.gamesdk.lib.ui.navigation.stack;

import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.utils.base.Check;

public class NavigationStackActivity extends TargetActivity {

	private static final String TAG = "NavigationStackActivity";

	protected NavigationStackViewModel mNavigationVM;

	protected boolean initContentView(Context context, Class<? extends INavigable> baseNavigableClazz, Params params) {
		try {
			PluginContextWrapper pluginContextWrapper = new PluginContextWrapper(context);
			pluginContextWrapper.setHostActivityContext(getActivity());
			mNavigationVM = new NavigationStackVMForActivity(pluginContextWrapper);
			View view = mNavigationVM.getNavigableView();
			setContentView(view);

			((NavigationStack) view).setPageTransformerCreator(null);

			mNavigationVM.setBasePage(baseNavigableClazz, params);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			UCLog.debug(TAG, "Exception happens when initContentView", e.toString());
			Check.d(e);
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mNavigationVM != null) {
			if (!mNavigationVM.hasDestroyed()) {
				mNavigationVM.destroy();
			}
			mNavigationVM = null;
		}
	}
}
