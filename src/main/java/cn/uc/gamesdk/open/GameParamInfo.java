package cn.uc.gamesdk.open;

import android.os.Bundle;

import java.io.Serializable;

/**
 * The game's init parameters: ids, orientation (PORTRAIT unless set), debug host and UI switches.
 */
public class GameParamInfo implements Serializable {

	private int gameId;
	private int cpId;
	private int serverId;
	private UCOrientation orientation = UCOrientation.PORTRAIT;
	private String debugHost;
	private boolean enablePayHistory = true;
	private boolean enableUserChange = true;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public UCOrientation getOrientation() {
		return orientation;
	}

	public void setOrientation(UCOrientation orientation) {
		if (orientation != null) {
			this.orientation = orientation;
		}
	}

	public int getCpId() {
		return cpId;
	}

	public int getServerId() {
		return serverId;
	}

	public String getDebugHost() {
		return debugHost;
	}

	public boolean isEnablePayHistory() {
		return enablePayHistory;
	}

	public boolean isEnableUserChange() {
		return enableUserChange;
	}

	public Bundle toBundleObject() {
		Bundle bundle = new Bundle();
		bundle.putInt("gameId", gameId);
		bundle.putInt("cpId", cpId);
		bundle.putInt("serverId", serverId);
		bundle.putString("orientation", orientation.name());
		bundle.putString("debugHost", debugHost);
		bundle.putBoolean("enablePayHistory", enablePayHistory);
		bundle.putBoolean("enableUserChange", enableUserChange);
		return bundle;
	}
}
