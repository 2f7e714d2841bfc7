/*
 * Groups the string keys and int values used for configuration lookup, preference storage,
 * persistence storage and one server API name into nested interfaces, so callers write
 * Constants.ConfigKey.X and so on. Every field is implicitly public static final.
 */
package cn.uc.gamesdk.common;

/**
 * @desc 固定常量
 */
public interface Constants
{

    /**
     * 系统配置字段
     */
    interface ConfigKey
    {
        String GUEST_AUTH_CONFIG = "guestAuthConfig";
        String TAOBAO_HIDE_OTHER_LOGIN_SWITCH = "taobaoHideOtherLoginSwitch";
        String YOUKU_LOGIN_SWITCH = "youkuLoginEntranceSwitch";
        String YOUKU_ACTIVITY_SWITCH = "youkuActivitySwitch";
        String SHOW_NEW_PRIVACY = "showNewPrivacy";
        String PRIVACY_CONFIG = "privacyConfig";
        String SAFE_DOMAIN_WHITE_LIST = "safeDomainWhiteList";
    }

    /**
     * SharePerfs Key
     */
    interface PrefsKey
    {
        /** 本地优酷是否登录过 */
        String PREFS_KEY_LOCAL_HAS_YK_LOGINED = "perfs_key_local_has_yk_logined";
    }

    /**
     * Persist Key
     */
    interface PersistKey
    {
        /** 持久化的手机号和区号 */
        String PERSIST_KEY_PHONE_WITH_AREA_CODE = "persist_key_phone_with_area_code";

        /** 上次登录的账户类型 */
        String PERSIST_KEY_ACCOUNT_TYPE = "persist_key_account_type";

        /** 待弹优酷提示 */
        String WAITTING_FOR_SHOW_YK_TIPS = "watting_for_show_yk_tips";
    }

    /**
     * Two states for a login-history flag: NEVER_LOGINED is -1 and HAS_LOGGED_IN is 1, so the
     * value 0 belongs to neither.
     */
    interface Value
    {
        int NEVER_LOGINED = -1;
        int HAS_LOGGED_IN = 1;
    }

    interface ServerApi
    {
        String DEVICE_RESERVE_CHECK = "device.reserve.check";
    }

}
