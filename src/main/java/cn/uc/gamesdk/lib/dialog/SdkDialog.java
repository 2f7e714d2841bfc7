/*
 * Base dialog that binds to its owner activity, drops the title and window background, and records
 * every dialog it shows in the static showList so dismissAll() can close them all. show() adds to
 * the list only after a real show, while dismiss() removes first, even for a dialog no longer
 * showing.
 */
package cn.uc.gamesdk.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog基类
 */
public class SdkDialog extends Dialog {

    protected static final List<SdkDialog> showList = new ArrayList<SdkDialog>();
    
    public SdkDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    public SdkDialog(Activity context) {
        super(context);
        init(context);
    }

    private void init(Activity context) {
        setOwnerActivity(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setContentView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("View must not be null!");
        }
        // Keeps the view's own layout params, or wraps content when it has none; decor padding is
        // zeroed after the content is set.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.setContentView(view, params);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }
    
    @Override
    public synchronized void dismiss() {
        showList.remove(this);
        if (!isShowing()) {
            // for safety
            return;
        }
        super.dismiss();
    }
    
    /**
     * 关闭所有实例化窗口
     */
    public static void dismissAll() {
        synchronized (SdkDialog.class) {
            // Ends because each dismiss() removes that dialog from showList before anything else.
            while (showList.size() > 0) {
                SdkDialog dlg = showList.get(0);
                dlg.dismiss();
            }
        }
    }
    
    @Override
    public synchronized void show() {
        if (isShowing()) {
            // for safety
            return;
        }
        // Skips showing once the owner activity set in init() is finishing.
        if (getOwnerActivity().isFinishing()) {
            return ;
        }
        super.show();
        showList.add(this);
    }
}
