/*
 * Shows a web page for a game-service business such as "game_not_open", under a title read from
 * the UI config. It learns the business, the next response handler and the page URL from the
 * navigation args on entry. Back walks the base class's navigation when possible and otherwise
 * acts like the close button. Close, and exit requests from the page itself, end in onExitSDK,
 * which either finishes the host activity or, after a 10 ms delay, resumes the next handler with
 * success or failure depending on whether a user is logged in.
 */
package cn.uc.gamesdk.account.gameservice;

import android.app.Activity;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.model.SDKUrlNavigableConfigHolder;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.ui.navigation.NavigableWebViewModel;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * 游戏终端
 */
@VMView(view = GameServiceView.class)
public class GameServiceVM extends NavigableWebViewModel {

    public static final String PROP_TITLE_TEXT = "titleText";
    public static final String ACTION_BACK_CLICK = "backBtnClick";
    public static final String ACTION_CLOSE_CLICK = "closeBtnClick";
    public static final String PROP_PROGRESS = "progress";

    @VMProp(name = PROP_TITLE_TEXT)
    private final ViewProperty.Text mTitle = new ViewProperty.Text("");

    @VMAction(name = ACTION_BACK_CLICK, type = 1)
    private void onBackBtnClick() {
        performGoBack();
    }

    @VMAction(name = ACTION_CLOSE_CLICK, type = 1)
    private void onCloseBtnClick() {
        // Both branches exit; only businesses other than "game_not_open" also clear the sid and
        // login flag.
        if ("game_not_open".equals(mBusiness)) {
            onExitSDK();
        } else {
            PersistedObjs.getInstance().putString("sid", "");
            PersistedObjs.getInstance().putBoolean("login_succ", false);
            onExitSDK();
        }
    }

    @Override
    public void goBack(Params args) {
        // When the base class cannot go back any further, back behaves like the close button.
        if (super.canGoBack()) {
            super.goBack(args);
        } else {
            onCloseBtnClick();
        }
    }

    /**
     * 获取配置文件中，对应business的标题
     */
    private String getTitleFromConfigFile(String business) {
        // The default is returned when no config exists or parsing throws, which includes a config
        // without "topBar", since reading its text then throws a NullPointerException that is
        // caught here.
        String defaultTitle = "九游";
        JSONObject uiConfigObj = SDKUrlNavigableConfigHolder.instance().getUIConfigByBusiness(business);
        if (uiConfigObj == null) {
            return defaultTitle;
        }
        try {
            UIConfig uiConfig = GsonUtil.gson().fromJson(uiConfigObj.toString(), UIConfig.class);
            return uiConfig.topBar.text;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return defaultTitle;
    }

    /**
     * Gson shape of the UI config: only topBar.text is read.
     */
    public static class UIConfig {
        @Expose
        @SerializedName("topBar")
        TopBar topBar;
    }

    public static class TopBar {
        @Expose
        @SerializedName("text")
        String text;
    }

    private String mBusiness;
    /** 后续流程的响应处理器 */
    private ResponseHandler mNextResponseHandler;

    public GameServiceVM(INavigator navigator) {
        super(navigator);

        // Login is marked unsuccessful as soon as this screen is created, before any business is
        // known.
        PersistedObjs.getInstance().putBoolean("login_succ", false);
    }

    @Override
    public void onEntering(boolean back, Class fromVMClass, Params args) {
        super.onEntering(back, fromVMClass, args);

        if (!back) {
            mNextResponseHandler = Params.get(args, ParamKey.LOGIN_RESPONSE_HANDLER, null);
            mBusiness = Params.get(args, ParamKey.GAME_SERVICE_BUSINESS, null);
            // Business names map to config keys: "alpha_code" reads "validCode", "game_not_open"
            // reads "notOpen", and any other business keeps the empty title.
            Check.d(!StringUtil.isEmpty(mBusiness));
            if (StringUtil.equals(mBusiness, "alpha_code")) {
                mTitle.set(getTitleFromConfigFile("validCode"));
            } else if (StringUtil.equals(mBusiness, "game_not_open")) {
                mTitle.set(getTitleFromConfigFile("notOpen"));
            }
        }
    }

    @Override
    public void onEntered(boolean back, Params args) {
        super.onEntered(back, args);

        if (!back) {
            // The page URL comes from key 7, as GameServiceChecker sets it, and is loaded only
            // after entry completes.
            String url = Params.get(args, ParamKey.URL, null);
            mWebViewUrl.set(url);
        }
    }

    @Override
    public boolean canGoBack() {
        // Always true, so every back press reaches goBack, which decides between navigating back
        // and closing.
        return true;
    }

    void onExitSDK() {
        // With no handler to resume, the screen closes by finishing the host activity, if the
        // attached context resolves to one.
        if (mNextResponseHandler == null) {
            Activity activity = PluginContextWrapper.toActivity(getNavigator().getAttachedContext());
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // Login state is checked when the delayed task runs, 10 ms later, not when exit was
        // requested.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (User.hasLogin()) {
                    mNextResponseHandler.onNextSuccess();
                } else {
                    mNextResponseHandler.onNextFailed(-11, "");
                }
            }
        }, 10);
    }
}
