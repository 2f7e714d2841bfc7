/*
 * Holds the SDK server's RSA public key and its version, and encrypts request keys and passwords
 * with it (PKCS#1 padding, Base64 out). Keys are written "<version>|<Base64 X.509 key>". The
 * release key ships in the asset config/uc_key.txt (empty in the repository; a release build puts
 * the vendor's key there); in debug mode (persisted flag "debug") the default key given by
 * setDebugModeDefaultKey is used instead, and updatePublicKey replaces the key at run time.
 * hasSafetyChecked tells whether a key that parsed as an RSA public key is in place.
 */
package cn.uc.gamesdk.lib.security.cipher;

import android.content.Context;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.RSAEncrypt;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

public class RSACipher {
    private static final String CLASS_NAME = "RSACipher";
    public static final String RELEASE_KEY_ASSET = "config/uc_key.txt";
    private static final RSACipher INSTANCE = new RSACipher();

    private int mKeyVer = -1;
    private byte[] mPublicKey;
    private boolean mReleaseKeyRead;

    public static RSACipher getInstance() {
        return INSTANCE;
    }

    public synchronized int getPublicKeyVer() {
        ensureKey();
        return mKeyVer;
    }

    public synchronized boolean hasSafetyChecked() {
        ensureKey();
        return mPublicKey != null;
    }

    public synchronized boolean updatePublicKey(String versionAndKey) {
        try {
            String[] parts = versionAndKey.trim().split("\\|", 2);
            int ver = Integer.parseInt(parts[0].trim());
            byte[] key = Base64.decode(parts[1].trim());
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            mKeyVer = ver;
            mPublicKey = key;
            mReleaseKeyRead = true;
            return true;
        } catch (Exception e) {
            UCLog.warn(CLASS_NAME, "updatePublicKey", "invalid public key: " + e);
            return false;
        }
    }

    public synchronized void setDebugModeDefaultKey(String versionAndKey) {
        if (PersistedObjs.getInstance().getBoolean("debug")) {
            updatePublicKey(versionAndKey);
        }
    }

    public String encryptWithPublicKeyToBase64(String data) throws Exception {
        return encryptWithPublicKeyToBase64(data.getBytes("utf-8"));
    }

    public String encryptWithPublicKeyToBase64(byte[] data) throws Exception {
        byte[] key;
        synchronized (this) {
            ensureKey();
            key = mPublicKey;
        }
        if (key == null) {
            throw new IllegalStateException("No RSA public key set");
        }
        return Base64.encode(RSAEncrypt.encryptWithPublicKey(data, key));
    }

    private void ensureKey() {
        Context context = AppContextHelper.appContext();
        if (mReleaseKeyRead || context == null) {
            return;
        }
        mReleaseKeyRead = true;
        InputStream in = null;
        try {
            in = context.getAssets().open(RELEASE_KEY_ASSET);
            String text = StreamUtil.readText(in);
            if (text != null && text.trim().length() > 0) {
                updatePublicKey(text);
            }
        } catch (Exception e) {
            UCLog.warn(CLASS_NAME, "ensureKey", "no release key: " + e);
        } finally {
            StreamUtil.close(in);
        }
    }
}
