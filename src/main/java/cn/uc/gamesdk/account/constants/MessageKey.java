/*
 * Numbers the login-screen messages 0 through 4, one for each status-bar, welcome-tip,
 * guest-binding or password-setting event.
 */
package cn.uc.gamesdk.account.constants;

/**
 * Values run consecutively from 0, so a new message takes the next unused number.
 */
public class MessageKey {
    /**
     * 登录界面点击状态栏切换按钮（返回true消耗事件，返回false不消耗事件）
     */
    public static final int ON_LOGIN_STATUS_BAR_SWITCH_CLICK = 0;
    /**
     * 登录界面状态栏欢迎提示关闭
     */
    public static final int ON_LOGIN_WELCOME_TIPS_CLOSE = 1;
    /**
     * 登录界面隐藏状态栏
     */
    public static final int ON_LOGIN_STATUS_BAR_HIDE = 2;
    /**
     * 游客登录，点击绑定手机号
     */
    public static final int ON_LOGIN_GUEST_BIND_PHONE = 3;
    /**
     * 设置密码
     */
    public static final int ON_LOGIN_SET_PASSWORD = 4;

}
