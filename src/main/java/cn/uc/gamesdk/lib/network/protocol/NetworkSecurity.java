/*
 * Wraps one request and response exchange. encrypt makes a random AES key and IV, encrypts the
 * body with them, encrypts the key and IV with the RSA public key, and sends it all as JSON with
 * keys v, k, i and d. decrypt reuses the same key and IV to open the response, which has keys c
 * and d. The key spec is set once, so each instance serves a single exchange, and decrypt must
 * follow encrypt on the same instance.
 */
package cn.uc.gamesdk.lib.network.protocol;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.security.Security;
import cn.uc.gamesdk.lib.security.cipher.AESCipher;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.security.Base64;

@Deprecated
public class NetworkSecurity implements Security {
	public static final String TAG = "NetworkSecurity";
    /**
     * Holds -1 until a response is parsed. After that it holds the "c" value, which also defaults
     * to -1 when the response omits it.
     */
    private int mEncryptCode = -1;

	private static class RequestJson {
		@Expose
		@SerializedName("v")
		int mPublickKeyVer;

		@Expose
		@SerializedName("k")
		String mAESKey;

		@Expose
		@SerializedName("i")
		String mAESIv;

		@Expose
		@SerializedName("d")
		String mBase64BodyEncryted;
	}

	private static class ResponseJson {
		@Expose
		@SerializedName("c")
		int encryptCode = -1;

		@Expose
		@SerializedName("d")
		String body = "";
	}

	private AESCipher.KeySpec mKeySpec;

	@Override
	public byte[] encrypt(byte[] raw) throws Exception {
		// A second call returns null instead of replacing the key, because a new key could not
		// open the response to the first request.
		if (mKeySpec != null) {
			Check.d(false, "It's disposable, DO NOT use it more than once.");
			return null;
		}

		mKeySpec = AESCipher.getInstance().randomKey();
		RequestJson request = new RequestJson();
		request.mPublickKeyVer = RSACipher.getInstance().getPublicKeyVer();
		request.mAESKey = RSACipher.getInstance().encryptWithPublicKeyToBase64(mKeySpec.getKey());
		request.mAESIv = RSACipher.getInstance().encryptWithPublicKeyToBase64(mKeySpec.getIv());
		byte[] bodyEncrypted = AESCipher.getInstance().encrypt(raw, mKeySpec.getKey(), mKeySpec.getIv());
		request.mBase64BodyEncryted = Base64.encode(bodyEncrypted);

		// getBytes uses the platform default charset for the JSON text.
		return GsonUtil.gson().toJson(request).getBytes();
	}

	@Override
	public byte[] decrypt(byte[] enc) throws Exception {
		if (mKeySpec == null) {
			Check.d(false, "decrypt method is available only after encrypt method was called earlier.");
			return null;
		}

                if(enc!=null) {
			JsonObject json = GsonUtil.toJsonObject(enc);

			if (json != null) {
				ResponseJson encodedJson = GsonUtil.gson().fromJson(json, ResponseJson.class);
				// If Gson maps the response to null, this empty array is still passed to AES
				// decrypt with the stored key and IV.
				byte[] rawEncoded = new byte[0];
				if (encodedJson != null) {
					mEncryptCode = encodedJson.encryptCode;
					rawEncoded = Base64.decode(encodedJson.body);
				}
				return AESCipher.getInstance().decrypt(rawEncoded, mKeySpec.getKey(), mKeySpec.getIv());
			}
		}

		// Reached when the input is null or does not parse to a JSON object. The raw text is
		// logged and null is returned.
		UCLog.warn(TAG, "decrypt", "Invalid json : " + (enc == null ? "null" : new String(enc)));
		return null;
	}

    public int getEncryptCode() {
        return mEncryptCode;
    }
}
