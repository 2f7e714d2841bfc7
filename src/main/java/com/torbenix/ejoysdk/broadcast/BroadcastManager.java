package com.torbenix.ejoysdk.broadcast;

import android.content.Intent;

import com.torbenix.ejoysdk.EjoySDK;

import java.util.Iterator;

import org.json.JSONObject;

/** SEND_BROADCAST {action, package, extras: {name: text}}: sends that broadcast intent. */
public class BroadcastManager {
    private static final BroadcastManager instance = new BroadcastManager();

    public static BroadcastManager getInstance() {
        return instance;
    }

    public void sendBroadcast(JSONObject params) {
        Intent intent = new Intent(params.optString("action"));
        String pkg = params.optString("package");
        if (!pkg.isEmpty()) {
            intent.setPackage(pkg);
        }
        JSONObject extras = params.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, extras.optString(key));
            }
        }
        EjoySDK.getInstance().getCtx().sendBroadcast(intent);
    }
}
