/*
 * Static helpers that turn JSON params into ACTION_SEND intents, start them from the SDK's current
 * activity, and report back through LuaCall.onAsyncCallResponse with a succ/message object. share
 * builds a text or image intent, can target an app by package-name prefix, and wraps it in a
 * chooser. shareToApp sends the intent directly to a given package or activity without a chooser.
 */
package com.torbenix.ejoysdk.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbenix.ejoysdk.EjoyFileProvider;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemShare {
    private static final String KEY_CONTENT_URL = "content_url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MEDIA = "media";
    private static final String KEY_MEDIA_DATA = "data";
    private static final String KEY_MEDIA_TYPE = "type";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_PACKAGE_ACTIVITY_NAME = "package_activity_name";
    /**
     * Value of a media entry's type that marks its data as a local image file path.
     */
    private static final String MEDIA_TYPE_IMAGE_URL = "image_url";

    /**
     * Picks the first activity for the intent whose package starts with the given prefix, so
     * "com.a" also matches "com.a.lite". If nothing matches, the intent is left unchanged. This
     * runs after the type and action are set, so the query matches the final intent.
     */
    private static void setPackage(String find, Intent intent)
    {
        LogUtil.i("setPackage for: " + find);
        Activity activity = EjoySDK.getInstance().getCtx();
        PackageManager pm = activity.getPackageManager();
        // Only activities matching MATCH_DEFAULT_ONLY are candidates. The loop keeps the first one
        // in the order the package manager returns.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo activityInfo: activities) {
            if (activityInfo.activityInfo.packageName.startsWith(find)) {
                LogUtil.i("intent set activityInfo.name: " + activityInfo.activityInfo.name);

                // target the first matching activity whose package starts with the given prefix
                intent.setClassName(activityInfo.activityInfo.packageName, activityInfo.activityInfo.name);
                break;
            }
        }
    }

    /**
     * Returns replacement extras keyed by one package name. When the user picks that app in the
     * chooser, its EXTRA_TEXT becomes contentUrl instead of the message.
     */
    private static Bundle getSpecialBundle(Intent shareIntent, String title, String text, String contentUrl) {
        LogUtil.i("putSpecial, contentUrl: " + contentUrl);
        Bundle extras = new Bundle();
        extras.putString(Intent.EXTRA_TEXT, contentUrl);

        Bundle replaceExtrasBundle = new Bundle();

        replaceExtrasBundle.putBundle("com.facebook.katana", extras);
        return replaceExtrasBundle;
    }

    /**
     * The result object carries succ and message, and is delivered to the Lua side for callbackId.
     */
    private static void onCallbackResult(int callbackId, boolean result, String msg) {
        JSONObject resultData = new JSONObject();
        try {
            resultData.put("succ", result);
            resultData.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(callbackId, resultData, null);
    }

    public static void share(int callbackId, JSONObject params, byte[] customData) {
        LogUtil.i("System share params: " + params.toString());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // The chooser title falls back to the built-in label when title is absent.
        String title = params.optString(KEY_TITLE, "分享");
        String text = params.optString(KEY_MESSAGE);
        String contentUrl = params.optString(KEY_CONTENT_URL);
        String packageName = params.optString(KEY_PACKAGE_NAME);

        shareIntent.setType("text/plain");

        if (!TextUtils.isEmpty(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        JSONArray medias = params.optJSONArray(KEY_MEDIA);
        ArrayList<Uri> imageUris = new ArrayList<>();
        if (medias != null) {
            Activity ctx = EjoySDK.getInstance().getCtx();
            for (int index = 0; index < medias.length(); ++index) {
                try {
                    // Non-object entries and entries missing type or data throw here. They are
                    // caught and skipped, so the loop continues.
                    JSONObject media = medias.getJSONObject(index);
                    if (TextUtils.equals(media.getString(KEY_MEDIA_TYPE), MEDIA_TYPE_IMAGE_URL)) {
                        String path = media.getString(KEY_MEDIA_DATA);
                        Uri uri = EjoyFileProvider.getFileUri(ctx, new File(path));
                        // One image that cannot be exposed through the file provider aborts the
                        // whole share. A failure callback is sent and no chooser is started.
                        if (uri == null) {
                            onCallbackResult(callbackId, false, "copy to file provider fail");
                            return;
                        }
                        imageUris.add(uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.i("imageUris size: " + imageUris.size());
        // Example: two images give ACTION_SEND_MULTIPLE with an ArrayList of URIs, while one image
        // stays ACTION_SEND with a single EXTRA_STREAM. The message text stays attached in both
        // cases.
        if (imageUris.size() > 0) {
            shareIntent.setType("image/*");
            if (imageUris.size() > 1) {
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            }
        }

        // Runs after the type and action are final, so the prefix lookup queries the intent as it
        // will be sent.
        if (!TextUtils.isEmpty(packageName)) {
            setPackage(packageName, shareIntent);
        }

        Intent chooserCreate = Intent.createChooser(shareIntent, title);
        // EXTRA_REPLACEMENT_EXTRAS is only supported by the chooser from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            chooserCreate.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, getSpecialBundle(shareIntent, title, text, contentUrl));
        }
        EjoySDK.getInstance().getCtx().startActivity(chooserCreate);

        // Success is reported as soon as the chooser starts, not when the user completes a share.
        // An exception from startActivity above is not caught here.
        onCallbackResult(callbackId, true, "");
    }

    public static void shareToApp(int callbackId, JSONObject params, byte[] customData) {
        LogUtil.i("System shareToApp params: " + params.toString());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        String packageName = params.optString(KEY_PACKAGE_NAME);

        //  设置要直接跳转的App的包名
        if (!TextUtils.isEmpty(packageName)) {
            // The package restricts resolution to one app. A non-empty activity name also makes
            // the intent explicit to that component.
            shareIntent.setPackage(packageName);
            String packageActivityName = params.optString(KEY_PACKAGE_ACTIVITY_NAME);
            if (!TextUtils.isEmpty(packageActivityName)) {
                shareIntent.setComponent(new ComponentName(packageName, packageActivityName));
            }
        }

        String text = params.optString(KEY_MESSAGE);
        // The type is set only when text or an image is present. With neither, the intent is sent
        // without a type.
        if (!TextUtils.isEmpty(text)) {
            // 设置分享的文字内容
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        boolean result = true;
        Activity ctx = EjoySDK.getInstance().getCtx();
        try {
            String imagePath = params.optString("image_url");
            if (!TextUtils.isEmpty(imagePath)) {
                Uri uri = EjoyFileProvider.getFileUri(ctx, new File(imagePath));
                if (uri == null) {
                    onCallbackResult(callbackId, false, "copy to file provider fail");
                    return;
                }
                shareIntent.setType("image/*");

                // 设置分享的图片URI
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // Any throwable from resolving or starting the intent, such as no app matching it, is
            // caught and reported as failure.
            EjoySDK.getInstance().getCtx().startActivity(shareIntent);
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }

        onCallbackResult(callbackId, result, "");
    }
}
