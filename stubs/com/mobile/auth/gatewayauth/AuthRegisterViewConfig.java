/*
 * Stand-in for the one-click phone-number sign-in SDK (no published artifact): the service is not
 * available here, so the environment check fails and token requests are answered through
 * onTokenFailed, which makes the callers fall back to the other sign-in ways.
 */
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    public static class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
