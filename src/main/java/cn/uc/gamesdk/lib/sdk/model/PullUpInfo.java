/*
 * Parameters of a pull-up request: business ID, service ticket, free-form business params as raw
 * JSON, origin and brand. The object is mapped to JSON by the server Gson instance, and that JSON
 * also defines equality.
 */
package cn.uc.gamesdk.lib.sdk.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;

import java.io.Serializable;

/**
 * 拉起请求参数包装类
 */
public class PullUpInfo implements Serializable {

    /**
     * 业务
     */
    @Expose
    @SerializedName("biz_id")
    public String bizId;

    /**
     * serviceTicket
     */
    @Expose
    @SerializedName("st")
    public String serviceTicket;

    /**
     * 业务自定义参数
     */
    @Expose
    @SerializedName("biz_params")
    public JsonObject bizParams;

    /**
     * 拉起类型
     */
    @Expose
    @SerializedName("from")
    public String from;
    
    public String creator;

    @Expose
    @SerializedName("brand_id")
    public String brandId;

    /**
     * Converts the raw JSON params into clazz; any parse failure returns null instead of throwing.
     */
    public <T> T getBizParams(Class<T> clazz) {
        try {
            return GsonUtil.gsonForServer().fromJson(bizParams, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when their toString JSON matches, so only the fields written to
        // that JSON affect equality.
        if (obj instanceof PullUpInfo) {
            return obj.toString().equals(toString());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return GsonUtil.gsonForServer().toJson(this);
    }
}
