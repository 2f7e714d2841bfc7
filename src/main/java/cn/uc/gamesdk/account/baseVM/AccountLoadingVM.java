/*
 * Base view model for pages that wait on a remote login response. It shows a loading indicator
 * while the request runs and hides it when a response arrives. Visibility changes halt the view
 * model while loading and release it afterwards. Subclasses fill in mRequestParams and
 * mLoadingStart and add their own view setup through customView.
 */
package cn.uc.gamesdk.account.baseVM;

import android.view.View;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.loader.BundleApp;

public abstract class AccountLoadingVM extends BaseNavigableViewModel {
    private static final String TAG = "AccountLoadingVM";

    public static final String PROP_REMOTE_LOGIN_RESPONSE = "remoteLoginResponse";

    public static final String PROP_LOADING_INDICATOR_VISIBILITY = "loadingIndicatorVisibility";

    public AccountLoadingVM(INavigator navigator) {
        super(navigator);
    }

    @VMProp(name = PROP_REMOTE_LOGIN_RESPONSE)
    protected Property<Response> mRemoteLoginResponse = new Property<Response>(new SDKServerData(Priority.HIGH));

    @VMProp(name = PROP_LOADING_INDICATOR_VISIBILITY)
    protected ViewProperty.Visibility mLoadingVisibility = new ViewProperty.Visibility(View.GONE);
    protected LoginParams mRequestParams;
    /**
     * Subclasses read this to measure how long the login request took, in milliseconds.
     */
    protected long mLoadingStart;

    protected void customView() {

    }

    @VMBindTo(PROP_REMOTE_LOGIN_RESPONSE)
    protected void onLoginResponse(Response response) {
        if (response == null) {
            return;
        }
        // Hiding the indicator fires onLoadingVisibilityChanged, which releases the halted view
        // model.
        mLoadingVisibility.set(View.GONE);
    }

    @VMBindTo(PROP_LOADING_INDICATOR_VISIBILITY)
    protected void onLoadingVisibilityChanged(Integer visibility) {
        if (visibility == null) {
            return;
        }
        // Only VISIBLE halts; GONE, INVISIBLE or any other value releases.
        if (visibility == View.VISIBLE) {
            halt();
            UCLog.debug(TAG, "", "ViewModel halt.", BundleApp.getInstance().getPackageSimpleName());
        } else {
            release();
            UCLog.debug(TAG, "", "ViewModel halt release.", BundleApp.getInstance().getPackageSimpleName());
        }
    }

    @Override
    public void bind(Object target) {
        super.bind(target);
        if (target instanceof View) {
            // Only View targets get the back-press binding, so other targets receive just the base
            // binding.
            bindViewProperty((View) target, "actionBackPressed");
        }
    }

    @Override
    public void goBack(Params params) {
    }

    @Override
    public boolean canGoBack() {
        // Back is reported as handleable only while loading; goBack itself does nothing, so a back
        // press during loading is swallowed.
        return mLoadingVisibility.get() == View.VISIBLE;
    }

    @Override
    public void onEntering(boolean returning, Class prevPage, Params params) {
        super.onEntering(returning, prevPage, params);
        // Custom view setup runs only on first entry, not when returning from another page.
        if (!returning) {
            customView();
        }
    }
}
