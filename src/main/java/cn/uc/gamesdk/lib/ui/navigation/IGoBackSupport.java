package cn.uc.gamesdk.lib.ui.navigation;

/**
 * 可处理后退操作
 */
public interface IGoBackSupport {
    /** @return 是否已处理（后退了或忽略了这次后退） */
    boolean performGoBack();
}
