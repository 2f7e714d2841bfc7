/*
 * Manages an RSA public key for password encryption and builds encrypted password strings. The key
 * text has the form "<version>|<base64 key>". loadKey prefers the copy saved under the config
 * path, falls back to the first line of the bundled asset, and fills the static keyVersion and
 * publicKey. saveKey writes a new key text only when it differs from the saved one.
 * encryptPassword loads the key when needed, builds a plaintext from part of the IMEI's MD5 and
 * the password, RSA-encrypts it and prefixes the key version.
 */
package cn.uc.gamesdk.lib.security.cipher;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;
import cn.uc.gamesdk.utils.security.RSAEncrypt;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;

@Deprecated
public class SecurityCtrlDeprecated {

	/**
	 * Resolved once at class initialisation, so the config path in use is fixed for the life of
	 * the process.
	 */
	public static final String	UPDATE_KEYFILE_PATH	= PathUtil.getConfigPath()+File.separator + "uc_key.txt";
	public static final String	ASSETS_KEYFILE_PATH	= "config/uc_key.txt";
	private static final String	CLASS_NAME	= "SecurityCtrl";
	private static final SecureRandom	RANDOM	= new SecureRandom();
	/**
	 * Stays -1 until loadKey parses a version, and it becomes the first field of every encrypted
	 * password.
	 */
	public static int			keyVersion	= -1;
	public static byte[]		publicKey;

	/**
	 * Returns true when no saved key file exists. If reading the file fails, the comparison is
	 * made against an empty string, so any non-empty key counts as changed.
	 */
	public static boolean isKeyChanged(String keyString) {
		String oldKeyString 	= "";
		File updateFile = new File(UPDATE_KEYFILE_PATH);
		if (updateFile.exists()) {
			try {
				oldKeyString = FileUtil.readFile(updateFile);
			} catch (IOException e) {
				e.printStackTrace();
				UCLog.error(CLASS_NAME, "isKeyChanged", "", e, 3);
			}

		}
		else {
			return true;
		}
		return !oldKeyString.equals(keyString);

	}

	/**
	 * Always returns true, and the file is rewritten only when isKeyChanged reports a difference.
	 */
	public static boolean saveKey(String keyString) {
		if (isKeyChanged(keyString)) {
			write(UPDATE_KEYFILE_PATH, keyString);
		}
		return true;
	}

	/**
	 * Replaces the file by deleting any existing copy, creating it again and writing the content
	 * as UTF-8. Failures are logged, not thrown, and the stream is closed in finally.
	 */
	private static void write(String file,String content){
		FileOutputStream fos 	= null;
		File tmp 				= null;
		try {
			tmp = new File(file);
			if (tmp.exists()) {
				tmp.delete();
			}
			tmp.createNewFile();
			fos = new FileOutputStream(file);
			byte[] buffer = content.getBytes("utf-8");
			fos.write(buffer);
		} catch (Exception e) {	
			UCLog.error(CLASS_NAME, "write", "" + content + ""+ file +"", e, 2);
		}finally{
			StreamUtil.close(fos);
		}
	}
	
	@SuppressWarnings("resource")
	public static void loadKey() {
		File updateFile = new File(UPDATE_KEYFILE_PATH);

		BufferedReader reader = null;
		try {
			String keyString = null;
			// A saved key file takes priority over the asset bundled with the app.
			if (updateFile.exists()) {
				keyString 		= FileUtil.readFile(updateFile);
			}else{
				InputStream inputStream = AppContextHelper.appContext().getAssets().open(ASSETS_KEYFILE_PATH);
				reader = new BufferedReader(new InputStreamReader(inputStream), 1024);
				// Only the first line of the asset is read.
				keyString = reader.readLine();
			}
			// key file format: "<version>|<base64 public key>"
			if (keyString != null) {
				// Example: "3|<base64>" sets keyVersion to 3 and publicKey to the decoded bytes of
				// the second field.
				String[] values = keyString.split("\\|");
				keyVersion = Integer.parseInt(values[0]);
				publicKey = Base64.decode(values[1]);
			} else {
				UCLog.error(CLASS_NAME, "loadKey", "assets目录没有uc_key.txt", null, 2);
			}
		}catch (Base64DecoderException e) {
			UCLog.error(CLASS_NAME, "loadKey", "", e, 2);
		} 
		catch (NumberFormatException e) {
			UCLog.error(CLASS_NAME, "loadKey", "版本号不是数字字符", e, 2);
		} 
		catch (IOException e) {
			UCLog.error(CLASS_NAME, "loadKey", "文件打开错误", e, 2);
		}
		finally {
			StreamUtil.close(reader);
		}

	}

	private static byte[] encryptWithPublicKey(byte[] data) throws Exception {
		return RSAEncrypt.encryptWithPublicKey(data, publicKey);
	}

	private static String encryptWithPublicKeyToBase64(byte[] data) throws Exception {
		return Base64.encode(encryptWithPublicKey(data));
	}

	private static String encryptWithPublicKeyToBase64(String data) throws Exception {
		return Base64.encode(encryptWithPublicKey(data.getBytes("utf-8")));
	}

	private static String encryptPassword2(String password, String imei) throws Exception {
		// nextInt(900000) yields 0..899999, so randNum is always six digits, from 100000 to
		// 999999.
		String randNum = String.valueOf(100000 + RANDOM.nextInt(900000));
		String nimeiMd5 = SecurityUtil.md5(imei);
		// The plaintext is "<characters 1 to 16 of the MD5 string>|<randNum>|<password>".
		String plainPass = nimeiMd5.substring(1, 17) + "|" + randNum + "|" + password;
		// The result is "<keyVersion>|<base64 RSA ciphertext>".
		return keyVersion + "|" + encryptWithPublicKeyToBase64(plainPass);
	}

	private static String encryptPassword1(String password, String imei) throws Exception {
		String nimeiMd5 = SecurityUtil.md5(imei);
		// Uses the same layout as mode 2, with the random field left empty.
		String plainPass = nimeiMd5.substring(1, 17) + "||" + password;
		return keyVersion + "|" + encryptWithPublicKeyToBase64(plainPass);
	}

	public static String encryptPassword(int encryptMode, String password) throws Exception {
		// Loads the key when none is held, and also whenever keyVersion is positive. After a load
		// with a positive version, each call therefore reads the key again.
		if (publicKey == null || keyVersion > 0) {
			loadKey();
		}
		String IMEI = PhoneInfoUtil.getIMEI();
		switch (encryptMode) {
		case 1:
			return encryptPassword1(password, IMEI);
		case 2:
			return encryptPassword2(password, IMEI);
		}
		// Any mode other than 1 or 2 yields an empty string.
		return "";
	}

}
