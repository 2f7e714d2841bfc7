/*
 * The business step names passed as biz; they are also sent to the server as bizType.
 */
package cn.uc.gamesdk.core.realname.model;

public final class RealNameAuthSupportBiz {
    /** 用户操作：登录 */
    public static final String LOGIN = "login";

    /** 用户操作：支付 */
    public static final String PAY = "pay";

    private RealNameAuthSupportBiz() {
    }
}
