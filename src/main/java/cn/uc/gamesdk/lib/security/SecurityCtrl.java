/*
 * Builds RSA-encrypted password strings for login or binding, and lets the shared RSA public key
 * be replaced. encryptPassword reads the IMEI and picks a variant by type. Each variant takes the
 * 16 characters from index 1 of md5(imei), joins them to the password with "|", encrypts that with
 * RSACipher's public key and puts the key version in front. updateSecurityKey changes the key used
 * by every later call.
 */
package cn.uc.gamesdk.lib.security;

import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.SecurityUtil;

/**
 * 提供更新加密公钥的方法，还有使用公钥加密密码的方法。
 */
public class SecurityCtrl {
	/**
	 * Update the public key.
	 * 
	 * @param rsaPublicKey
	 *            The new public key.
	 * @return True：succeed. False：failed.
	 */
	public static boolean updateSecurityKey(String rsaPublicKey) {
		return RSACipher.getInstance().updatePublicKey(rsaPublicKey);
	}

	/**
	 * 使用随机数加密算法加密密码：md5(imei)的第2到17位 + 六位随机数 + 密码
	 * 
	 * @param password 登录或绑定时密码
	 * @param imei 设备imei
	 */
	private static String encryptPassword2(String password, String imei)
			throws Exception {
		double d = Math.random(); // generate random number
		// The range is [0,1) times 899999 plus 100000, then rounded, so the value is always 100000
		// to 999999 (six digits); for example 0.5 gives 549999.5, which rounds to 550000.
		d = d * 899999; // control in 6 digits
		d = d + 100000;
		long l = Math.round(d); // round to nearest.
		String randomStr = String.valueOf(l);
		// substring(1, 17) keeps the second through seventeenth characters.
		String imeiCode = SecurityUtil.md5(imei).substring(1, 17);
		String psw = imeiCode + "|" + randomStr + "|" + password;
		// The output format is keyVersion|Base64(ciphertext).
		String result = RSACipher.getInstance().getPublicKeyVer() + "|"
				+ RSACipher.getInstance().encryptWithPublicKeyToBase64(psw);

		return result;
	}

	/**
	 * 使用原始加密算法加密密码：md5(imei)的第2到17位 + 密码
	 * 
	 * @param password 登录或绑定时密码
	 * @param imei 设备imei
	 */
	private static String encryptPassword1(String password, String imei)
			throws Exception {
		String imeiCode = SecurityUtil.md5(imei).substring(1, 17);
		// "||" keeps the same three-field layout as type 2, with the random field left empty.
		String psw = imeiCode + "||" + password;
		String result = RSACipher.getInstance().getPublicKeyVer() + "|"
				+ RSACipher.getInstance().encryptWithPublicKeyToBase64(psw);

		return result;
	}
	
	/**
	 * 加密登录密码时使用的加密类型：<br>
	 * 1： 使用原始加密算法<br>
	 * 2：使用随机数加密算法.<br>
	 * 其他类型返回空字符串.<br>
	 * 
	 * @param type 加密类型.
	 * @param password 需要加密的密码.
	 * @return 加密后的密码.
	 * @throws Exception
	 */
	public static String encryptPassword(int type, String password)
			throws Exception {
		String result = "";

		String imei = PhoneInfoUtil.getIMEI();
		
		// Any type other than 1 or 2 falls through and returns an empty string.
		switch (type) {
		case 1:
			result = encryptPassword1(password, imei); 
			break;
		case 2:
			result = encryptPassword2(password, imei); 
			break;
		}
		return result;
	}
}
