/*
 * Defines int event IDs for login-flow UI actions inside a nested interface, where the fields are
 * implicitly public static final.
 */
package cn.uc.gamesdk.account.constants;

public class GlobalEvents {

  /**
   * 支持事件定义
   */
  public interface BIZ_GLOBAL_EVENTS {
    /**
     * IDs are grouped by range: 5000xx for SMS-code and other-login actions, 501xxx for password
     * setting, and 502xxx for guest binding and area-code updates. Keep new IDs unique within
     * their range.
     */
    int SMS_CODE_EVENT_BACK_CLICK = 500001;
    int SMS_CODE_EVENT_CLOSE_CLICK = 500002;
    int SMS_CODE_EVENT_INPUT_COMPLETE = 500003;
    int SMS_CODE_EVENT_CLICK_USER_TERMS_SERVICE = 500004;//点击用户服务协议
    int SMS_CODE_EVENT_CLICK_USER_PRIVACY_POLICY = 500005;//点击个人隐私政策
    int SMS_CODE_EVENT_CLICK_USER_LOGIN_ISSUE = 500006;//点击用户登录遇到问题
    /**
     * 阿里云登录点击用户手机号登录
     */
    int ALIYUN_PHONE_LOGIN_CLOSE = 500007;
    /**
     * 其他登录方式点击游客登录
     */
    int OTHER_LOGIN_GUEST = 500008;

    /**
     * 其他登录方式点击支付宝登录
     */
    int OTHER_LOGIN_ALIPAY = 500009;

    /**
     * 其他登录方式点击淘宝登录
     */
    int OTHER_LOGIN_TAOBAO = 500010;

    /**
     * 其他登录方式点击用户手机号登录
     */
    int OTHER_LOGIN_ALIYUN_PHONE = 500011;

    /**
     * 其他登录方式点击联联手机号登录
     */
    int OTHER_LOGIN_LX_PHONE = 500012;

    /**
     * Has no description; its value continues the 5000xx sequence.
     */
    int OTHER_LOGIN_CONFIGS = 500013;

    /**
     * 密码设置点击关闭密码设置页面按钮
     */
    int PWD_SETTING_EVENT_CLOSED = 501001;

    /**
     * 绑定游客帐号界面点击返回按钮
     */
    int BIND_GUEST_ACCOUNT_EVENT_BACK_CLICK = 502001;
    /**
     * 绑定游客帐号界面点击关闭按钮
     */
    int BIND_GUEST_ACCOUNT_EVENT_CLOSE_CLICK = 502002;
    /**
     * 更换手机号时区域码更新
     */
    int PHONE_AREA_CODE_UPDATE = 502003;
  }
}
