package cn.uc.gamesdk.lib.ui.display;

import android.view.View;
import android.view.ViewGroup;

/**
 * 显示一个 View 的方式
 */
public interface IDisplay {
    void display(View view, ViewGroup container);

    void dismiss();
}
