package cn.uc.gamesdk.lib.uiconfig;

import android.view.View;

import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;

/**
 * 自动配置完成后得到回调的 View
 */
public interface UIConfigable {
    /** 自身的配置已应用 */
    void onApplied(ConfigDataSource dataSource);

    /** 子 View（配置字段）的配置已应用 */
    void onChildApplied(View view, ConfigDataSource dataSource);
}
