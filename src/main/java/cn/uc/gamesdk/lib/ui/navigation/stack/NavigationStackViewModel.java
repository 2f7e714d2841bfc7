/*
 * Owns a NavigationStack as both its navigator and its view, and forwards base-page, back and
 * destroy calls to it. The constructor obtains the view from createView, which a subclass can
 * override to supply another stack, and binds its actionBackPressed property. destroy first
 * destroys the stack's pages with the given Params and only then the view model itself.
 */
package cn.uc.gamesdk.lib.ui.navigation.stack;

import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMView;

@VMView(view = NavigationStack.class)
public class NavigationStackViewModel extends BaseNavigableViewModel {

	public NavigationStackViewModel(Context context) {
		setNavigator((INavigator) createView(context));
		bindViewProperty((View) getNavigator(), "actionBackPressed");
	}

	public void setBasePage(Class<? extends INavigable> baseNavigableClazz, Params params) {
		getNavigator().setBasePage(baseNavigableClazz, params);
	}

	@Override
	public View getNavigableView() {
		return (View) getNavigator();
	}

	@Override
	public boolean canGoBack() {
		return getNavigator().canGoBack();
	}

	@Override
	public void goBack(Params params) {
		getNavigator().goBack(params);
	}

	public void setStackChangeListener(NavigationStack.StackChangeListener listener) {
		((NavigationStack) getNavigator()).setStackChangeListener(listener);
	}

	/**
	 * Passes null params, so pages leave without arguments. It is synchronized like
	 * destroy(Params).
	 */
	@Override
	public synchronized void destroy() {
		destroy(null);
	}

	public synchronized void destroy(Params params) {
		getNavigator().destroy(params);
		super.destroy();
	}
}
