/*
 * Stand-in for the Ali member sign-in SDK (Taobao OAuth; no published artifact): sign-in is not
 * available here. Init is refused through its callback, and oauth fails through its callback.
 */
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
