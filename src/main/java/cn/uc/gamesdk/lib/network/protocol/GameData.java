/*
 * Holds one process-wide record of game, channel, server, role and version details, which the SDK
 * fills through setters and reads back when building requests. toJson writes only the @Expose
 * fields, under their @SerializedName keys. The game name, the service, alpha, switch-user and
 * pay-history flags, and the orientation stay local. SDKReqBody embeds toJson output, HeaderData
 * reads the game ID, version and channel, and ClientExtraInfo.all reads the game ID. Setters must
 * therefore run before those requests are built for their values to be sent.
 */
package cn.uc.gamesdk.lib.network.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.open.UCOrientation;

public class GameData {
	/**
	 * Created eagerly. The protected constructor allows subclasses, but instance() always returns
	 * this one object.
	 */
	private static GameData INSTANCE = new GameData();
	protected static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	@Expose
	@SerializedName("gameId")
	int gameID = 0;

	@Expose
	@SerializedName("cpId")
	int cpID;

	@Expose
	@SerializedName("channelId")
	String channelID = "";

	@Expose
	@SerializedName("serverId")
	int serverID;

	@Expose
	@SerializedName("serverName")
	String serverName = "";
	@Expose
	@SerializedName("roleId")
	String roleID = "";

	@Expose
	@SerializedName("roleName")
	String roleName = "";
	
	@Expose
	@SerializedName("roleLevel")
	String roleLevel = "";

	@Expose
	@SerializedName("zoneId")
	String zoneID = "";
	
	@Expose
	@SerializedName("zoneName")
	String zoneName = "";

	@Expose
	@SerializedName("apkChannelId")
	String apkChannelID = "";
	@Expose
	@SerializedName("versionCode")
	private int versionCode;

	@Expose
	@SerializedName("versionName")
	private String versionName = "";

	@Expose
	@SerializedName("brandId")
	private String brandId = "";

	@Expose
	@SerializedName("firstInstallTime")
	private long firstInstallTime;

	private String gameName;

	/**
	 * Defaults to true, so the game counts as in service until it is set otherwise.
	 */
	private boolean gameServiceOpened = true;// 游戏维护

	private boolean gameAlphaTest;

	private boolean mEnableSwitchUser;// 游戏侧是否支持角色切换

	private boolean mEnablePayHistory;// 游戏侧是否支持充值记录

	private UCOrientation mOrientation;

	protected GameData() {
	}

	public static GameData instance() {
		return INSTANCE;
	}

	public void setCPID(int cpID) {
		this.cpID = cpID;
	}

	public int cpID() {
		return this.cpID;
	}

	public void setGameID(int gameID) {
		this.gameID = gameID;
	}

	public int gameID() {
		return this.gameID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String channelID() {
		return this.channelID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public int serverID() {
		return this.serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String serverName() {
		return this.serverName;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String roleID() {
		return this.roleID;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String roleName() {
		return this.roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String roleLevel() {
		return this.roleLevel;
	}

	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}

	public String zoneID() {
		return this.zoneID;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String zoneName() {
		return this.zoneName;
	}

	public void setApkChannelID(String apkChannelID) {
		this.apkChannelID = apkChannelID;
	}

	public String apkChannelID() {
		return this.apkChannelID;
	}

	/**
	 * Sets both version values together. HeaderData sends them as "gvc" and "gver".
	 */
	public void setGameVersion(int vc, String vn) {
		this.versionCode = vc;
		this.versionName = vn;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String gameName() {
		return gameName;
	}

	public void setGameServiceOpened(boolean gameServiceOpened) {
		this.gameServiceOpened = gameServiceOpened;
	}

	public boolean gameServiceOpened() {
		return this.gameServiceOpened;
	}

	public void setGameAlphaTest(boolean alpha) {
		this.gameAlphaTest = alpha;
	}

	public boolean gameAlphaTest() {
		return this.gameAlphaTest;
	}

	public void setEnableSwitchUser(boolean enable) {
		this.mEnableSwitchUser = enable;
	}

	public boolean enableSwitchUser() {
		return mEnableSwitchUser;
	}

	public void setEnablePayHistory(boolean enable) {
		this.mEnablePayHistory = enable;
	}

	public boolean enablePayHistory() {
		return mEnablePayHistory;
	}

	public void setOrientation(UCOrientation o) {
		mOrientation = o;
	}

	public UCOrientation orientation() {
		return mOrientation;
	}

	/**
	 * brandId has no getter. It leaves this class only through toJson, under "brandId".
	 */
	public void setBrandID(String brandID) {
		brandId = brandID;
	}

	public void setFirstInstallTime(long firstIit) {
		this.firstInstallTime = firstIit;
	}

	public long getFirstInstallTime() {
		return this.firstInstallTime;
	}

	public int getGameVersionCode() {
		return versionCode;
	}

	public String getGameVersionName() {
		return versionName;
	}

	/**
	 * Serializes the field values at call time. SDKReqBody calls this in its field initializer, so
	 * setter calls made after a body is built don't change that body.
	 */
	public JsonObject toJson() {
		return GSON.toJsonTree(this).getAsJsonObject();
	}
}
