/*
 * Defines preference key strings for account state, grouped in the nested Account class, and
 * extends the shared utility PrefKey.
 */
package cn.uc.gamesdk.account.constants;

/**
 *
 * 相关SharedPreference Key值定义
 */
public class PrefKey extends cn.uc.gamesdk.utils.settings.PrefKey{
  /**
   * AccountConfig reads and writes FORCE_SHOW_LOGIN here; its auto-login key is a literal in
   * AccountConfig and is not listed here.
   */
  public static class Account {

    /**
     * 是否强制用户需要先登录
     */
    public static final String FORCE_SHOW_LOGIN = "cn.uc.gamesdk.forceShowLogin";

    public static final String OFFLINE_LOSING_DATA_PROMOTE = "cn.uc.gamesdk.offline.losing.data.prompt";

    public static final String LAST_LOGIN_UC_ACCOUNT = "cn.uc.gamesdk.lastLoginUCAccount";
    public static final String LAST_LOGIN_GUEST = "cn.uc.gamesdk.lastLoginGuest";
    public static final String LAST_LOGIN_TAOBAO_ACCOUNT = "cn.uc.gamesdk.lastLoginTaobaoAccount";
    public static final String LAST_ALIPAY_AUTH_ACCOUNT = "cn.uc.gamesdk.lastAlipayLoginAccount";
    public static final String LAST_LOGIN_YOUKU_ACCOUNT = "cn.uc.gamesdk.lastLoginYoukuAccount";
    public static final String LAST_LOGIN_THIRD_PARTY_ACCOUNT = "cn.uc.gamesdk.lastLoginThirdPartyAccount";
    /**
     * The stored string says Ticket while the constant says PHONE. Changing any key string would
     * stop earlier stored values from being found under it.
     */
    public static final String LAST_LOGIN_PHONE_ACCOUNT = "cn.uc.gamesdk.lastLoginTicketAccount";
    public static final String GUEST_BIND_INFO = "cn.uc.gamesdk.guestBindInfo";
    public static final String ONE_CLICK_PRIVACY_CHECK_STATE = "cn.uc.gamesdk.oneClick.privacy.checkState";
  }
}
