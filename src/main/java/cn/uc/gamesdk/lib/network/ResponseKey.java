/*
 * Base of the classes that name the keys of server responses.
 */
package cn.uc.gamesdk.lib.network;

public class ResponseKey {
    protected ResponseKey() {
    }
}
