package com.torbenix.ejoysdk;

import android.app.Activity;

import com.torbenix.ejoysdk.modal.ModalDialogFragment;
import com.torbenix.ejoysdk.modal.ModalUIDialogFragment;
import com.torbenix.ejoysdk.modal.permission.SettingsDialogFragment;
import com.torbenix.ejoysdk.utils.UIHandler;

import org.json.JSONObject;

/**
 * MODAL_OPEN {title, option:{message, buttons}} shows a message dialog; with type "permission_setting" and
 * option {permissions:[{category, desc, permissions}], text} it shows the permission settings list. One modal
 * at a time: a new one closes the old one. The pressed button goes back under cbid.
 */
public class EjoyModal {
    private static final String TAG = "ejoysdk_modal";
    private static ModalDialogFragment current;

    public static void open(int cbid, JSONObject params, byte[] chunk) {
        close();
        ModalDialogFragment fragment = "permission_setting".equals(params.optString("type"))
                ? new SettingsDialogFragment() : new ModalUIDialogFragment();
        fragment.setArguments(ModalDialogFragment.arguments(cbid, params.optString("title"),
                params.optJSONObject("option")));
        Activity activity = EjoySDK.getInstance().getCtx();
        fragment.show(activity.getFragmentManager(), TAG);
        current = fragment;
    }

    /** Callable from any thread; the dialog is dismissed on the UI thread. */
    public static void close() {
        final ModalDialogFragment fragment = current;
        current = null;
        if (fragment != null) {
            UIHandler.post(fragment::dismissAllowingStateLoss);
        }
    }
}
