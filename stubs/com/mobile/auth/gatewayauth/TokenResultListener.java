/*
 * Stand-in for the one-click phone-number sign-in SDK (no published artifact): the service is not
 * available here, so the environment check fails and token requests are answered through
 * onTokenFailed, which makes the callers fall back to the other sign-in ways.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
