/*
 * Loads the RSA public key and its version once, when the singleton is created, from a constant
 * picked by the GameParams debug flag.
 */
package cn.uc.gamesdk.network.security;

import cn.uc.gamesdk.log.LogLocal;
import cn.uc.gamesdk.network.params.GameParams;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.util.GZipUtil;

public class RSAKeySpecLoader {
  private static final String TAG = RSAKeySpecLoader.class.getSimpleName();

  private static final String PUBLIC_KEY =
      "H4sIAAAAAAAAAAXB3Q6CIBgA0AfywtGM5YUXn4JNsJLIpt1JFEkL1++3tR6+c8hvVSIy1Qs5HarL57gGxfNcAdMIqEHkIH3oUnY1idvvZo3pXKrqptW3aaOClY8hwfMS34bQbfz19l4LxybKxufpxRI7VhgT561uIxoKPowymg9pGS8KQA6gsuwPUetwNIIAAAA=";

  private static final String DEBUG_PUBLIC_KEY =

      "H4sIAAAAAAAAAAXB0Q6CIBQA0E9q2Wj24MO9IirOklEmvIkPKtbMHFJbH985+1/JvKdC8WLW+bB1ZxAJogAqPXgJHKHI76ztGb6H7WvjTcqmcrUhmnTjZC9pbV121e2NZ+qzKo9BoY/jhM2C5YvqihwCM5c9EW5ZjA3F43kK3U6vMfgEQETRH6v6l4qCAAAA";

  /**
   * Created during class initialization, so selectKey sees whatever debug flag GameParams holds at
   * that moment.
   */
  private static RSAKeySpecLoader sInstance = new RSAKeySpecLoader();

  public static final RSAKeySpecLoader instance() {
    return sInstance;
  }

  private int mVer;
  private byte[] mKey;

  private RSAKeySpecLoader() {
    load();
  }

  /**
   * Each constant is Base64 text of gzip data that expands to a version and a Base64 key joined by
   * a pipe. Exactly two parts are required. If the split gives any other count, or if decoding,
   * decompression or parsing throws, the exception is logged and any field not yet set keeps 0 or
   * null.
   */
  private void load() {
    String key = selectKey();
    try {
      key = new String(GZipUtil.decompress(Base64.decode(key)));
      String[] arr = key.split("\\|");
      if (2 == arr.length) {
        mVer = Integer.parseInt(arr[0]);
        mKey = Base64.decode(arr[1].getBytes());
      }
    } catch (Exception e) {
      LogLocal.e(TAG, "load", "load key exception", e);
    }
  }

  private String selectKey() {
    return GameParams.INSTANCE.debug() ? DEBUG_PUBLIC_KEY : PUBLIC_KEY;
  }

  public int getVer() {
    return mVer;
  }

  public byte[] getKey() {
    return mKey;
  }
}
