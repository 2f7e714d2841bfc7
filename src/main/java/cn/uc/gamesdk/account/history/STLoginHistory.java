/*
 * Models one row of the stHistory table: an account's type, UCID, names, phone, service ticket and
 * cluster code. It also holds a status that is "A" by default, "U" after a ticket update and "D"
 * when soft-deleted. The full phone number is the stored column, while the area code and local
 * number are split from it lazily and cached in plain fields. It serves as a history item for
 * merging, through its account and last login time, and builds STLoginParams for logging in again
 * from saved ticket data.
 */
package cn.uc.gamesdk.account.history;

import android.text.TextUtils;

import cn.uc.gamesdk.account.loginparams.ILoginParamsGenerator;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.loginparams.STLoginParams;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sqlite.Column;
import cn.uc.gamesdk.lib.sqlite.TableName;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 账号历史
 */
@TableName("stHistory")
public class STLoginHistory implements DeleteMarkable, ILoginHistory, ILoginParamsGenerator {

    public static final String _ID = "_id";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String UCID = "ucid";
    private static final String TAG = "lingxi#STLoginHistory";
    public static final String PHONE = "phone";
    public static final String LOGIN_NAME = "loginName";
    public static final String NICK_NAME = "nickName";
    public static final String STATUS = "status";
    public static final String LAST_LOGIN_TIME = "lastLoginTime";
    public static final String GAME_ID = "gameID";
    public static final String GAME_NAME = "gameName";
    public static final String ACCOUNT_OS = "accountOs";
    public static final String SERVICE_TICKET = "st";
    public static final String CLUSTER_CODE = "clusterCode";
	
	/**
	 * Defaults that mark a row whose type and UCID were never set.
	 */
	public static final int INVALID_ACCOUNT_TYPE = -1;
	public static final String INVALID_UCID = "";

    @Column(name = ACCOUNT_TYPE)
    public int mAccountType = INVALID_ACCOUNT_TYPE;

    @Column(name = UCID)
    public String mUCID = INVALID_UCID;

    /**
     * Only this phone form is a column; the two fields below are caches derived from it, or set
     * together with it by setPhoneNum.
     */
    @Column(name = PHONE)
    private String mPhone = "";
    /**
     * 国际手机, 区号
     */
    private String mAreaCode = "";
    /**
     * 去掉区号的手机号码
     */
    private String mPhoneWithoutAreaCode = "";

    @Column(name = LOGIN_NAME)
    public String mLoginName = "";
    @Column(name = NICK_NAME)
    public String mNickName = "";
    
    @Column(name = STATUS)
    public String mStatus = "A";

    /**
     * Auto-incremented row id assigned by the table.
     */
    @Column(id = true, autoIncrease = true, name = _ID)
    public int mID;

    @Column(name = LAST_LOGIN_TIME)
    public long mLastLoginTime;
    @Column(name = GAME_ID)
    public int mGameID;
    @Column(name = GAME_NAME)
    public String mGameName;
    
    @Column(name = ACCOUNT_OS)
    public String mAccountOs = "";

    @Column(name = SERVICE_TICKET)
    public String mServiceTicket;
    @Column(name = CLUSTER_CODE)
    public String mClusterCode;
    
    public STLoginHistory() {
    }

    public STLoginHistory(String mServiceTicket, String mClusterCode) {
        this.mServiceTicket = mServiceTicket;
        this.mClusterCode = mClusterCode;
    }

    @Override
    public String getAccount() {
        return mUCID;
    }

    /**
     * Takes effect only when StringUtil.isNotEmpty accepts both the cluster code and the ticket.
     * In that case it replaces the ticket data, sets status "U", refreshes the login time and
     * returns true. Otherwise nothing changes and it returns false.
     */
    public boolean updateST(String clusterCode, String st, String accountOs) {
        if (StringUtil.isNotEmpty(clusterCode, st)) {
            mClusterCode = clusterCode;
            mServiceTicket = st;
            mAccountOs = accountOs;
            mStatus = "U";
            mLastLoginTime = System.currentTimeMillis();
            // 不在日志中输出票据内容
            UCLog.debug("STLoginHistory updateST: ucid:" + mUCID + " , st:" + (StringUtil.isEmpty(mServiceTicket) ? "" : "***") + " , time:" + mLastLoginTime);
            return true;
        }
        
        // The ticket is logged as *** whenever it is non-empty.
        UCLog.warn(TAG, "updateST",String.format(
                "clusterCode or serviceTicket is empty, clusterCode: %s, serviceTicket: %s",
                clusterCode, StringUtil.isEmpty(st) ? st : "***"), 
                BundleApp.getInstance().getPackageSimpleName());
        return false;
    }

    public void updateGameInfo(int gameID, String gameName) {
        mGameID = gameID;
        mGameName = gameName;
    }

    @Override
    public boolean isMarkedDelete() {
        return "D".equals(mStatus);
    }

    @Override
    public void markAsDeleted() {
        // Refreshing the time gives the deletion a later login time, which LoginHistorySelector
        // ranks ahead of older copies of the same account.
        mStatus = "D";
        mLastLoginTime = System.currentTimeMillis();
    }

	public String getServiceTicket() {
		return mServiceTicket;
	}

	public String getClusterCode() {
		return mClusterCode;
	}

    @Override
    public LoginParams generateLoginParams() {
        String areaCode = getAreaCode();
        STLoginParams loginParams = new STLoginParams(mServiceTicket, mClusterCode, mAccountOs);
        String account = !StringUtil.isEmpty(mNickName)? mNickName
                : (!StringUtil.isEmpty(mLoginName)? mLoginName
                        :(( !StringUtil.isEmpty(getPhoneWithoutAreaCode()))? getPhoneWithoutAreaCode()
                                : (!StringUtil.isEmpty(mUCID)? mUCID : null) ));
        loginParams.setAccount(account);
        loginParams.setNickName(mNickName);
        loginParams.setSelectAccountOS(mAccountOs);
        loginParams.setAreaCode(areaCode);
        
        UCLog.debug(TAG + "generateLoginParams >> mPhone:" + mPhone + ", mAreaCode:" + mAreaCode
                + ", areaCode:" + areaCode + ", mNickName = " + mNickName);
        return loginParams;
    }


    /**
     * A cached value wins. On a miss both caches are refilled from mPhone, so an empty split
     * result is recomputed on every call.
     */
    public String getPhoneWithoutAreaCode() {
        if (!TextUtils.isEmpty(mPhoneWithoutAreaCode)) {
            return mPhoneWithoutAreaCode;
        }
        String phoneNumSplits[] = AccountUtil.splitAreaCodeAndPhone(mPhone);
        mAreaCode = phoneNumSplits[0];
        mPhoneWithoutAreaCode = phoneNumSplits[1];
        return mPhoneWithoutAreaCode;
    }

    public String getAreaCode() {
        if (!TextUtils.isEmpty(mAreaCode)) {
            return mAreaCode;
        }
        String phoneNumSplits[] = AccountUtil.splitAreaCodeAndPhone(mPhone);
        mAreaCode = phoneNumSplits[0];
        mPhoneWithoutAreaCode = phoneNumSplits[1];
        return mAreaCode;
    }

    public String getPhoneWithAreaCode() {
        return mPhone;
    }

    /**
     * 使用默认的国际手机区号, 86
     * @param phoneWithoutAreaCode 电话号码
     */
    public void setPhoneNum(String phoneWithoutAreaCode) {
        this.setPhoneNum(phoneWithoutAreaCode, "86");
    }

    /**
     * Keeps the three phone fields consistent by setting both parts and rebuilding mPhone from
     * them.
     */
    public void setPhoneNum(String phoneWithoutAreaCode, String areaCode) {
        this.mAreaCode = areaCode;
        this.mPhoneWithoutAreaCode = phoneWithoutAreaCode;
        this.mPhone = AccountUtil.spliceAreaCodeAndPhone(areaCode, phoneWithoutAreaCode);
        UCLog.debug(TAG + "setPhoneNum >> phone:" + mPhone + ", areaCode:" + mAreaCode
                + ", phoneWithOutAreaCode:" + mPhoneWithoutAreaCode);
    }

    /**
     * Null or empty input is stored as "".
     */
    public void setAccountOs(String accountOs) {
        if (StringUtil.isEmpty(accountOs)) {
            mAccountOs = "";
        } else {
            mAccountOs = accountOs;
        }
    }

    @Override
    public long getLastLoginTime() {
        return mLastLoginTime;
    }

	@Override
	public String toString() {
		return "[mAccountType:"+mAccountType+",ucid:"+mUCID
				+ ",phoneNum:"+getPhoneWithoutAreaCode()
				+",areacode:"+getAreaCode()
				+",mServiceTicket:"+mServiceTicket
				+"mClusterCode:"+mClusterCode
				+",mGameID:"+mGameID
				+",mGameName:"+mGameName
				+",mAccountOs:"+mAccountOs
				+",mStatus:"+mStatus+"]";
	}
}
