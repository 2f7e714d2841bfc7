/*
 * Encrypts or decrypts a byte array with AES in CBC mode with PKCS5 padding, using a key and IV
 * built from char arrays in the constructor. s1 passes straight to aesCrypt, where the action code
 * goes to Cipher.init, so it picks Cipher.ENCRYPT_MODE (1) or DECRYPT_MODE (2). Any failure
 * returns null. The constructor also sets the inherited module and file name fields.
 */
package cn.uc.gamesdk.preloader.natives;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class S3Helper extends NativeHelper {
	private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private final String KEY;
    private final String IV;
    public static final String MODULE_NAME = "aes";

    private static final int KEY_TYPE = 0;
    private static final int IV_TYPE = 1;
    private static final char[] KEY_ARY = 
    {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','_'};
    private static final char[] IV_ARY = 
    {'I','V','_','P','L','A','C','E','H','O','L','D','E','R','_','_'};
    private static final String CLASS_NAME = "S3Helper";
	private static final String FILE_NAME = "xcrypt";
    public S3Helper(){
        super();
        mModuleName = MODULE_NAME;
        mFileName = FILE_NAME;
        KEY = new String(KEY_ARY);
        IV = new String(IV_ARY);
    }

	@KeepMe
	public byte[] s1(int actionCode,byte[] src){
	    return this.aesCrypt(actionCode, src);
	}
    

	private byte[] aesCrypt(int code, byte[] src) {
		byte[] buf = null;
		try {
			// AES needs a 16-byte key here; any other key length skips the cipher and returns
			// null.
			if (KEY!=null && KEY.length()==16) {
                byte[] raw = KEY.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(code, skeySpec,
                        new IvParameterSpec(IV.getBytes()));
                buf = cipher.doFinal(src);
            }			
		} catch (Exception e) {
			// Every failure, such as a bad mode code or bad padding on decrypt, gives the same
			// null, so callers cannot tell the cause.
			buf = null;
		}

		return buf;
	}

}
