/*
 * Builds the JSON body of one service call from id, service, data, game and client. The client
 * block comes from one static ClientParams shared by every RequestParams, which each constructor
 * creates or refreshes with the given mt. Data is the object or array form that was set, and game
 * comes from GameData only when its game id is positive. toString builds the body afresh on each
 * call, with a new time-based id and a regenerated ex value on the client.
 */
package cn.uc.gamesdk.lib.network.params;

import cn.uc.gamesdk.lib.data.IJSONArray;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.utils.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数封装
 * 
 */
public class RequestParams {
    
    private static final String CLASS_NAME = "RequestParams";
    
    // 每次请求都必须带的公共参数：service、(Object)data、game、client
    
    // 请求服务
    private String service;
    // 请求数据模型 -- 数据JSON对象
    private JSONObject dataJsonObj = null;
    // 请求数据模型 -- 数据JSON数组
    private JSONArray dataJsonArray = null;
    // 请求数据模型 -- 客户端参数
    private static ClientParams client = null;
    
    //是否需要附加额外参数，默认为false
    private boolean isAddExInfo = false;

    /**
     * Set only in toString, to the current time in milliseconds.
     */
    private long id;
    
    /**
     * 请求参数构造函数
     * @param service
     * @param mt 请求参数中所带的mt参数
     */
    public RequestParams(String service,String mt){
        // A missing client, or one without si, is replaced by a new one that reads si from
        // preferences; one that already has si is refreshed in place and keeps its ex.
        if(null == client) {
            client = new ClientParams(mt);
        } else {
            if(!client.hasInitSIParam()) {
                client = new ClientParams(mt);
            } else {
                client.initParams(mt);
            }
        }
        
        this.service = service;
    }
    
    /**
     * 请求参数构造函数
     * @param service
     * @param isAddExInfo
     * @param mt
     */
    public RequestParams(String service, boolean isAddExInfo,String mt){
        // Same client handling as the other constructor; the flag later decides whether genExParas
        // appends the extended info.
        this.isAddExInfo = isAddExInfo;
        if(null == client) {
            client = new ClientParams(mt);
        } else {
            if(!client.hasInitSIParam()) {
                client = new ClientParams(mt);
            } else {
                client.initParams(mt);
            }
        }
        
        this.service = service;
    }
    
    /**
     * 设置JSON格式数据
     * @param data
     */
    public void setData(IJSONObject data) {
        if(null != data) {
            // A null argument leaves earlier data unchanged; object data and array data are held
            // in separate fields.
            this.dataJsonObj = data.toJsonObject();
        }
    }
    
    /**
     * 设置JSONArray格式数据
     * @param data
     */
    public void setDataArray(IJSONArray data) {
        if(null != data) {
            this.dataJsonArray = data.toJsonArray();
        }
    }
    
    /**
     * 设置JSONStr
     * @param value
     */
    public void setDataJsonStr(String value) {
        try {
            // Text that is not valid JSON is logged as is and leaves the previous data object in
            // place.
            this.dataJsonObj = new JSONObject(value);
        } catch (JSONException e) {
            UCLog.error(CLASS_NAME, "setDataJsonStr", value, null, 2, "");
        }
    }
    
    /**
     * 返回的JSON结果
     * 格式：
     * {"id" : "", "service" : "", "data" : {}, "game" : {}, "client" : {"ex" : "", "fr" : "", "os" : "", "si" : "", "ve" : "", "mve" : ""}}
     */
    @Override
    public String toString() {
        JSONObject jsonRequest = new JSONObject();
        // Each call takes a new timestamp, so calls made in different milliseconds produce
        // different ids.
        id = System.currentTimeMillis();
        try {
            jsonRequest.put("id", id);
            jsonRequest.put("service", service);
            // Object data takes priority over array data when both are set; when neither is set,
            // data is "".
            if(null != dataJsonObj) {
                jsonRequest.put("data", dataJsonObj);
            } else if(null != dataJsonArray) {
                jsonRequest.put("data", dataJsonArray);
            } else {
                jsonRequest.put("data", "");
            }
            // With a game id of 0 or less the game field is sent as "".
            if(GameData.instance().gameID() > 0) {
                //game以JSON对象形式传递
                com.google.gson.JsonObject gameObj = GameData.instance().toJson();
                jsonRequest.put("game", JsonUtil.from(gameObj.toString()));
            } else {
                jsonRequest.put("game", "");
            }
            if(null != client) {
                // ex is rebuilt on every call with this request's flag, so the shared client
                // always holds the ex of the latest request.
                client.genExParas(isAddExInfo);
                jsonRequest.put("client", client.toJsonObject());
            } else {
                jsonRequest.put("client", "");
            }
        } catch (Exception e) {
            // Errors are logged, and the partly built object is still returned as text.
            UCLog.error(CLASS_NAME, "toString", "", e, 2, "");
        }
        return jsonRequest.toString();
    }
    
    /**
     * 返回service
     * @return
     */
    public String getService() {
        return this.service;
    }
}
