/*
 * Extends the pull-up payload with extra compatible fields. After the base user data is
 * serialized, it adds the portal game id, the session id and the channel ids. It also carries an
 * action string set fluently, which is only stored and never written into the payload.
 */
package cn.uc.gamesdk.lib.ng.pullup;

import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 兼容格式的拉起参数
 */
public class LaunchParamsComp extends LaunchParams {

	protected String mAction;

    public LaunchParamsComp(String name) {
        super(name);
    }

    public LaunchParamsComp action(String action) {
        mAction = action;
        return this;
    }

    public String action() {
        return mAction;
    }

    @Override
    protected void fillUserData() {
        super.fillUserData();

        // This runs inside the base constructor, so mAction is still null here, and only persisted
        // values and GameData are used.
        JsonObject params = jsonParam();
        if (null == params) {
            Check.d(false);
            return;
        }

        // gameId is always added, as the decimal string of the stored int; sid, chId and
        // apkChannelId are added only when non-empty.
        params.addProperty("gameId", String.valueOf(PersistedObjs.getInstance().
                getInt("portal_game_id")));

        String sid = PersistedObjs.getInstance().getString("sid");
        if (!StringUtil.isEmpty(sid)) {
            params.addProperty("sid", sid);
        }

        GameData gameData = GameData.instance();
        if (!StringUtil.isEmpty(gameData.channelID())) {
            params.addProperty("chId", gameData.channelID());
        }
        if (!StringUtil.isEmpty(gameData.apkChannelID())) {
            params.addProperty("apkChannelId", gameData.apkChannelID());
        }
    }
}
