/*
 * Gson-mapped result of an account status check, where each flag is read as STATUS_NO (0) or
 * STATUS_YES (1) and stays STATUS_NO if the JSON omits it.
 */
package cn.uc.gamesdk.account.baseVM;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountCheckInfo {

    public static final int STATUS_NO = 0; // 否
    public static final int STATUS_YES = 1; // 是

    @SerializedName("newPlatformUser")
    @Expose
    public int newPlatformUser = STATUS_NO; // 是新平台用户
    @SerializedName("hasPassword")
    @Expose
    public int hasPassword = STATUS_NO; // 有登录密码
    @SerializedName("newGameUser")
    @Expose
    public int newGameUser = STATUS_NO; // 是新游戏用户

}
