/*
 * Carries the game's ids, current server and role for requests, and lets them pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor use one fixed order: cpId,
 * gameId, serverId, channelId, serverName, apkChannelId, then the role and feature-switch
 * parcelables. toJsonObject puts the role's fields at the same level as the game fields and leaves
 * out featureSwitch and gameOrientation. setChannelId also saves the channel id in PersistedObjs
 * under "channel_pack".
 */
package cn.uc.gamesdk.lib.network.params;

import android.os.Parcel;
import android.os.Parcelable;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.FeatureSwitch;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class GameParams implements Parcelable {
    private static final String CLASS_NAME = "GameParams";
    private FeatureSwitch featureSwitch;
    private int cpId;
    private int gameId;
    private String channelId;
    private int serverId;
    /**
     * Starts as "", and both the setter and the parcel read pass values through
     * StringUtil.ensureNotNull.
     */
    private String serverName="";
    private String apkChannelId;
    private GameRoleParams gameRoleParams;
    private UCOrientation gameOrientation;
    public GameParams() {
        
    }
    
    /**
     * Reads must match writeToParcel's order exactly; swapping two reads of the same type would
     * silently put values in the wrong fields.
     */
    public GameParams(Parcel in) {
        cpId = in.readInt();
        gameId = in.readInt();
        serverId = in.readInt();
        channelId = in.readString();
        serverName = StringUtil.ensureNotNull(in.readString());
        apkChannelId = in.readString();
        // Orientation is not in the parcel, so every instance rebuilt from one is set to PORTRAIT
        // whatever the sender held.
        gameOrientation = UCOrientation.PORTRAIT;
        // Class loaders are passed so the nested Parcelable types can be found; a null written by
        // writeParcelable reads back as null.
        gameRoleParams = in.readParcelable(GameRoleParams.class.getClassLoader());
        featureSwitch = in.readParcelable(FeatureSwitch.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cpId);
        dest.writeInt(gameId);
        dest.writeInt(serverId);
        dest.writeString(channelId);
        dest.writeString(serverName);
        dest.writeString(apkChannelId);
        dest.writeParcelable(gameRoleParams, flags);
        dest.writeParcelable(featureSwitch, flags);
    }
    
    /**
     * Role keys (roleId, roleName, roleLevel, zoneName, zoneId) are copied to the top level rather
     * than nested; a role key named like a game key would overwrite it.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("cpId", cpId);
            jsonObject.put("gameId", gameId);
            jsonObject.put("channelId", channelId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("serverName", serverName);
            jsonObject.put("apkChannelId", apkChannelId);
            
            if(null != gameRoleParams) {
                JSONObject jsonRole = gameRoleParams.toJsonObject();
                
                for(Iterator<String> itr = jsonRole.keys(); itr.hasNext();) {
                    String k = itr.next();
                    
                    jsonObject.put(k, jsonRole.get(k));
                }
            }
        } catch (Exception e) {
            // On any exception the object is still returned with the keys added so far.
            UCLog.warn(CLASS_NAME, "toJsonObject", "", e);
        }
        
        return jsonObject;
    }
    
    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String cid) {
    	// The id is also saved in PersistedObjs; a value read through the Parcel constructor skips
    	// this step.
    	channelId = cid;
    	PersistedObjs.getInstance().putString("channel_pack", channelId);
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = StringUtil.ensureNotNull(serverName);
    }
    
    public String getApkChannelId() {
        return apkChannelId;
    }

    public void setApkChannelId(String apkChannelId) {
        this.apkChannelId = apkChannelId;
    }

    public GameRoleParams getGameRoleParams() {
        return gameRoleParams;
    }

    public void setGameRoleParams(GameRoleParams gameRoleParams) {
        this.gameRoleParams = gameRoleParams;
    }

    public FeatureSwitch getFeatureSwitch() {
        return featureSwitch;
    }

    public void setFeatureSwitch(FeatureSwitch featureSwitch) {
        this.featureSwitch = featureSwitch;
    }

    public UCOrientation getGameOrientation() {
        return gameOrientation;
    }

    public void setGameOrientation(UCOrientation orientation) {
        this.gameOrientation = orientation;
    }

    /**
     * Used by Android to rebuild instances from a parcel; it delegates to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        
        @Override
        public GameParams createFromParcel(Parcel source) {
            return new GameParams(source);
        }

        @Override
        public GameParams[] newArray(int size) {
            return new GameParams[size];
        }
    };
}
