/*
 * Produces fresh random AES keys and IVs for each request, sharing one KeyGenerator and one
 * SecureRandom set up in the constructor.
 */
package cn.uc.gamesdk.network.security;

import cn.uc.gamesdk.network.security.keyspec.AESKeySpec;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class AESGenerator {
  public static final String ALGORITHM = "AES";
  public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
  private static final int DEFAULT_KEY_SIZE = 128;
  private KeyGenerator mKeyGenerator;
  private SecureRandom mSecureRandom;
  private int mKeySize = DEFAULT_KEY_SIZE;
  private int mKeyLen;

  public AESGenerator() {
    this(DEFAULT_KEY_SIZE);
  }

  public AESGenerator(int keySize) {
    mKeySize = keySize;
    // IV length in bytes: the default 128 bits gives 16.
    mKeyLen = mKeySize / Byte.SIZE;
    try {
      mSecureRandom = new SecureRandom();
      mKeyGenerator = KeyGenerator.getInstance(ALGORITHM);
      mKeyGenerator.init(keySize, mSecureRandom);
    } catch (Exception e) {
      // Setup failures surface as an unchecked exception, so construction either yields a usable
      // generator or throws.
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * Synchronized because the shared KeyGenerator and SecureRandom are used on every call.
   */
  public synchronized AESKeySpec randomKey() {
    byte[] iv = new byte[mKeyLen];
    mSecureRandom.nextBytes(iv);

    SecretKey secretKey = mKeyGenerator.generateKey();
    byte[] key = secretKey.getEncoded();

    return new AESKeySpec(key, iv, mKeyLen);
  }
}
