/*
 * Holds the player's role and zone as five strings: role id, name and level, plus zone name and
 * id, each "" by default. toJsonObject writes all five keys, and GameParams copies them into its
 * own JSON. The parcel methods write and read them in one order: roleId, roleName, roleLevel,
 * zoneName, zoneId.
 */
package cn.uc.gamesdk.lib.network.params;

import android.os.Parcel;
import android.os.Parcelable;

import cn.uc.gamesdk.lib.log.UCLog;

import org.json.JSONObject;

/**
 * 游戏角色、服务器信息
 * 
 */
public class GameRoleParams implements Parcelable {
    private static final String CLASS_NAME = "GameRoleParams";
    // 角色名
    private String roleName = "";
    // 角色ID
    private String roleId = "";
    // 角色等级
    private String roleLevel = "";
    // 服务器名称
    private String zoneName = "";
    // 服务器ID
    private String zoneId = "";
    
    public GameRoleParams() {
        
    }
    
    /**
     * Order must match writeToParcel; a null that was written reads back as null and replaces the
     * "" default.
     */
    public GameRoleParams(Parcel in) {
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        zoneName = in.readString();
        zoneId = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 设置角色ID
     * 
     * @param roleId
     */
    public void setRoleId(String roleId) {
        // Setters store the value as given, null included, with no fallback to "".
        this.roleId = roleId;
    }

    /**
     * 设置角色名称
     * 
     * @param roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 设置角色等级
     * 
     * @param roleLevel
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 设置服务器名称
     * 
     * @param zoneName
     */
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * 服务器ID
     * @param zoneId
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * 获取角色名称
     * @return
     */
    public String getRoleName() {
        return roleName;
    }
    
    /**
     * 获取服务器名称
     * 
     * @return
     */
    public String getZoneName() {
        return zoneName;
    }
    
    /**
     * 返回结果
     */
    @Override
    public String toString() {
        return toJsonObject().toString();
    }
    
    /**
     * 返回JSON数据
     * @return
     */
    public JSONObject toJsonObject() {
        // A field that is null here is left out, because org.json's put with a null value removes
        // the key instead of writing it.
        JSONObject obj = new JSONObject();
        
        try {
            //作为请求参数时，所有参数都补平，如果没传给空字符串
            obj.put("roleId", this.roleId);
            obj.put("roleName", this.roleName);
            obj.put("roleLevel", this.roleLevel);
            obj.put("zoneName", this.zoneName);
            obj.put("zoneId", this.zoneId);
        } catch (Exception e) {
            // On an exception the partly filled object is still returned.
            UCLog.warn(CLASS_NAME, "toJsonObject", "", e);
        }
        return obj;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(zoneName);
        dest.writeString(zoneId);
    }

    /**
     * Used by Android to rebuild instances from a parcel; it delegates to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        
        @Override
        public GameRoleParams createFromParcel(Parcel source) {
            return new GameRoleParams(source);
        }

        @Override
        public GameRoleParams[] newArray(int size) {
            return new GameRoleParams[size];
        }
    };
}
