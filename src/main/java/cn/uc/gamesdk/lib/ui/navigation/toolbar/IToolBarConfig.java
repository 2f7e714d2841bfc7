package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import java.util.List;

/**
 * 页面提供的导航栏内容
 */
public interface IToolBarConfig {
    List<ToolBarItem> getLeftItems();

    List<ToolBarItem> getCenterItems();

    List<ToolBarItem> getRightItems();
}
