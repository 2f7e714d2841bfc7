package com.torbenix.ejoysdk.grant;

import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * CHECK_PERMISSION_V2 {permissions:[..]}: like CHECK_PERMISSION, but each permission gets a state,
 * {"permissions": {name: 1 granted | 0 denied | -1 denied for good (the system won't ask again)}, "granted": all}.
 */
public class GrantDelegateV2 {
    public static void checkPermission(final int cbid, JSONObject params) {
        GrantDelegate.request(params.optJSONArray("permissions"), (permissions, grantResults, rationale) ->
                GrantDelegate.answer(cbid, permissions, grantResults,
                        i -> grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : rationale[i] ? 0 : -1));
    }
}
