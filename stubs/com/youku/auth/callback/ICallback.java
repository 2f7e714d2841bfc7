/*
 * Stand-in for the Youku sign-in SDK (no published artifact): sign-in is not available here, and
 * every token request is answered through onFailure.
 */
package com.youku.auth.callback;

public interface ICallback<T> {
    void onSuccess(T result);

    void onFailure(T failedInfo);
}
