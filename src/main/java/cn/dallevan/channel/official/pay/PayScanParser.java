/*
 * Reads the JSON of a QR-code payment response into payment parameters and role data. Both public
 * methods parse the same text with Gson into QrCodePayResponse. Empty or malformed JSON gives back
 * an empty container instead of throwing.
 */
package cn.dallevan.channel.official.pay;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.lib.json.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayScanParser {
    public static SDKParams parsePayScanDetail(String json) {
        SDKParams params = new SDKParams();
        if (TextUtils.isEmpty(json)) {
            return params;
        }
        try {
            QrCodePayResponse qrCodePayResponse = GsonUtil.gson().fromJson(json, QrCodePayResponse.class);
            if (qrCodePayResponse == null || qrCodePayResponse.mOrderInfo == null) {
                return params;
            }
            // The order fields are copied under SDK key names; note that cpOrderParam is stored as
            // "payCallbackParams".
            params.put("cpOrderId", qrCodePayResponse.mOrderInfo.cpOrderId);
            params.put("amount", qrCodePayResponse.mOrderInfo.amount);
            params.put("payCallbackURL", qrCodePayResponse.mOrderInfo.payCallbackURL);
            params.put("payCallbackParams", qrCodePayResponse.mOrderInfo.cpOrderParam);
            params.put("payProductName", qrCodePayResponse.mOrderInfo.payProductName);
            params.put("payProductID", qrCodePayResponse.mOrderInfo.payProductID);
            params.put("payProductDescribe", qrCodePayResponse.mOrderInfo.payProductDescribe);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static JSONObject parseRoleJsonStr(String json) {
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(json)) {
            return jsonObject;
        }
        try {
            QrCodePayResponse qrCodePayResponse = GsonUtil.gson().fromJson(json, QrCodePayResponse.class);
            if (qrCodePayResponse != null && qrCodePayResponse.mRoleInfo != null) {
                // Role info is serialized back to a JSON string by Gson and re-parsed into an
                // org.json JSONObject; without role info, the empty object is returned.
                String roleJson = GsonUtil.gson().toJson(qrCodePayResponse.mRoleInfo);
                try {
                    jsonObject = new JSONObject(roleJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static void putJson(JSONObject json, String key, Object val) {
        // Ignores a null target, an empty key or a null value, and logs put failures without
        // rethrowing.
        if (json == null || TextUtils.isEmpty(key) || val == null) {
            return;
        }
        try {
            json.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
