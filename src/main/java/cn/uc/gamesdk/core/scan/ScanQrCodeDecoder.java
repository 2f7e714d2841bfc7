/*
 * Parses scanned QR text as a URI, takes the type and uuid from its query, and reports through the
 * callback either a QrCodeResult or a numeric error code with a message. An empty text or a
 * missing uuid fails first. The "order" type also requires the platform parameter to equal
 * "android", and "auth" needs no platform. Any other type fails with code 1007. Every path calls
 * the callback exactly once, and the callback must be non-null.
 */
package cn.uc.gamesdk.core.scan;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class ScanQrCodeDecoder {
	private static final String KEY_TYPE = "type";
	private static final String KEY_PLATFORM = "platform";
	private static final String KEY_UUID = "uuid";

	public static final String TYPE_PAY = "order";
	public static final String TYPE_AUTH = "auth";

	public static final String PLATFORM_ANDROID = "android";

	public static void decode(String originalText, final OnDecodeCallback callback) {
		QrCodeResult result = null;

		if (TextUtils.isEmpty(originalText)) {
			// The failure message here is the original text itself, which is null or empty.
			callback.onDecodeFailed(1001,originalText);
            return;
        }

		Uri uri = Uri.parse(originalText);

		if (uri == null) {
			callback.onDecodeFailed(1008,"二维码无效");
			return;
		}

		StringBuffer typeBuffer = new StringBuffer("");
		StringBuffer uuidBuffer = new StringBuffer("");
		// The buffers act as output parameters and start empty. A missing key leaves its buffer
		// empty.
		pickupTypeAndUUID(uri, typeBuffer, uuidBuffer);

		if (TextUtils.isEmpty(uuidBuffer.toString())) {
			callback.onDecodeFailed(1005,"二维码无效");
			return;
		}

		if (TYPE_PAY.equals(typeBuffer.toString())) {
			String platform = uri.getQueryParameter(KEY_PLATFORM);

			if (TextUtils.isEmpty(platform)) {
				callback.onDecodeFailed(1003,"平台信息不合法");
			} else {
				if (PLATFORM_ANDROID.equals(platform)) {
					result = new QrCodeResult();
					result.platform = platform;
					result.type = typeBuffer.toString();
					result.uuid = uuidBuffer.toString();
					callback.onDecodeSuccess(result);
				} else {
					callback.onDecodeFailed(1004,"当前手机与PC桌面版登录的平台不一致");
				}
			}
		} else if (TYPE_AUTH.equals(typeBuffer.toString())) {
			result = new QrCodeResult();
			result.type = typeBuffer.toString();
			result.uuid = uuidBuffer.toString();
			callback.onDecodeSuccess(result);
		} else {
			callback.onDecodeFailed(1007,"二维码不能识别,type:" + typeBuffer);
		}
	}

	/**
	 * Query values are read as they appear, without URL-decoding. A pair whose value contains "="
	 * splits into more than two parts and is skipped. A repeated key appends its values, so
	 * "uuid=a&uuid=b" gives "ab". Key names match regardless of case.
	 */
	private static void pickupTypeAndUUID(Uri uri, StringBuffer typeBuffer, StringBuffer uuidBuffer) {
		String query = uri.getQuery();
		if (!TextUtils.isEmpty(query)) {
			String[] querys = query.split("\\&");
			// A query with a single pair is ignored entirely. For example, "uuid=x" leaves the
			// uuid empty, so decode fails with code 1005.
			if (querys != null && querys.length > 1) {
				for (String qstr : querys) {
					String[] pairs = qstr.split("=");
					if (pairs != null && pairs.length == 2) {
						if (KEY_TYPE.equalsIgnoreCase(pairs[0])) {
							typeBuffer.append(pairs[1]);
						} else if (KEY_UUID.equalsIgnoreCase(pairs[0])) {
							uuidBuffer.append(pairs[1]);
						}
					}
				}
			}
		}
	}

	public static class QrCodeResult {
		public String platform;
		public String type;
		public String uuid;

		/**
		 * For an "auth" result, platform is null and is stored in the bundle as null.
		 */
		public Bundle toBundle() {
			Bundle bundle = new Bundle();
			bundle.putString("type", this.type);
			bundle.putString("platform",this.platform);
			bundle.putString("uuid",this.uuid);
			return bundle;
		}
	}

	public interface OnDecodeCallback {
		void onDecodeSuccess(QrCodeResult result);
		void onDecodeFailed(int errorCode,String message);
	}
}
