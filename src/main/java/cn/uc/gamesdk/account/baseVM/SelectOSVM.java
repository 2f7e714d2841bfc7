/*
 * Shows up to two player records received on entry and sends the user on to AutoLoginVM with the
 * os value of the record they pick. onEntering parses the JsonArray stored under params key 5212
 * into a list of PlayerInfo and puts it in the playerInfoList property, which SelectOSView is
 * bound to. The two select actions map to list indexes 0 and 1, and each forwards that entry's os.
 * The back and close actions leave the screen.
 */
package cn.uc.gamesdk.account.baseVM;

import cn.uc.gamesdk.account.auto.AutoLoginVM;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;

import java.lang.reflect.Type;
import java.util.List;

@VMView(view = SelectOSView.class)
public class SelectOSVM extends BaseNavigableViewModel{
    /**
     * The view binds to this same string in onPlayerInfoUpdate, so renaming it on one side only
     * breaks the binding.
     */
    public static final String PROP_PLAYER_INFO = "playerInfoList";

    public static final String ACTION_SELECT_FIRST = "SELECT_OS_FIRST_CLICK";
    public static final String ACTION_SELECT_SECOND = "SELECT_OS_SECOND_CLICK";
    public static final String ACTION_BACK_CLICK = "BACK_CLICK";
    public static final String ACTION_CLOSE_CLICK = "CLOSE_CLICK";

    @VMProp(name = PROP_PLAYER_INFO)
    private final Property<List<PlayerInfo>> playerInfoList = new Property<>();

    /**
     * Gson-mapped record in which each field is filled from the JSON key of the same name. Here
     * only os is read; SelectOSView reads serverId, serverName, playerName and tips.
     */
    public static class PlayerInfo {
        @Expose
        @SerializedName("accountId")
        public String accountId;

        @Expose
        @SerializedName("playerId")
        public String playerId;

        @Expose
        @SerializedName("os")
        public String os;

        @Expose
        @SerializedName("tips")
        public String tips;

        @Expose
        @SerializedName("serverId")
        public String serverId;

        @Expose
        @SerializedName("serverName")
        public String serverName;

        @Expose
        @SerializedName("playerName")
        public String playerName;

        @Expose
        @SerializedName("playerLevel")
        public String playerLevel;

        /**
         * This is a primitive long, so a missing key leaves 0 rather than null.
         */
        @Expose
        @SerializedName("lastLoginTime")
        public long lastLoginTime;
    }

    public SelectOSVM(INavigator navigator) {
        super(navigator);
    }

    @Override
    public void onEntering(boolean back, Class fromClass, Params params) {
        super.onEntering(back, fromClass, params);
        // The entry must be a JsonArray, or the cast throws.
        JsonArray playerInfoListJson = params.get(ParamKey.SELECT_OS_PLAYERINFO);
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds PlayerInfo
        // elements instead of erased, untyped ones.
        Type listType = new TypeToken<List<PlayerInfo>>(){}.getType();
        List<PlayerInfo> list = GsonUtil.gson().fromJson(playerInfoListJson, listType);
        playerInfoList.set(list);
    }

    @Override
    public void onLeaved(boolean finish, Params params) {
        super.onLeaved(finish, params);
    }

    @VMAction(name = ACTION_BACK_CLICK, type = 1)
    private void onBackBtnClick() {
        // Back goes through performGoBack, while close below calls the navigator's goBack(null)
        // directly.
        performGoBack();
    }

    @VMAction(name = ACTION_CLOSE_CLICK, type = 1)
    private void onCloseClick() {
        getNavigator().goBack(null);
    }

    @VMAction(name = ACTION_SELECT_FIRST, type = 1)
    protected void onClickSelectFirst() {
        selectIndex(0);
    }

    @VMAction(name = ACTION_SELECT_SECOND, type = 1)
    protected void onClickSelectSecond() {
        selectIndex(1);
    }

    /**
     * The guard silently ignores clicks with no matching entry. For example, with a one-element
     * list the second button gives 1 <= 1, so nothing happens.
     */
    private void selectIndex(int i) {
        List<PlayerInfo> playerInfoList = this.playerInfoList.get();
        if (playerInfoList == null || playerInfoList.size() <= i) {
           return;
        }
        selectOS(playerInfoList.get(i).os);
    }

    private void selectOS(String os) {
        // Passes the auto-login adv provider and the chosen os (key 5210) to AutoLoginVM, with
        // true as the third goForward argument.
        Params params = Params.obtain(ParamKey.LOGIN_SILENT, false)
                .put(ParamKey.AUTO_LOGIN_ADV_PROVIDER, BrandAdapter.getAutoLoginAdvProvider())
                .put(ParamKey.SELECT_OS_PLATFORM, os);
        getNavigator().goForward(AutoLoginVM.class, params, true);
        // The params object is recycled straight after navigation, so nothing may keep using it
        // afterwards.
        params.recycle();
    }
}
