/*
 * Stand-in for the in-house camera QR scanner view (a device; no published artifact). It shows its
 * hint text; startScan reports the text handed to it with hand() as the scanned code, once, and
 * reports a camera error when nothing was handed.
 */
package com.uc.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class QrCodeView extends TextView {
    private static String sHanded;
    private ResultCallback mResultCallback;
    private OnErrorListener mOnErrorListener;

    public interface ResultCallback {
        void onResultCallback(Result result);
    }

    public interface OnErrorListener {
        void onCameraError(Exception exception);
    }

    public QrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The code the next scan reads, in place of the camera. */
    public static void hand(String text) {
        sHanded = text;
    }

    public void setResultCallback(ResultCallback callback) {
        mResultCallback = callback;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setScanFrameSize(int width, int height) {
    }

    public void setScanMode(int mode) {
    }

    public void startScan() {
        String text = sHanded;
        sHanded = null;
        if (text == null) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onCameraError(new Exception("no camera"));
            }
        } else if (mResultCallback != null) {
            mResultCallback.onResultCallback(new Result(text, null, null, BarcodeFormat.QR_CODE));
        }
    }

    public void stopScan() {
    }

    public void release() {
        mResultCallback = null;
        mOnErrorListener = null;
    }
}
