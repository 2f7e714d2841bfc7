package com.torbenix.ejoysdk;

import android.app.ProgressDialog;

import org.json.JSONObject;

/** One loading indicator at a time: LOADING_SHOW {message, cancelable} and LOADING_DISMISS. */
public class EjoyLoading {
    private static ProgressDialog dialog;

    public static void show(JSONObject params) {
        dismiss();
        dialog = new ProgressDialog(EjoySDK.getInstance().getCtx());
        dialog.setMessage(params.optString("message"));
        dialog.setCancelable(params.optBoolean("cancelable", false));
        dialog.setIndeterminate(true);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
