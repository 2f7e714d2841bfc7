package cn.uc.gamesdk.lib.ui.navigation.toolbar;

/**
 * 导航栏上呼出菜单的一项
 */
public interface ToolBarMenuItem extends ToolBarItem {
}
