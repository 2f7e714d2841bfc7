/*
 * Gson-mapped body of the system.config.check response. Its two predicates let
 * SystemConfigInitializer choose between clearing, a common-only update and a full update.
 */
package cn.uc.gamesdk.lib.sdk.config.official;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

public class SystemConfigResponse
{
    @SerializedName("si")
    @Expose
    public String mSI;
    
    //客户端需要把这个值原样保存，并在下次检查配置时传给服务器
    @SerializedName("configCheckTime")
    @Expose
    public long mConfigCheckTime;
    
    @SerializedName("clientConfig")
    @Expose
    public JsonObject mClientConfig;
    
    @SerializedName("commonConfig")
    @Expose
    public JsonObject mCommonConfig;
    
    //服务器返回的客户端标识
    @SerializedName("clientIdentity")
    @Expose
    public String mClientIdentity;
    
    /**
     * Example: {"needEmptyConfig":true} gives true. A missing key, or a null clientConfig, gives
     * false.
     */
    public boolean needClearLocalConfig()
    {
        if(mClientConfig == null)
        {
            return false;
        }
        else
        {
            JsonElement hasDataElement = mClientConfig.get("needEmptyConfig");
            return hasDataElement != null && hasDataElement.getAsBoolean();
        }
    }

    /**
     * 下发的clientConfig是否为空，没有有效数据
     * 
     */
    public boolean isEmptyClientConfig() 
    {
       // Both null and {} count as empty. {"needEmptyConfig":false} has one entry, so it is not
       // empty.
       return mClientConfig == null || CollectionUtil.isEmpty(mClientConfig.entrySet());
    }
}
