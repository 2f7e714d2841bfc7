/*
 * Resolves host names to the addresses kept for them.
 */
package cn.uc.gamesdk.lib.network.tenrai.resolver;

public interface HostResolver {
    IHostStore<String> get(String host);

    /** Forgets what was resolved, so each store looks its addresses up again. */
    void reset();
}
