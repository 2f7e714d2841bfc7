package com.torbenix.ejoysdk.modal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.torbenix.ejoysdk.LuaCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A modal dialog opened by Lua. Arguments: "cbid", "title" and "option" (JSON text: {message, buttons:[..]}).
 * Lua gets one answer under cbid: {"button": index} for the pressed button (dialog ids -2, -1 are buttons 0, 1),
 * or {"button": -1} when the dialog is closed without one.
 */
public abstract class ModalDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static class Option {
        public String message = "";
        public String[] buttons = new String[0];
    }

    protected String title;
    protected Option option = new Option();
    private boolean answered;

    public static Bundle arguments(int cbid, String title, JSONObject option) {
        Bundle args = new Bundle();
        args.putInt("cbid", cbid);
        args.putString("title", title);
        args.putString("option", option != null ? option.toString() : "{}");
        return args;
    }

    protected void initArguments() {
        Bundle args = getArguments();
        title = args.getString("title", "");
        try {
            JSONObject json = new JSONObject(args.getString("option", "{}"));
            option.message = json.optString("message");
            JSONArray buttons = json.optJSONArray("buttons");
            option.buttons = new String[buttons != null ? buttons.length() : 0];
            for (int i = 0; i < option.buttons.length; i++) {
                option.buttons[i] = buttons.optString(i);
            }
        } catch (JSONException e) {
            // no option: a dialog without message and buttons
        }
    }

    protected abstract AlertDialog.Builder getDialogBuilder();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initArguments();
        return getDialogBuilder().create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        answer(which + 2);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        answer(-1);
    }

    private void answer(int button) {
        if (answered) {
            return;
        }
        answered = true;
        JSONObject result = new JSONObject();
        try {
            result.put("button", button);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(getArguments().getInt("cbid"), result, null);
    }
}
