/*
 * Singleton that looks up the H5 entry URL for a business ID in the "H5BusinessEntries" map held
 * by SystemConfig.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.Map;

public class H5BusinessEntry {

    public static H5BusinessEntry instance() {
        return InstanceHolder.INSTANCE;
    }
    
    private H5BusinessEntry() {
        
    }
    
    /**
     * 获取H5业务入口地址
     * 
     * @param bizId 业务ID
     * @return 入口地址
     */
    public String get(String bizId) {
        // Nothing is cached here: the map is fetched from SystemConfig again on every call.
        Map<String, String> map = SystemConfig.instance().getCollection("H5BusinessEntries", new TypeToken<Map<String, String>>() {
            }.getType());
        // If the map is missing, or the ID's URL is empty, Check.d is given the ID. A missing map
        // returns null, while an empty entry returns whatever the map held, null or "".
        if (map == null) {
            Check.d(false, "BizID:" + bizId);
            return null;
        }
        String url = map.get(bizId);
        if (StringUtil.isEmpty(url)) {
            Check.d(false, "BizID:" + bizId);
        }
        return url;
    }
    
    private static class InstanceHolder {
        private static H5BusinessEntry INSTANCE = new H5BusinessEntry();
    }
    
}
