/*
 * AES in CBC mode with PKCS5 padding, as the SDK server expects: randomKey makes a fresh 128-bit key
 * and 16-byte IV for one request, and encrypt/decrypt take them explicitly.
 */
package cn.uc.gamesdk.lib.security.cipher;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_BYTES = 16;
    private static final AESCipher INSTANCE = new AESCipher();
    private final SecureRandom mRandom = new SecureRandom();

    public static AESCipher getInstance() {
        return INSTANCE;
    }

    public KeySpec randomKey() {
        byte[] key = new byte[KEY_BYTES];
        byte[] iv = new byte[KEY_BYTES];
        synchronized (mRandom) {
            mRandom.nextBytes(key);
            mRandom.nextBytes(iv);
        }
        return new KeySpec(key, iv);
    }

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    public static class KeySpec {
        private final byte[] mKey;
        private final byte[] mIv;

        public KeySpec(byte[] key, byte[] iv) {
            mKey = key;
            mIv = iv;
        }

        public byte[] getKey() {
            return mKey;
        }

        public byte[] getIv() {
            return mIv;
        }
    }
}
