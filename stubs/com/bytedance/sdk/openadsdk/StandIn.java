/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): the plain view each
 * stand-in ad renders. It reports show once the view is on a window (right after it is put there),
 * click when it is tapped, and close (skip, dislike, dismiss) when its "×" (tagged CLOSE_TAG) is
 * tapped.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StandIn {

    static final String CLOSE_TAG = "tt_close";

    static ViewGroup render(Context context, String slot, Runnable onShow, Runnable onClick, Runnable onClose) {
        LinearLayout ad = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setText("Ad " + slot);
        ad.addView(text);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTag(CLOSE_TAG);
        close.setOnClickListener(v -> onClose.run());
        ad.addView(close);
        ad.setOnClickListener(v -> onClick.run());
        onShown(ad, onShow);
        return ad;
    }

    static void onShown(View view, Runnable onShow) {
        if (view.isAttachedToWindow()) {
            view.post(onShow);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static Dialog showDialog(Activity activity, View view, Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
        return dialog;
    }
}
