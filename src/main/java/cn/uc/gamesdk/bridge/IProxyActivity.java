package cn.uc.gamesdk.bridge;

/**
 * A plugin activity driven through the host's callbacks.
 */
public interface IProxyActivity extends IProxyBridge {
}
