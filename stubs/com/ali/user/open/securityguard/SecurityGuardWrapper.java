/*
 * Stand-in for the Ali member sign-in SDK (Taobao OAuth; no published artifact): sign-in is not
 * available here. Init is refused through its callback, and oauth fails through its callback.
 */
package com.ali.user.open.securityguard;

public class SecurityGuardWrapper {
    /** No security guard here: no app key. */
    public String getAppKey() {
        return null;
    }
}
