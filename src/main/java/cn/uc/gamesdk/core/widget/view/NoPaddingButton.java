/*
 * A Button without the platform's padding, minimum size and font padding, so its text fits the
 * size its parent gives it.
 */
package cn.uc.gamesdk.core.widget.view;

import android.content.Context;
import android.widget.Button;

public class NoPaddingButton extends Button {

    public NoPaddingButton(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setIncludeFontPadding(false);
    }
}
