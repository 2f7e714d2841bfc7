/*
 * A horizontal input row built in code, with every child centred vertically: a left label, a
 * single-line EditText, then a button, a checkbox and a right label. The annotation on each public
 * field names its config entry and carries default values such as size, weight and visibility. The
 * labels, button and checkbox are marked not visible, and only the edit box has layoutWeight 1.0
 * so it takes the spare width. UIConfigable callbacks are passed on unchanged to the listener set
 * with setConfigAppliedListener. getEditText and setEditText are how callers read and fill the
 * box.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.uiconfig.UIConfigable;
import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.CheckBoxConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.EditTextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.cursor.CursorUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;

/**
 * 
 * 作用：输入框控件<br>
 *
 */
@Deprecated
@ViewConfig(height = 60, width = 410, bgNormalPath = "input_bg.9.png", bgFocusPath = "input_bg.9.png")
public final class InputWidget extends LinearLayout implements UIConfigable {


    @TextConfig(name = "labelTextViewConfig", width = 100, height = -1, visible = false)
    public TextView mLeftTextView;

    /**
     * 输入框
     */
    @EditTextConfig(name = "inputEditTextConfig", width = 100, height = -1, layoutWeight = 1.0)
    public EditText mEditText;

    @CheckBoxConfig(name = "checkBoxConfig", visible = false, rightMargin = 10)
    public CheckBox mCheckBox;

    @ButtonConfig(name = "rightButtonConfig", visible = false, textColor = "#000000", width = -2, height = -2)
    public Button mRightButton;

    @TextConfig(name = "rightLabelTextViewConfig", width = -2, height = -1, visible = false)
    public TextView mRightTextView;

    public UIConfigable mConfigListener;

    public InputWidget(Context context) {
        super(context);
        initComponents(context);
    }

    /**
     * Children are added in a fixed order: left label, edit box, button, checkbox, right label.
     * That order is their left-to-right order in the row, so reordering the addView calls moves
     * them on screen.
     */
    private void initComponents(Context context) {
        setOrientation(HORIZONTAL);
        mLeftTextView = new TextView(context);
        mLeftTextView.setSingleLine();
        LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLp.gravity = Gravity.CENTER_VERTICAL;
        mLeftTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftTextView, labelLp);

        /*
         * 输入框
         */
        mEditText = new EditText(context);

        LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        inputLp.gravity = Gravity.CENTER_VERTICAL;
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setCursorVisible(true);
        mEditText.setSingleLine();
        // The edit box gets no background of its own, which leaves the row's background showing
        // behind it.
        ViewHelper.setBackground(mEditText, null);
        addView(mEditText, inputLp);
        CursorUtil.clearEditCursorDrawable(mEditText);

        mRightButton = new Button(context);
        mRightButton.setSingleLine();
        LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        btnlp.gravity = Gravity.CENTER_VERTICAL;
        mRightButton.setGravity(Gravity.CENTER);
        addView(mRightButton, btnlp);

        // An ImageCheckBox is used so that the checkbox's appearance comes only from the drawable
        // given to setButtonDrawable.
        mCheckBox = new ImageCheckBox(context);
        LinearLayout.LayoutParams cbLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        cbLp.gravity = Gravity.CENTER_VERTICAL;
        addView(mCheckBox, cbLp);


        mRightTextView = new TextView(context);
        mRightTextView.setSingleLine();
        LayoutParams rightTextViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightTextViewLp.gravity = Gravity.CENTER_VERTICAL;
        mRightTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRightTextView, rightTextViewLp);


    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null turns forwarding
     * off.
     */
    public void setConfigAppliedListener(UIConfigable listener) {
        mConfigListener = listener;

    }

    @Override
    public void onApplied(ConfigDataSource dataSource) {
        if (mConfigListener != null) {
            mConfigListener.onApplied(dataSource);
        }

    }

    /**
     * Child callbacks follow the same rule as onApplied: they are forwarded as is, or dropped when
     * no listener is set.
     */
    @Override
    public void onChildApplied(View view, ConfigDataSource dataSource) {
        if (mConfigListener != null) {
            mConfigListener.onChildApplied(view, dataSource);
        }
    }

    /**
     * Returns the text with leading and trailing whitespace removed, so "  abc " gives "abc" and
     * input of only spaces gives an empty string.
     */
    public String getEditText() {
        try {
            return mEditText.getText().toString().trim();
        } catch (Throwable e) {
            // Any failure while reading the text is reported through Check.d and turned into an
            // empty string rather than thrown.
            Check.d(false);
            return "";
        }
    }

    public void setEditText(String text) {
        mEditText.setText(text);

        // Setting text also makes the edit box visible, in case config had hidden it.
        if (mEditText.getVisibility() != View.VISIBLE) {
            mEditText.setVisibility(View.VISIBLE);
        }
    }
}
