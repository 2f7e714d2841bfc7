/*
 * Defines int account-type codes and wraps one in a mutable holder whose validity is simply
 * non-negativity, with display names for a few types.
 */
package cn.uc.gamesdk.account.constants;

/**
 * 
 * 账号类型
 */
public class AccountType {
	/**UC账号(UCID)*/
	public final static int UC = 0;
	/**手机账号*/
	public final static int PHONE = 3;
	/**游客账号*/
	public final static int GUEST = 4;
	/**支付宝授权登录*/
	public final static int ALIPAY_AUTH = 504;
	/**淘宝授权登录*/
	public final static int TAOBAO_AUTH = 704;
	/**优酷授权登录*/
	public final static int YOUKU_AUTH = 705;
	/**游戏中心账号*/
	public final static int GAME_CENTER = 703;
	/*单机登录*/
	public final static int OFFLINE = 720;
	/*OneClick login*/
	public final static int ONE_CLICK = 750;
	/**无效、默认账号类型*/
	public final static int INVALID = -1;
	
	protected int mType = INVALID;
	
	public AccountType(int type) {
		mType = type;
	}
	
	/**
	 * UC is 0, so it counts as valid; only negative codes such as INVALID fail.
	 */
	public boolean isValid() {
		return mType >= 0;
	}
	
	public int get(){
		return mType;
	}
	
	public void set(int type){
		mType = type;
	}
	
	public String getName(){
		return getName(mType);
	}
	
	public static String getName(int type){
		String name ="";
		// Only UC, PHONE and GAME_CENTER get names ("UC", "ticket", "gamecenter"); every other
		// code yields an empty string.
		switch(type){
	    case UC:
	    	name = "UC";
	    	break;
	    case PHONE:
	    	name = "ticket";
	    	break;
	    case GAME_CENTER:
	    	name = "gamecenter";
        default:
        	break;
	    }
		return name;
	}
}
