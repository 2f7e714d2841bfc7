package com.torbenix.ejoysdk;

import android.widget.Toast;

import org.json.JSONObject;

public class EjoyToast {
    /** TOAST_OPEN {message, long: bool}. */
    public static void open(JSONObject params, byte[] chunk) {
        Toast.makeText(EjoySDK.getInstance().getCtx(), params.optString("message"),
                params.optBoolean("long", false) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
