/*
 * Wraps request bodies in a hybrid envelope and unwraps replies. For each request the caller gets
 * a fresh AES key and IV from getAESKeySpec. encrypt AES-encrypts the body with them, encrypts the
 * key and the IV with the loaded RSA public key, Base64-encodes all three and writes them into a
 * JSON object with the RSA key version. decrypt expects a JSON reply with a code c and Base64 data
 * d, and it decrypts d with the same AES key spec, so the caller must keep the spec from encrypt
 * until the reply arrives.
 */
package cn.uc.gamesdk.network.security;

import android.text.TextUtils;

import cn.uc.gamesdk.network.params.Params;
import cn.uc.gamesdk.network.security.keyspec.AESKeySpec;
import cn.uc.gamesdk.network.security.keyspec.RSAKeySpec;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.util.JsonUtil;

import java.security.spec.KeySpec;

import org.json.JSONObject;

public class HttpSecurity implements Security {
  private static final String TAG = HttpSecurity.class.getSimpleName();

  private static final HttpSecurity sInstance = new HttpSecurity();

  private AESGenerator mAESGenerator = new AESGenerator();

  private AESCipher mAESCipher = new AESCipher();
  private RSACipher mRSACipher = new RSACipher();

  /**
   * Built once, when this class initializes, so the GameParams debug flag at that moment fixes
   * whether the debug or the release key is used.
   */
  private RSAKeySpec mRSAKeySpec = new RSAKeySpec(
      RSAKeySpecLoader.instance().getVer(),
      RSAKeySpecLoader.instance().getKey());

  public static final HttpSecurity instance() {
    return sInstance;
  }

  private HttpSecurity() {
  }

  @Override
  public byte[] encrypt(byte[] body, KeySpec keySpec) throws Exception {
    if (!(keySpec instanceof AESKeySpec)) {
      throw new SecurityException("加密失败，keyspec错误");
    }

    AESKeySpec aesKeySpec = (AESKeySpec) keySpec;

    String k = buildK(aesKeySpec);
    String d = buildD(body, aesKeySpec);
    String i = buildI(aesKeySpec);

    SecurityRequest security = new SecurityRequest();
    security.d = d;
    security.k = k;
    security.i = i;
    // Tells the receiver which RSA key encrypted k and i.
    security.v = mRSAKeySpec.getKeyVer();

    // String.getBytes here uses the platform default charset for the JSON text.
    return security.toString().getBytes();
  }

  @Override
  public byte[] decrypt(byte[] bytes, KeySpec keySpec) throws Exception {
    // Empty input, a null result from JsonUtil.buildJson, or a missing c all leave code at -1, and
    // decrypt then throws.
    SecurityResponse security = new SecurityResponse(bytes);
    if (!security.succ()) {
      throw new SecurityException("HttpSecurity 解密失败");
    }
    // AESCipher returns null rather than throwing when the AES step fails, so a null result here
    // means the data could not be decrypted.
    return mAESCipher.decrypt(Base64.decode(security.data), keySpec);
  }

  /**
   * Returns a new key and IV on every call; one spec belongs to one request and its reply.
   */
  public AESKeySpec getAESKeySpec() {
    return mAESGenerator.randomKey();
  }

  private String buildK(AESKeySpec aesKeySpec) throws Exception {
    return Base64.encode(mRSACipher.encrypt(aesKeySpec.getKey(), mRSAKeySpec));
  }

  private String buildD(byte[] body, AESKeySpec aesKeySpec) throws Exception {
    return Base64.encode(mAESCipher.encrypt(body, aesKeySpec));
  }

  private String buildI(AESKeySpec aesKeySpec) throws Exception {
    return Base64.encode(mRSACipher.encrypt(aesKeySpec.getIv(), mRSAKeySpec));
  }

  private static class SecurityResponse extends Params {
    @Key("c")
    int code = -1;

    @Key("d")
    String data = "";

    public SecurityResponse(String jsonStr) {
      if (!TextUtils.isEmpty(jsonStr)) {
        JSONObject obj = JsonUtil.buildJson(jsonStr);
        if (obj != null) {
          code = obj.optInt("c", -1);
          data = obj.optString("d", "");
        }
      }
    }

    public SecurityResponse(byte[] bytes) {
      this(new String(bytes));
    }

    /**
     * Any c other than -1 counts as success; d is not checked, so an empty d goes on to
     * decryption.
     */
    public boolean succ() {
      return code != -1;
    }
  }

  private static class SecurityRequest extends Params {
    @Key("k")
    String k;

    @Key("d")
    String d;

    @Key("i")
    String i;

    @Key("v")
    int v;

    /**
     * All fields must be set before this first call, because toJsonObject caches the JSON it
     * builds.
     */
    @Override
    public String toString() {
      return toJsonObject().toString();
    }
  }
}
