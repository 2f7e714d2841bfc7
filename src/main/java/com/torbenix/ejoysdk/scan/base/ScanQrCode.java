package com.torbenix.ejoysdk.scan.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.tasks.TaskPool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QRCODE_SCAN {path}: reads the QR code in the picture at path and answers {succ, result} or {succ: false,
 * message}. The shell has no camera scanner screen: a call without a picture answers "no scanner".
 */
public class ScanQrCode {
    private static final ScanQrCode instance = new ScanQrCode();

    public static ScanQrCode getInstance() {
        return instance;
    }

    public void scan(Activity activity, final int cbid, JSONObject params) {
        final String path = params.optString("path");
        TaskPool.postNetworkTaskHigh(() -> {
            JSONObject result = new JSONObject();
            try {
                if (path.isEmpty()) {
                    result.put("succ", false).put("message", "no scanner");
                } else {
                    try {
                        result.put("result", decode(path)).put("succ", true);
                    } catch (Exception e) {
                        result.put("succ", false).put("message", "no qr code: " + e);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LuaCall.onAsyncCallResponse(cbid, result, null);
        });
    }

    static String decode(String path) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
