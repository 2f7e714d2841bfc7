/*
 * Stand-in for the one-click phone-number sign-in SDK (no published artifact): the service is not
 * available here, so the environment check fails and token requests are answered through
 * onTokenFailed, which makes the callers fall back to the other sign-in ways.
 */
package com.mobile.auth.gatewayauth;

/** The sign-in page's look; with no page to show, the builder only takes the settings. */
public class AuthUIConfig {

    public static class Builder {
        public Builder setDialogWidth(int v) { return this; }
        public Builder setDialogHeight(int v) { return this; }
        public Builder setPageBackgroundPath(String v) { return this; }
        public Builder setNavHidden(boolean v) { return this; }
        public Builder setNavReturnHidden(boolean v) { return this; }
        public Builder setNavText(String v) { return this; }
        public Builder setCheckboxHidden(boolean v) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyOffsetY_B(int v) { return this; }
        public Builder setProtocolLayoutGravity(int v) { return this; }
        public Builder setSloganHidden(boolean v) { return this; }
        public Builder setPrivacyTextSize(int v) { return this; }
        public Builder setCheckBoxHeight(int v) { return this; }
        public Builder setCheckBoxWidth(int v) { return this; }
        public Builder setCheckedImgPath(String v) { return this; }
        public Builder setUncheckedImgPath(String v) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setPrivacyBefore(String v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnText(String v) { return this; }
        public Builder setLogBtnBackgroundPath(String v) { return this; }
        public Builder setLogBtnTextColor(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setLogBtnLayoutGravity(int v) { return this; }
        public Builder setLogBtnOffsetY_B(int v) { return this; }
        public Builder setProtocolGravity(int v) { return this; }
        public Builder setLogBtnToastHidden(boolean v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setNumberLayoutGravity(int v) { return this; }
        public Builder setNumFieldOffsetY_B(int v) { return this; }
        public Builder setPrivacyState(boolean v) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
