/*
 * Runs RSA with PKCS#1 v1.5 padding, using a public key given as X.509-encoded bytes inside an
 * RSAKeySpec. Each call rebuilds the PublicKey from those bytes. Any failure in parsing or in the
 * cipher is rethrown as a SecurityException that keeps the original cause.
 */
package cn.uc.gamesdk.network.security;

import cn.uc.gamesdk.network.security.keyspec.RSAKeySpec;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACipher implements Security {
  private static final String TAG = RSACipher.class.getSimpleName();
  public static final String ALGORITHM_RSA = "RSA";

  @Override
  public byte[] encrypt(byte[] body, KeySpec keySpec) throws Exception {
    // A wrong key spec type is rejected before the try block, so its message differs from the
    // wrapped failures below.
    if (!(keySpec instanceof RSAKeySpec)) {
      throw new SecurityException("加密失败，keyspec错误");
    }
    RSAKeySpec rsaKeySpec = (RSAKeySpec) keySpec;

    try {
      X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(rsaKeySpec.getKey());
      KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
      PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);

      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, pubKey);

      // PKCS#1 v1.5 limits the input to the modulus length minus 11 bytes, for example 117 bytes
      // for a 1024-bit key; a 16-byte AES key or IV fits well within that.
      return cipher.doFinal(body);
    } catch (Exception e) {
      throw new SecurityException("failed to encrypt", e);
    }
  }

  @Override
  public byte[] decrypt(byte[] bytes, KeySpec keySpec) throws Exception {
    if (!(keySpec instanceof RSAKeySpec)) {
      throw new SecurityException("解密失败，keyspec错误");
    }
    RSAKeySpec rsaKeySpec = (RSAKeySpec) keySpec;

    try {
      X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(rsaKeySpec.getKey());
      KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
      PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);

      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, pubKey);

      // Processes a single block of exactly the modulus length; doFinal checks and strips the
      // PKCS#1 padding.
      return cipher.doFinal(bytes);
    } catch (Exception e) {
      throw new SecurityException("failed to decrypt", e);
    }
  }
}
