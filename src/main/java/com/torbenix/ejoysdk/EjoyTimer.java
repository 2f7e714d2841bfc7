package com.torbenix.ejoysdk;

import com.torbenix.ejoysdk.utils.UIHandler;

import org.json.JSONObject;

public class EjoyTimer {
    /** TIMER_ONCE {delay: ms}: answers {} under cbid once the delay has passed. */
    public static void once(final int cbid, JSONObject params, byte[] chunk) {
        UIHandler.postDelayed(() -> LuaCall.onAsyncCallResponse(cbid, new JSONObject(), null),
                Math.max(0, params.optLong("delay", 0)));
    }
}
