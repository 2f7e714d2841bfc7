package cn.dallevan.channel.official.bean;

/**
 * The game's role as the channel gets it; occasion is why it is sent ("createRole", "enterGame",
 * "updates").
 */
public class RoleData {
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String occasion;
    private String unionName;
    private String gameMoney;

    public RoleData setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleData setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public RoleData setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public RoleData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getOccasion() {
        return occasion;
    }

    public RoleData setOccasion(String occasion) {
        this.occasion = occasion;
        return this;
    }

    public RoleData setUnionName(String unionName) {
        this.unionName = unionName;
        return this;
    }

    public RoleData setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
        return this;
    }

    @Override
    public String toString() {
        return "RoleData{roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverID="
                + serverID + ", serverName=" + serverName + ", occasion=" + occasion + ", unionName=" + unionName
                + ", gameMoney=" + gameMoney + "}";
    }
}
