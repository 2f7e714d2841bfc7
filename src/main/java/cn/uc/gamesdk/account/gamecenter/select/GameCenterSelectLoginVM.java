/*
 * Lets the user choose between game-center ticket login and in-game login, on a screen whose back
 * action is disabled. On a fresh entry it looks up a brand-specific switch config, or builds a
 * default one from the context, and stores it in configProp. The binding on configProp then fills
 * the tip text and the two button labels in the order the config asks for. Either button records
 * the choice in selectOption and navigates back. onLeaving then sends the stat, publishes event
 * 135 with the choice, and resets it.
 */
package cn.uc.gamesdk.account.gamecenter.select;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.gamecenter.GameCenterStat;
import cn.uc.gamesdk.account.gamecenter.GameCenterSwitchLoginConfig;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;

@VMView(view = GameCenterSelectLoginView.class)
public class GameCenterSelectLoginVM extends BaseNavigableViewModel {
    public static final String ACTION_FIRST_CHOICE = "actionFirstChoice";//第一个选择按钮事件
    public static final String ACTION_SECOND_CHOICE = "actionSecondChoice";//第二个选择按钮事件

    public static final String PROP_FIRST_CHOICE_TIPS = "propFirstChoiceTips";//第一个选择按钮属性
    public static final String PROP_SECOND_CHOICE_TIPS = "propSecondChoiceTips";//第二个选择按钮属性
    public static final String PROP_SWITCH_TIPS = "propSwitchTips";//切换提示property
    public static final String PROP_CONFIG = "propConfig";

    public static final int SELECT_LOGIN_WITH_GAME_CENTER_ST = 0;//游戏中心登录
    public static final int SELECT_NOT_LOGIN_WITH_GAME_CENTER_ST = 1;//使用游戏内登录
    /**
     * Starts at game-center login; onLeaving sets it to -1 and onEntering never restores it, so a
     * second leave on the same instance without a click would report -1.
     */
    private int selectOption = SELECT_LOGIN_WITH_GAME_CENTER_ST;//默认自动登录

    @VMProp(name = PROP_SWITCH_TIPS)
    ViewProperty.Text switchTipsProp = new ViewProperty.Text("");
    @VMProp(name = PROP_FIRST_CHOICE_TIPS)
    ViewProperty.Text firstChoiceProp = new ViewProperty.Text("");
    @VMProp(name = PROP_SECOND_CHOICE_TIPS)
    ViewProperty.Text secondChoiceProp = new ViewProperty.Text("");

    @VMProp(name = PROP_CONFIG)
    Property<GameCenterSwitchLoginConfig> configProp = new Property<GameCenterSwitchLoginConfig>();

    @VMBindTo(PROP_CONFIG)
    private void onConfigChanged() {
        GameCenterSwitchLoginConfig config = configProp.get();
        if (config != null) {
            if (config.isThirdPlatformFirst) {
                firstChoiceProp.set(config.thirdPlatformChoiceTips);
                secondChoiceProp.set(config.ownerPlatformChoiceTips);
            } else {
                firstChoiceProp.set(config.ownerPlatformChoiceTips);
                secondChoiceProp.set(config.thirdPlatformChoiceTips);
            }
            switchTipsProp.set(config.switchTips);
        }
    }

    public GameCenterSelectLoginVM(INavigator navigator) {
        super(navigator);
    }

    private void thirdPlatformLogin() {
        selectOption = SELECT_LOGIN_WITH_GAME_CENTER_ST;
        getNavigator().goBack(null);
    }

    private void ownerPlatformLogin() {
        selectOption = SELECT_NOT_LOGIN_WITH_GAME_CENTER_ST;
        getNavigator().goBack(null);
    }

    @VMAction(name = ACTION_FIRST_CHOICE, type = 1)
    private void onFirstChoiceBtnClicked() {
        GameCenterSwitchLoginConfig config = configProp.get();
        if (config.isThirdPlatformFirst) {
            thirdPlatformLogin();
        } else {
            ownerPlatformLogin();
        }
    }

    @VMAction(name = ACTION_SECOND_CHOICE, type = 1)
    private void onSecondChoiceBtnClicked() {
        GameCenterSwitchLoginConfig config = configProp.get();
        if (config.isThirdPlatformFirst) {
            ownerPlatformLogin();
        } else {
            thirdPlatformLogin();
        }

    }


    @Override
    public void onEntering(boolean back, Class additionFrom, Params additionParams) {
        super.onEntering(back, additionFrom, additionParams);
        if (!back) {
            GameCenterStat.statShowSwitchAccountView();
            // Key 18 carries the pull-up info. Its brandId picks the config subtree, and a missing
            // pull-up info gives a null brandId that is passed on as is.
            PullUpInfo pullUpInfo = additionParams.get(ParamKey.GAME_CENTER_PULL_UP_INFO);
            String brandId = (pullUpInfo == null) ? null : pullUpInfo.brandId;
            GameCenterSwitchLoginConfig config = SystemConfig.instance().getInTree(GameCenterSwitchLoginConfig.class, "gameCenterSwitchLoginConfig", brandId);
            if (config == null) {
                // no config for this brand, use the default one
                config = new GameCenterSwitchLoginConfig(getContext(), brandId);
            }
            configProp.set(config);
        }
    }

    @Override
    public void onLeaving(boolean goBack, Params additionParams) {
        // Only a leave via goBack reports the stat and publishes event 135 with the choice, and
        // both happen before super.onLeaving runs.
        if (goBack) {
            GameCenterStat.statSwitchAccountViewSelected(selectOption);
            publish(SDKEvent.ACCOUNT_GAME_CENTER_SELECT_LOGIN_METHOD, selectOption);
        }
        super.onLeaving(goBack, additionParams);
        // Reset after every leave, whether or not the choice was published.
        selectOption = -1;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void goBack(Params additionParams) {
        //禁止返回
    }
}
