/*
 * Seals a request body and opens the matching response body.
 */
package cn.uc.gamesdk.lib.security;

public interface Security {
    byte[] encrypt(byte[] raw) throws Exception;

    byte[] decrypt(byte[] enc) throws Exception;
}
