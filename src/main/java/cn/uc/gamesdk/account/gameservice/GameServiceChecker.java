/*
 * Runs as a step in the post-login response chain and decides whether login must pause for an
 * extra game screen. If the base handler already handled success, it stops there. Otherwise an
 * alpha-test game opens GameAlphaVM, a game whose service is not open opens the "game_not_open"
 * web page, and any other game returns false so the chain continues. In both redirect cases the
 * next handler travels in the params, and auto-login additionally publishes global event 122.
 */
package cn.uc.gamesdk.account.gameservice;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.response.BaseResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.sdk.model.BusinessEntryCollection;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.loader.BundleApp;

public class GameServiceChecker extends BaseResponseHandler {

    public GameServiceChecker(ResponseHandler next) {
        super(next);
    }

    /**
     * Builds the keys GameServiceVM reads: 7 holds the business entry URL with brand parameters
     * appended, 5106 the business name and 5102 the next handler, after marking login as not yet
     * successful.
     */
    private void forwardToGameServiceVM(String business) {
        PersistedObjs.getInstance().putBoolean("login_succ", false);

        Params params = Params.obtain();
        String url = BusinessEntryCollection.instance().get(business);
        params.put(ParamKey.URL, BrandAdapter.getGameServiceParams().appendUrlParams(url))
                .put(ParamKey.GAME_SERVICE_BUSINESS, business)
                .put(ParamKey.LOGIN_RESPONSE_HANDLER, getNextHandler());

        getNavigator().goForward(GameServiceVM.class, params);
        // The params object is recycled right after navigation, so the target must read its values
        // during the goForward call.
        params.recycle();
    }

    @Override
    public boolean onSuccess() {
        if (super.onSuccess()) {
            return true;
        }

        UCLog.debug("", "", "登录后GameServiceChecker响应流程Login Response", BundleApp.getInstance().getPackageSimpleName());

        final GameData gameData = GameData.instance();
        // The alpha-test check comes first, so an alpha-test game never reaches the service-open
        // check.
        if (gameData.gameAlphaTest()) {
            Params params = Params.obtain(ParamKey.LOGIN_RESPONSE_HANDLER, getNextHandler());
            getNavigator().goForward(GameAlphaVM.class, params, true);
            params.recycle();
        } else if (!gameData.gameServiceOpened()) {
            forwardToGameServiceVM("game_not_open");
        } else {
            // False means this step did not handle the response and the login flow continues
            // without a screen.
            return false;
        }

        if (isAutoLogin()) {
            GlobalEventPublisher.instance().publish(SDKEvent.ACCOUNT_AUTO_LOGIN_INTERRUPT, null);
        }

        return true;
    }
}
