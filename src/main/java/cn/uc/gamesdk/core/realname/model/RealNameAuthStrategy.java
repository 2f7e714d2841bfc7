/*
 * The result of a strategy lookup: which business step it applies to, whether verification is
 * required or can be dismissed, and whether the user is already verified.
 */
package cn.uc.gamesdk.core.realname.model;

import java.io.Serializable;

public class RealNameAuthStrategy implements Serializable {
    /** 当前环节的名称 {@link RealNameAuthSupportBiz} */
    public String biz;

    /** 当前环节是否需要实名验证 */
    public boolean needAuth;

    /** 当前环节的实名验证策略是否可以关闭 */
    public boolean canCancel;

    /** 该用户是否已实名验证 */
    public boolean hasAuth;
}
