/*
 * Bridges a WebView upload callback to an image picker. openFileChooser stores the callback in a
 * static map under a fresh integer key and starts FileChooserActivity with that key as an extra.
 * The activity takes the callback out of the map, launches a system content chooser for images,
 * and hands the picked Uri, or null, back to the callback before finishing without animation.
 */
package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

public class DefaultFileChooser {
    
    public static final int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Shared between openFileChooser and the activity; both reach it only through the synchronized
     * helpers below, which also guard sCurrentIndex.
     */
    private static final SparseArray<ValueCallback<Uri>> mUploadCallbackMap = new SparseArray<>();
    private static final String CACHE_VALUE_CALLBACK_KEY = "cacheValueCallbackKey";
    
    private static int sCurrentIndex = 0;
    
    private static synchronized int cacheCallback(ValueCallback<Uri> callback) {
        // Pre-increment makes the first key 1, so keys are positive and the activity can treat the
        // default -1 as a missing key.
        int key = ++sCurrentIndex;
        mUploadCallbackMap.put(key, callback);
        return key;
    }
    
    /**
     * Removing on read makes each callback one-shot: a second activity started with the same key
     * finds null and finishes.
     */
    private static synchronized ValueCallback<Uri> removeCachedCallback(int key) {
        ValueCallback<Uri> callback = mUploadCallbackMap.get(key);
        mUploadCallbackMap.remove(key);
        return callback;
    }
    
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        int key = cacheCallback(uploadMsg);
        try {
            final String pkgName = AppContextHelper.context().getPackageName();
            final String clzName = FileChooserActivity.class.getName();
            Intent intent = new Intent();
            intent.putExtra(CACHE_VALUE_CALLBACK_KEY, key);
            ActivityUtil.openActivity(AppContextHelper.appContext(), intent, pkgName, clzName);
        } catch (Throwable e) {
            Check.d(e);
        }
    }
    
    public static class FileChooserActivity extends TargetActivity {

        public FileChooserActivity() {
            super();
        }

        private ValueCallback<Uri> mCacheValueCallback;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getActivity().overridePendingTransition(0, 0);
            
            int key = getIntent().getIntExtra(CACHE_VALUE_CALLBACK_KEY, -1);
            if (key < 0) {
                Check.d(false, "必须传入cache key, 见DefaultFileChooser");
                finish();
                return;
            }
            
            // A null here means the key was already consumed or never stored, and the activity
            // closes without showing a picker.
            mCacheValueCallback = removeCachedCallback(key);
            if (mCacheValueCallback == null) {
                finish();
                return;
            }
            
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, i.getStringExtra(Intent.EXTRA_TITLE)), 
                    FILE_CHOOSER_RESULT_CODE);
        }
        
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                    // A picked item whose last path segment StringUtil.isUrl accepts is refused
                    // with a toast and reported as null.
                    if (result != null && StringUtil.isUrl(result.getLastPathSegment())) {
                        result = null;
                        AppContextHelper.toast("不能获取文件，请选择本地文件");
                    }
                } 
                
                // Cancel, missing data and refusal all reach the callback as null; clearing the
                // field afterwards drops the reference.
                mCacheValueCallback.onReceiveValue(result);
                mCacheValueCallback = null;
            }
            
            // The activity is taken before finish() because the zero-duration transition has to be
            // set right after finishing to suppress the exit animation.
            Activity activity = getActivity();
            finish();
            activity.overridePendingTransition(0, 0);
        }

    }
}
