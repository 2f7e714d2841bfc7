package com.torbenix.ejoysdk.res;

import com.torbenix.ejoysdk.EjoySDK;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** Where the game's Lua resources live: {path: <files>/resource, exists}. */
public class EjoyRes {
    public static JSONObject getLuaResLocation() {
        File dir = new File(EjoySDK.getInstance().getCtx().getFilesDir(), "resource");
        JSONObject result = new JSONObject();
        try {
            result.put("path", dir.getAbsolutePath());
            result.put("exists", dir.isDirectory());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
