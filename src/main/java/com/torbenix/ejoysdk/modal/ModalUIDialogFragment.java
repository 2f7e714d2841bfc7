/*
 * Builds the dialog from a custom layout instead of stock builder buttons. It fills the title and
 * option.message, wires a close control that dismisses, and shows one layout button per option
 * label, each forwarding its click to the parent fragment's onClick with a shifted index.
 */
package com.torbenix.ejoysdk.modal;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbenix.ejoysdk.R;

public class ModalUIDialogFragment extends ModalDialogFragment {

    @Override
    protected AlertDialog.Builder getDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.ejoysdk_modal_dialog, null);
        builder.setView(view);

        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(option.message);

        view.findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        final Button[] buttons;
        // Zero or one label uses only the positive button. With two labels, label 0 goes to the
        // negative button and label 1 to the positive one, so the loop below indexes this array by
        // label position.
        if (option.buttons.length <= 1) {
            buttons = new Button[] { view.findViewById(R.id.btn_positive) };
        } else {
            buttons = new Button[] { view.findViewById(R.id.btn_negative),
                                     view.findViewById(R.id.btn_positive) };
        }

        for (int index = 0; index < option.buttons.length; index++) {
            buttons[index].setText(option.buttons[index]);
            buttons[index].setVisibility(View.VISIBLE);
            final int i = index;
            // For two labels the negative button reports -2 and the positive -1, while a single
            // label on the positive button reports -2.
            buttons[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // button index is mapped to dialog button ids starting at -2
                    ModalUIDialogFragment.super.onClick(null, i - 2);
                    getDialog().dismiss();
                }
            });
        }
        return builder;
    }
}
