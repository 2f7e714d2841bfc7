package cn.uc.gamesdk.network.security;

import java.security.spec.KeySpec;

/**
 * A cipher of the shell's HTTP layer.
 */
public interface Security {

    byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception;

    byte[] decrypt(byte[] data, KeySpec keySpec) throws Exception;
}
