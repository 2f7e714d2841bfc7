package cn.uc.gamesdk.utils.ui.toast;

import android.content.Context;

/** Shows toasts; AppContextHelper holds the implementation in use. */
public interface IToastImpl {
    void showShort(Context context, String content);

    void showLong(Context context, String content);
}
