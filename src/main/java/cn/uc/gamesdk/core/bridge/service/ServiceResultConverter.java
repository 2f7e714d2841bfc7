/*
 * Builds the ServiceResult objects that bridge services return, each wrapping a JSON body with
 * data, success and msg keys. Every result carries Status.OK, so success or failure shows only in
 * the success flag of the body. The error builders all go through toErrorResult and then
 * toServiceResult, and a success with no data and no message reuses one prebuilt object.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.lib.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json格式的信息工具类
 */
public class ServiceResultConverter {
    public static final String CLASS_NAME = "ServiceResultConverter";
    private static final String KEY_DATA = "data";
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MSG = "msg";
    private static final String KEY_CODE = "code";
    /**
     * 构建不包含任何数据的成功返回结果数据对象的信息的默认返回字符串
     * 提前构建好以供复用
     */
    private static final JSONObject EMPTY_SUCCESS_JSON_OBJECT  = new JSONObject();

    static {
        // This object is shared by every empty success result, so changing it would change all
        // later ones.
        try {
            EMPTY_SUCCESS_JSON_OBJECT.put(KEY_DATA,null);
            EMPTY_SUCCESS_JSON_OBJECT.put(KEY_SUCCESS,true);
            EMPTY_SUCCESS_JSON_OBJECT.put(KEY_MSG,null);
            // Only this shared body gets a code key; bodies built in toServiceResult have none.
            EMPTY_SUCCESS_JSON_OBJECT.put(KEY_CODE,1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     *
     * 使用data构建JSONObject（如果存在的话），并使用该对象构造返回ServiceResult为OK的ServiceResult
     *
     * @param data 包含data的信息，该数据可能和正常服务器返回数据格式不同
     */
    private static ServiceResult toServiceResult(boolean success, Object data, String msg) {
        JSONObject jsonReturnObj;
        // isNullOrEmpty treats "" as empty, so toWrapSuccessResult(null) gets the shared object,
        // while toErrorResult("") still builds a new one because success is false.
        if(StringUtil.isNullOrEmpty(msg) && data  == null && success ){
            jsonReturnObj = EMPTY_SUCCESS_JSON_OBJECT;
        }else{
            jsonReturnObj = new JSONObject();
            try {
                jsonReturnObj.put(KEY_DATA, data);
                jsonReturnObj.put(KEY_SUCCESS, success);
                jsonReturnObj.put(KEY_MSG, msg);
            } catch (JSONException jsonException) {
                UCLog.error(CLASS_NAME,"toServiceResult","",jsonException,2,BundleApp.getInstance().getPackageSimpleName());
            }
        }
        // Status is OK for errors too; callers read the outcome from the body.
        return new ServiceResult(ServiceResult.Status.OK, jsonReturnObj);
    }

    /**
     * 将一个包含了数据的对象转换为SDK所要返回的json结构，详细代码实现见toServiceResult
     * @param data
     * @return
     */
    public static ServiceResult toWrapSuccessResult(Object data) {
        return toServiceResult(true, data, "");
    }

    /**
     * 将一个JSONObject数据对象直接转换为SDK返回的json结构
     *
     * @param jsonObject 需要包含所有必要的相关信息，
     * @return
     */
    public static ServiceResult toSuccessResult(JSONObject jsonObject) {
        // Adds no keys; the given object is the whole body.
        return new ServiceResult(ServiceResult.Status.OK,jsonObject);
    }

    /**
     * 返回不包含任何数据的错误返回结果数据对象的信息
     * @param errorMsg
     * @return
     */
    public static ServiceResult toErrorResult(String errorMsg) {
        return toServiceResult(false, null, errorMsg);
    }

    /**
     * 以方法名和异常信息构建错误返回结果
     */
    public static ServiceResult toErrorResult(String funtionName, Exception e) {
        // E.g. funtionName callSdkServer and an exception message x give msg
        // "Method=callSdkServer,Error=x".
        return toErrorResult("Method=" + funtionName + ",Error="
                + e.getMessage());
    }

    /**
     * 以方法名和异常信息构建错误返回结果的字符串形式
     */
    public static String toErrorResultStr(String funtionName, Exception e) {
        return toErrorResult("Method=" + funtionName + ",Error="+ e.getMessage()).toString();
    }

    /**
     * 没有找到相关的Action
     *
     * @param serviceName
     * @param action
     * @return
     */
    public static ServiceResult toActionNotFoundResult(String serviceName,String action) {
        // E.g. service A and action b give msg "Service=A,Action=b not found".
        return toErrorResult("Service=" + serviceName + ",Action="+ action + " not found");
    }


}
