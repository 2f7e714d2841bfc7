package cn.uc.gamesdk.lib.vm.view.utils;

/**
 * 有多个状态、可切换状态的 View
 */
public interface SwitchableView {
    int getState();

    void setState(int state, boolean animate);

    void switchToNextState(boolean animate);
}
