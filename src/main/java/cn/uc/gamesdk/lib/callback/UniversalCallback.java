/*
 * Generic answer to an asynchronous call: a status code and a result of the caller's type.
 */
package cn.uc.gamesdk.lib.callback;

public interface UniversalCallback<T> {
    void callback(Integer code, T data);
}
