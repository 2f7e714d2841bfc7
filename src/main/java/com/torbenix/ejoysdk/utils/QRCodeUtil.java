package com.torbenix.ejoysdk.utils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbenix.ejoysdk.EjoySDK;

import org.json.JSONObject;

public class QRCodeUtil {
    /** A size x size black-on-white QR code of the text. */
    public static Bitmap createQRCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /** SHOW_QRCODE {text, size}: shows the text's QR code in a dialog that a tap outside closes. */
    public static Dialog showQRCode(JSONObject params) {
        try {
            Bitmap bitmap = createQRCode(params.optString("text"), params.optInt("size", 600));
            Dialog dialog = new Dialog(EjoySDK.getInstance().getCtx());
            ImageView image = new ImageView(dialog.getContext());
            image.setImageBitmap(bitmap);
            dialog.setContentView(image);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return dialog;
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("QRCodeUtil", "can't encode: " + e);
            return null;
        }
    }
}
