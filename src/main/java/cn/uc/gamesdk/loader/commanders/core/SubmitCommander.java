/*
 * Copies a game role's details from an SDKParams bundle into the shared GameData singleton.
 * submitMultiExtendData pulls the params out of the Bundle, fetchRoleData turns them into a
 * JSONObject, and setGameRole reads that object back into GameData. EXTEND_CONTENTS and roleCTime
 * are built but never reach GameData.
 */
package cn.uc.gamesdk.loader.commanders.core;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.param.SDKParams;

import org.json.JSONObject;

public class SubmitCommander {

    private static final String CLASS_NAME = "SubmitCommander";

    public SubmitCommander() {
    }

    public static SubmitCommander instance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String[] EXTEND_CONTENTS = new String[]{
            "userInfo",
            "roleLevelTopList",
            "rolePowerTopList",
            "guildTopList"
    };

    private static JSONObject fetchRoleData(final SDKParams sdkParams) {
        String roleID = sdkParams.get("roleId", "");
        String roleName = sdkParams.get("roleName", "");
        long roleLevel = sdkParams.get("roleLevel", -1L);
        String zoneID = sdkParams.get("zoneId", "");
        String zoneName = sdkParams.get("zoneName", "");
        // The creation time may arrive as Integer or Long; any other type, or an absent key,
        // leaves it at 0.
        Object rawCreateTime = sdkParams.get("roleCTime", 0);
        long roleCreateTime = 0L;
        if (rawCreateTime instanceof Integer) {
            roleCreateTime = ((Integer) rawCreateTime).longValue();
        } else if (rawCreateTime instanceof Long) {
            roleCreateTime = ((Long) rawCreateTime).longValue();
        }
        JSONObject roleData = new JSONObject();
        try {
            roleData.put("roleId", roleID);
            roleData.put("roleName", roleName);
            // roleLevel defaults to -1 when missing and is stored as a long; setGameRole later
            // reads it back as text, so -1 becomes "-1".
            roleData.put("roleLevel", roleLevel);
            roleData.put("zoneId", zoneID);
            roleData.put("zoneName", zoneName);
            roleData.put("roleCTime", roleCreateTime);
        } catch (Exception e) {
            // A put failure is only printed, so the partly filled object is still returned.
            e.printStackTrace();
        }
        return roleData;
    }

    public void submitMultiExtendData(final Bundle arg) {
        Context context = BundleApp.getInstance().getContext();
        if (arg == null) {
            return;
        }
        SDKParams sdkParams = (SDKParams)arg.getSerializable("sdkParams");
        // A null or empty SDKParams leaves GameData untouched.
        if(sdkParams == null || sdkParams.isEmpty()) {
            return;
        }
        setGameRole(context, fetchRoleData(sdkParams));
    }

    private static void setGameRole(final Context context, JSONObject roleData) {
        // Lookup keys come from string resources, not literals, so they must match the keys
        // fetchRoleData wrote; any key not found gives an empty string.
        String roleId = roleData.optString(context.getString(R.string.lx_role_id), "");
        String roleLevel = roleData.optString(context.getString(R.string.lx_role_level), "");
        String roleName = roleData.optString(context.getString(R.string.lx_role_name), "");
        String zoneId = roleData.optString(context.getString(R.string.lx_zone_id), "");
        String zoneName = roleData.optString(context.getString(R.string.lx_zone_name), "");
        // Every field is overwritten on each call, so values from an earlier role do not survive.
        GameData gameData = GameData.instance();
        gameData.setRoleID(roleId);
        gameData.setRoleLevel(roleLevel);
        gameData.setRoleName(roleName);
        gameData.setZoneID(zoneId);
        gameData.setZoneName(zoneName);
    }

    private static class InstanceHolder {

        private static final SubmitCommander INSTANCE = new SubmitCommander();

    }
}
