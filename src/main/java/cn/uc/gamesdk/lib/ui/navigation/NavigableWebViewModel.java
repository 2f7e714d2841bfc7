/*
 * Screen backed by a web view, driven through the webURL property: loads, posts and reloads are
 * queued on the UI thread and applied to the bound web view. Back navigation walks the web history
 * before the navigator does, because canGoBack and goBack delegate to the property. A finishing
 * leave hides the keyboard and stops loading, and once the leave completes the web view is
 * destroyed after a short delay.
 */
package cn.uc.gamesdk.lib.ui.navigation;

import android.webkit.WebView;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.device.KeyboardUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;

public class NavigableWebViewModel extends BaseNavigableViewModel {

    public static final String PROP_WEB_URL = "webURL";

    /**
     * Bound under PROP_WEB_URL; every web view operation here goes through this property,
     * including canGoBack, goBack and getWebView.
     */
    @VMProp(name = PROP_WEB_URL) protected ViewProperty.URLPost mWebViewUrl = new ViewProperty.URLPost();

    /**
     * Last web back state reported to the navigator; starts false.
     */
    private boolean mWebLastCanGoBack;

    public NavigableWebViewModel() {
    }

    public NavigableWebViewModel(INavigator navigator) {
        super(navigator);
    }

    /**
     * Notifies the navigator only when its own stack cannot go back, and only on a change. For
     * example, false then true calls triggerGoBackChanged(true) once, and a repeated true does
     * nothing. The same call is made whichever way the value changes. While the navigator can go
     * back, mWebLastCanGoBack is not updated.
     */
    public void onWebCanGoBackChanged(boolean canGoBack) {
        // when navigator already is ok, do nothing
        if (getNavigator().canGoBack()) {
            return;
        }
        if (mWebLastCanGoBack != canGoBack) {
            getNavigator().triggerGoBackChanged(true);
            mWebLastCanGoBack = canGoBack;
        }
    }

    public void loadUrl(final String url) {
        // A zero delay still defers the change to a later UI message, so these methods can be
        // called from any thread and run after the current UI work.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebViewUrl.set(url);
            }
        }, 0);
    }

    public void postUrl(final String url) {
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebViewUrl.post(url);
            }
        }, 0);
    }

    public void postUrl(final String url, final String postData) {
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebViewUrl.post(url, postData);
            }
        }, 0);
    }

    public void reload() {
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebViewUrl.reload();
            }
        }, 0);
    }

    @Override
    public boolean canGoBack() {
        return mWebViewUrl.canGoBack();
    }

    @Override
    public void goBack(Params options) {
        mWebViewUrl.goBack();
    }

    @Override
    public void onLeaving(boolean finish, Params options) {
        super.onLeaving(finish, options);
        if (finish && mWebViewUrl.getWebView() != null) {
            KeyboardUtil.hideInputMethod(mWebViewUrl.getWebView());
            mWebViewUrl.getWebView().stopLoading();
        }
    }

    /**
     * The web view is captured in a local first, so the delayed task destroys that exact instance
     * 100 ms after the leave completes.
     */
    @Override
    public void onLeaved(boolean finish, Params options) {
        super.onLeaved(finish, options);
        if (finish && mWebViewUrl.getWebView() != null) {
            final WebView webView = mWebViewUrl.getWebView();
            // destroy the webview a little later.
            UIHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    ViewHelper.destroySafely(webView);
                }
            }, 100);
        }
    }
}
