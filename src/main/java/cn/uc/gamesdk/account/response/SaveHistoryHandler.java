/*
 * Saves a login history record when login succeeds and lets the chain continue. Subclasses add
 * their own fields through fillSTLoginHistory. saveLoginHistory updates or creates a record, fills
 * it from the login response and game data, stores it, and marks it as the last account. A failure
 * stops the chain here.
 */
package cn.uc.gamesdk.account.response;

import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.utils.text.StringUtil;

public abstract class SaveHistoryHandler extends BaseResponseHandler {
	public SaveHistoryHandler(ResponseHandler next) {
		super(next);
	}

	protected void saveLoginHistory() {
		STLoginHistory current = getLastRecord();
		// The last record is reused only when its account type matches; a different type starts a
		// new record.
		if (current == null || current.mAccountType != getAccountType()) {
			current = new STLoginHistory();
			current.mAccountType = getAccountType();
		}
			
		current.mLastLoginTime = System.currentTimeMillis();
		LoginResponse response = getLoginResponse();
		// The ticket is updated only when both cluster code and ticket are non-empty. An empty
		// UCID keeps the stored one.
		if (response != null) {
			if (!StringUtil.isEmpty(response.mClusterCode)	
					&& !StringUtil.isEmpty(response.mServiceTicket)) {
				current.updateST(response.mClusterCode, response.mServiceTicket, response.mAccountOs);
			}
			
			if (!StringUtil.isEmpty(response.mUCID)) {
				current.mUCID = response.mUCID;
			}
		}
		
		fillSTLoginHistory(current);
		current.updateGameInfo(GameData.instance().gameID(), GameData.instance().gameName());
		

		LoginHistoryLoader.instance().update(current);
		LoginHistoryLoader.instance().setLastAccount(current.mAccountType, current.mUCID);

		UCLog.debug("SaveHistoryHandler ucid:" + current.mUCID
								+ " , time:" + current.mLastLoginTime);
	}

	@Override
	public boolean onSuccess() {

		if (super.onSuccess()) {
			return true;
		}

		saveLoginHistory();
		return false;
	}

	@Override
	public boolean onFailed(int code, String errorMsg) {
		if (super.onFailed(code, errorMsg)) {
			return true;
		}

		return true;
	}

	/**
	 * 由{@link #saveLoginHistory()}调用，补充登录记录内容
	 */
	protected abstract void fillSTLoginHistory(STLoginHistory history);
}
