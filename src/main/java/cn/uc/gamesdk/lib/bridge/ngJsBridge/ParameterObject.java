/*
 * Reads one bridge call from JSON: clz and method are required and converted with toString, args
 * is an optional object.
 */
package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterObject {
    
    public static final String CLZ = "clz";
    public static final String METHOD = "method";
    public static final String ARGS = "args";

    private String clz;
    private String method;
    private JSONObject args;

    public String getClassName(){
        return clz;
    }

    public String getMethodName(){
        return method;
    }

    public JSONObject getArgs(){
        return args;
    }

    public ParameterObject(JSONObject json){
        // A missing clz or method, or an args value that is not an object, is swallowed and leaves
        // the fields not yet read null.
        try {
            clz = json.get(CLZ).toString();
            method = json.get(METHOD).toString();
            if (json.has(ARGS)) {
                args =json.getJSONObject(ARGS);
            }
        } catch (JSONException e) {
        }
        
    }

}
