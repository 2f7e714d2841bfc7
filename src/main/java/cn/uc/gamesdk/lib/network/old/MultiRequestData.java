/*
 * Collects JSON payloads keyed by service name and turns them into a JSON array of {"service":
 * name, "data": payload} objects, which is the body of the combined request.
 */
package cn.uc.gamesdk.lib.network.old;

import cn.uc.gamesdk.lib.data.IJSONArray;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端多接口合并请求参数封装
 * 
 */
public class MultiRequestData implements IJSONArray {
    
    // 请求数据
    private HashMap<String, JSONObject> requestServiceMap = null;
    
    public void addService(String service, JSONObject data){
        // Empty service names and null payloads are ignored, and a repeated name overwrites the
        // earlier payload, so each service appears once.
        if(StringUtil.isNotEmpty(service) && data!=null){
            if(requestServiceMap == null){
                requestServiceMap = new HashMap<String, JSONObject>();
            }
            requestServiceMap.put(service, data);
        }
    }
    
    @Override
    public JSONArray toJsonArray() {
        // Returns null rather than an empty array when nothing was added; entries come out in
        // HashMap order, not in the order they were added.
        JSONArray dataJson = null;
        if(requestServiceMap!=null){
            dataJson = new JSONArray();
            for(String service : requestServiceMap.keySet()){
                JSONObject data = requestServiceMap.get(service);
                JSONObject serviceJson = new JSONObject();
                try {
                    serviceJson.put("service", service);
                    serviceJson.put("data", data);
                    dataJson.put(serviceJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataJson;
    }

}
