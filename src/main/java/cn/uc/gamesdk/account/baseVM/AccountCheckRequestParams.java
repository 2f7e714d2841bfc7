/*
 * Request body for the account.status.check service, carrying a login name, area code and check
 * type through Gson's exposed fields.
 */
package cn.uc.gamesdk.account.baseVM;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AccountCheckRequestParams {

    @SerializedName("loginName")
    @Expose
    public String loginName; // 用户登录名称
    @SerializedName("areaCode")
    @Expose
    public String areaCode = "86"; // 区域代码
    @SerializedName("checkType")
    @Expose
    public Integer checkType = 0; // 检查类型

    /**
     * checkType stays 0, and the given areaCode replaces the "86" default even when it is null.
     */
    public AccountCheckRequestParams(String loginName, String areaCode) {
        this.loginName = loginName;
        this.areaCode = areaCode;
    }

    public AccountCheckRequestParams(String loginName, String areaCode, int checkType) {
        this.loginName = loginName;
        this.areaCode = areaCode;
        this.checkType = checkType;
    }

    public String serviceName() {
        return "account.status.check";
    }

    @Override
    public int hashCode() {
        // Hashes the joined fields, so loginName "abc", areaCode "86" and checkType 0 hash the
        // string "abc_86_0"; a null field formats as "null".
        return String.format("%s_%s_%d", loginName, areaCode, checkType).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Two requests count as equal when their class and all three fields match.
        AccountCheckRequestParams other = (AccountCheckRequestParams) o;
        return Objects.equals(loginName, other.loginName) && Objects.equals(areaCode, other.areaCode)
                && Objects.equals(checkType, other.checkType);
    }

}
