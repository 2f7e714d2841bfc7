/*
 * Stand-in for the Youku sign-in SDK (no published artifact): sign-in is not available here, and
 * every token request is answered through onFailure.
 */
package com.youku.auth;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_TEST
}
