/*
 * Stand-in for the Youku sign-in SDK (no published artifact): sign-in is not available here, and
 * every token request is answered through onFailure.
 */
package com.youku.auth;

public class AuthConfig {

    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setDomain(Domain domain) {
            return this;
        }

        public Builder setMtopEnabled(boolean enabled) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public AuthConfig build() {
            return new AuthConfig();
        }
    }
}
