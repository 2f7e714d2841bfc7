/*
 * Lets WebView pages pick an image for file inputs by launching a gallery chooser from the given
 * activity and handing the picked URI back to the WebView. The older single-URI openFileChooser
 * callbacks and the Lollipop onShowFileChooser callback are each stored in a field. The hosting
 * activity must forward its onActivityResult here so the stored callback is answered and cleared.
 */
package cn.uc.gamesdk.core.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import cn.uc.gamesdk.lib.bridge.webview.BridgeChromeClient;
import android.webkit.WebView;

public class UploadImageWebChromeClient extends BridgeChromeClient {

    /**
     * Pending callback for the single-URI path; it and uploadMessageAboveL are cleared once they
     * have been answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that lets onActivityResult ignore results meant for other requests.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    private Activity mContext;

    public UploadImageWebChromeClient(Activity activity) {
        this.mContext = activity;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * All three overloads store the callback and open the same image picker; acceptType and
     * capture are not consulted.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback valueCallback,
                                String acceptType) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    /**
     * 5.0
     */
    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView that this client will answer filePathCallback.
        uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        return true;
    }

    private void openImageChooserActivity() {
        try {
            // A failure to start the chooser is only printed, and the stored callback stays
            // pending.
            Intent i = createFileItent();
            mContext.startActivityForResult(
                    Intent.createChooser(i, "Image Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an ACTION_PICK intent over the external image store, limited to image types.
     */
    private Intent createFileItent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        return pickIntent;
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // A cancelled result or a missing intent yields null, which still answers the
            // callback.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            // The Lollipop callback takes priority when both callbacks are pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive in ClipData, but a non-empty data string then
                // replaces them; for example, three clip items plus a data string give a single
                // URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (!TextUtils.isEmpty(dataString))
                    results = new Uri[] { Uri.parse(dataString) };
            }
        }
        // results stays null on cancel or when there is no intent, telling WebView that nothing
        // was chosen.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

}
