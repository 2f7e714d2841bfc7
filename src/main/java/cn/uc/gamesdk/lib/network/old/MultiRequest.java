/*
 * Sends several service calls as one combined POST and hands back each service's reply. A single
 * shared instance collects payloads through addRequest into a MultiRequestData. syncRequest then
 * posts them all under the "mcs.combine" service and splits the reply's data object into one
 * SdkResponse per key, which getResponse returns by service name. Pending requests and replies
 * both live on that shared instance, so calls go addRequest, syncRequest, getResponse, and clean
 * resets everything for the next batch.
 */
package cn.uc.gamesdk.lib.network.old;

import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.SdkHttpWorker;
import cn.uc.gamesdk.lib.network.SdkResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端多接口合并请求封装类
 * 
 */
@Deprecated
public class MultiRequest {
    private static final String CLASS_NAME = "MultiRequest";
    
    /**
     * Created lazily by getInstance; every caller shares its request and response state.
     */
    private static MultiRequest multiRequest;
    
    // 请求参数
    private MultiRequestData multiRequestData = null;
    // 返回响应数据
    private HashMap<String, SdkResponse> responseMap = null;
    
    private MultiRequest(){}
    
    /**
     * 获取
     * @return
     */
    public static MultiRequest getInstance(){
        // Only the first call creates the object, so requests added from anywhere pile into the
        // same batch until clean.
        if(multiRequest == null){
            multiRequest = new MultiRequest();
        }
        return multiRequest;
    }
    
    /**
     * 添加请求
     * @param service
     * @param data
     */
    public void addRequest(String service, IJSONObject data){
        // Request data is created once and kept across calls, so every addRequest before clean
        // joins one batch; adding the same service name again replaces its earlier payload.
        if(multiRequestData == null){
            multiRequestData = new MultiRequestData();
        }
        multiRequestData.addService(service, data.toJsonObject());
    }
    
    /**
     * 获取返回数据
     * @param service
     * @param isRemove
     * @return
     */
    public SdkResponse getResponse (String service, boolean isRemove){
        // An empty map is also reset to null, so the next successful syncRequest builds a fresh
        // one.
        if(responseMap ==null || responseMap.size() == 0){
            responseMap = null;
            return null;
        }
        if(!responseMap.containsKey(service)){
            return null;
        }
        // With isRemove true a reply can be taken only once; a later call for that service returns
        // null.
        if(isRemove){
            return responseMap.remove(service);
        }
        return responseMap.get(service);
    }
    
    /**
     * 同步请求
     * @return
     */
    public boolean syncRequest(String url){
        // The whole batch goes out as one request; multiRequestData is sent as its list of
        // service/data pairs.
        SdkResponse response = SdkHttpWorker.syncPost(null, 
                "mcs.combine", 
                multiRequestData, url);
        if(response.isSuccess()){
            // The map is not cleared on success, so replies from an earlier batch stay until clean
            // or until a reply with the same key replaces them.
            if(responseMap == null){
                responseMap = new HashMap<String, SdkResponse>();
            }
            JSONObject dataJson = response.getDataJson();
            // Each key of the reply's data object is treated as a service name; e.g. data
            // {"a":{...},"b":{...}} yields entries "a" and "b".
            Iterator<String> iterator = dataJson.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                SdkResponse value;
                // A value that is not a JSON object is skipped after printing the error, and the
                // other services' replies are still stored.
                try {
                    value = new SdkResponse(key, dataJson.getJSONObject(key).toString());
                    responseMap.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Codes 10 and 25 get their own warnings and any other code gets a generic one; in
            // every failure case all stored replies are dropped.
            switch(response.getCode()){
            case SdkResponse.ERROR_REQUEST_PARAMETERS:
                UCLog.warn(CLASS_NAME, "syncRequest", "请求参数错误");
                break;
            case SdkResponse.MULTI_REQUEST_LIMIT_EXCEEDED:
                UCLog.warn(CLASS_NAME, "syncRequest", "请求服务超过限制");
                break;
            default:
                UCLog.warn(CLASS_NAME, "syncRequest", "多接口合并请求失败");
                break;
            }
            responseMap = null;
        }
        return response.isSuccess();
    }
    
    /**
     * 清空数据
     */
    public void clean() {
        // Clears both sides, so the next addRequest starts a new batch.
        if(null != responseMap){
            responseMap.clear();
        }
        responseMap = null;
        multiRequestData = null;
    }
}
