package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.lib.network.protocol.SDKReqBody;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    @Test
    public void roleDataWithLuaNumbersTravelsInLaterRequestsAndANonNumericLevelIsDropped() {
        Game game = new Game().login("13800000012");
        game.lua("UNISDK_SET_PLAYER_INFO", "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":5,\"zoneId\":\"z1\","
                + "\"zoneName\":\"North\",\"roleCreateTime\":1700000000}");
        JsonObject sent = new Gson().toJsonTree(new SDKReqBody("any.service", null, false)).getAsJsonObject();
        assertEquals("r1", sent.getAsJsonObject("game").get("roleId").getAsString());
        assertEquals("5", sent.getAsJsonObject("game").get("roleLevel").getAsString());
        assertEquals("North", sent.getAsJsonObject("game").get("zoneName").getAsString());

        game.lua("UNISDK_SET_PLAYER_INFO", "{\"roleId\":\"r2\",\"roleName\":\"Bo\",\"roleLevel\":\"high\",\"zoneId\":\"z1\","
                + "\"zoneName\":\"North\",\"roleCreateTime\":\"1700000000\"}");
        sent = new Gson().toJsonTree(new SDKReqBody("any.service", null, false)).getAsJsonObject();
        assertEquals("r1", sent.getAsJsonObject("game").get("roleId").getAsString());
    }
}
