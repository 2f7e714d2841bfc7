/*
 * Encrypts and decrypts byte arrays with AES, using the key and IV held in an AESKeySpec. Both
 * public methods only check the key spec type, throwing SecurityException for any other kind. They
 * pass the work to doFinal, which returns null instead of throwing on failure.
 */
package cn.uc.gamesdk.network.security;

import cn.uc.gamesdk.log.LogLocal;
import cn.uc.gamesdk.network.security.keyspec.AESKeySpec;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher implements Security {
  private static final String TAG = AESCipher.class.getSimpleName();

  @Override
  public byte[] encrypt(byte[] body, KeySpec keySpec) throws Exception {
    if (!(keySpec instanceof AESKeySpec)) {
      throw new SecurityException("加密失败，keyspec错误");
    }
    AESKeySpec aesKeySpec = (AESKeySpec) keySpec;
    return doFinal(body, aesKeySpec.getKey(), aesKeySpec.getIv(), Cipher.ENCRYPT_MODE);
  }

  @Override
  public byte[] decrypt(byte[] bytes, KeySpec keySpec) throws Exception {
    if (!(keySpec instanceof AESKeySpec)) {
      throw new SecurityException("解密失败，keyspec错误");
    }
    AESKeySpec aesKeySpec = (AESKeySpec) keySpec;
    return doFinal(bytes, aesKeySpec.getKey(), aesKeySpec.getIv(), Cipher.DECRYPT_MODE);
  }

  /**
   * Returns null for a mode other than encrypt or decrypt, for a null key, or when the cipher
   * setup or transform throws; the exception is only logged.
   */
  private byte[] doFinal(byte[] body, byte[] key, byte[] iv, int mode) {
    if (mode != Cipher.DECRYPT_MODE && mode != Cipher.ENCRYPT_MODE) {
      return null;
    }
    if (key == null) {
      return null;
    }
    try {
      SecretKeySpec keySpec = new SecretKeySpec(key, AESGenerator.ALGORITHM);
      Cipher cipher = Cipher.getInstance(AESGenerator.TRANSFORMATION);
      // Without an IV, CBC encryption lets the provider choose one that is not returned to the
      // caller, and CBC decryption fails in init, which yields null.
      if (iv != null) {
        cipher.init(mode, keySpec, new IvParameterSpec(iv));
      } else {
        cipher.init(mode, keySpec);
      }
      return cipher.doFinal(body);
    } catch (Exception e) {
      LogLocal.w(TAG, "doFinal", "", e);
    }
    return null;
  }
}
