/*
 * Game-center variant of the brand login strategy. Selection login opens the account activity on
 * the select-login screen and passes the pull-up info under key 18. Pull-up info comes from the
 * controller's last record and is always reported with code 0. Login skips the network pre-check
 * and asks for privilege upload.
 */
package cn.uc.gamesdk.account.brand.share;

import cn.uc.gamesdk.account.activity.AccountMainActivity;
import cn.uc.gamesdk.account.brand.iface.IGameCenterStrategy;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.gamecenter.select.GameCenterSelectLoginVM;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.lib.sdk.pullup.PullUpController;
import cn.uc.gamesdk.open.UCCallbackListener;

public class GameCenterStrategy implements IGameCenterStrategy {

    @Override
    public void selectLogin(PullUpInfo pullUpInfo){
        AccountMainActivity.start(GameCenterSelectLoginVM.class, Params.bolt(ParamKey.GAME_CENTER_PULL_UP_INFO, pullUpInfo));
    }

    @Override
    public void extractPullUpInfo(UCCallbackListener<PullUpInfo> callbackListener) {
        // Stays null when the controller throws, so a non-null listener still gets its callback,
        // with null data.
        PullUpInfo pullUpInfo = null;
        try {
            pullUpInfo = PullUpController.getLastPullUpInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callbackListener != null) {
            callbackListener.callback(0, pullUpInfo);
        }
    }


    @Override
    public boolean needCheckNetworkBeforeLogin() {
        return false;
    }

    @Override
    public boolean needUploadPrivilege() {
        return true;
    }
}
