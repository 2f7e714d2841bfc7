/*
 * Stand-in for the UC pay SDK (billing; no published artifact): init succeeds, a payment is
 * answered unpaid through onErrorResponse, exit does nothing.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

public class SDKCore {
    public static final int CODE_UNPAID = -1;

    public static void initSDK(Activity activity, Intent params, SDKCallbackListener listener) {
        listener.onSuccessful(0, new Response(0, null));
    }

    public static void pay(Activity activity, Intent params, SDKCallbackListener listener) {
        listener.onErrorResponse(new SDKError(CODE_UNPAID, "unpaid: pay service not available"));
    }

    public static void exitSDK(Activity activity) {
    }
}
