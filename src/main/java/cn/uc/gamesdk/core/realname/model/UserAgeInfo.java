/*
 * Age details returned by the strategy request and cached per account. toString gives its JSON,
 * which is what the cache stores and parses back.
 */
package cn.uc.gamesdk.core.realname.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;

import java.io.Serializable;

public class UserAgeInfo implements Serializable {
    /** 用户年龄 */
    @Expose
    @SerializedName("age")
    public int age;

    /** 是否为未成年人 */
    @Expose
    @SerializedName("isMinor")
    public boolean isMinor;

    /** 用户类型 */
    @Expose
    @SerializedName("adultType")
    public int adultType;

    /** UCID */
    @Expose
    @SerializedName("ucid")
    public String ucid;

    @Override
    public String toString() {
        return GsonUtil.gsonForServer().toJson(this);
    }
}
