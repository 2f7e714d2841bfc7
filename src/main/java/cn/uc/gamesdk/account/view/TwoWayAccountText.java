/*
 * Binds an account text two ways: the shown value is masked by AccountSensitiveHandler, and
 * getCurrentAccount maps the masked text back to the original account when the handler knows it.
 */
package cn.uc.gamesdk.account.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;

/**
 * 双向绑定的账号文本, 显示时对账号做脱敏处理
 */
public class TwoWayAccountText extends ViewProperty.TwoWayText{
    public TwoWayAccountText(CharSequence inited) {
        super(inited);
    }

    @Override
    protected void apply(View target, CharSequence sequence) {
        CharSequence value;
        if(sequence == null){
            value = "";
        }else{
            value = AccountSensitiveHandler.getDisplay(sequence.toString());
        }

        if(target instanceof TextView) {
            ((TextView) target).setText(value);
        }
        if(target instanceof EditText) {
            if (value.length() > 0) {
                try {
                    ((EditText) target).setSelection(value.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public String getCurrentAccount(){
        // When the handler returns no original for the text, the text itself is returned, so an
        // account the user typed passes through unchanged.
        String content = get() != null ? get().toString() : "";

        String account = AccountSensitiveHandler.getOriginInfo(content);
        if (!TextUtils.isEmpty(account)) {
            content = account;
        }

        return content;
    }
}
