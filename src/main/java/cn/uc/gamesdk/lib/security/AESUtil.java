/*
 * Encrypts and decrypts data through a native helper registered as "aes", with a Base64 form, a
 * stream form and a file writer built on top. Encryption and decryption both go through xcrypt,
 * which calls the native "s1" method with mode 1 or 2. Failures never throw to the caller: they
 * come back as null, an empty string or false, depending on the method.
 */
package cn.uc.gamesdk.lib.security;

import android.util.Base64;

import cn.uc.gamesdk.shell.preloader.in.helper.NativeHelper;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 提供读取AES密钥，AES加密解密的方法。
 * <p/>
 */
public class AESUtil {

    /**
     * 通过native的aes实例进行加密，并返回加密数组，如果有错则返回null
     *
     * @param input 要加密的数组
     * @return 加密数组如果有错则返回null
     */
    public static byte[] encrypt(byte[] input) {
        // Mode 1 selects encryption in the native call; null comes back when the helper is
        // unavailable.
        return xcrypt(1, input);
    }

    /**
     * 通过native的aes实例进行加密，并将结果进行 Base64 编码，返回Base64编码的字符串
     *
     * @param input 要加密的数组
     * @return 返回Base64编码的字符串，出错时返回空字符串
     */
    public static String encryptToBase64Str(byte[] input) {
        return encryptToBase64Str(input, Base64.DEFAULT);
    }

    /**
     * 通过native的aes实例进行加密，并将结果进行 Base64 编码，返回Base64编码的字符串
     *
     * @param input 要加密的数组
     * @param flags
     *            参考android.util.Base64.encodeToString(byte[] input, int flags)
     * @return 返回Base64编码的字符串，出错时返回空字符串
     */
    public static String encryptToBase64Str(byte[] input, int flags) {
        byte[] encrpytedData = encrypt(input);
        if (encrpytedData == null) {
            // A failed encryption becomes an empty string rather than null.
            return "";
        }

        return Base64.encodeToString(encrpytedData, flags);
    }

    /**
     * 通过native的aes实例进行解密，然后返回解密后字符串。如果有错则返回空字符串
     *
     * @param input 要解密的数组
     * @return 解密后字符串
     */
    public static String decrypt(byte[] input) {
        // Mode 2 selects decryption.
        byte[] decrpytedStream = xcrypt(2, input);

        if (decrpytedStream == null) {
            return "";
        } else {
            // Bytes are turned into text with the platform default charset, the same charset write
            // uses through data.getBytes().
            return new String(decrpytedStream);
        }
    }

    /**
     * 先读取输入流的字节数组，然后进行解密，返回字符串
     *
     * @param inStream
     * @return 解密后字符串
     */
    public static String decrypt(InputStream inStream) {
        // Stays empty when reading the stream throws, and decrypt also returns empty on failure,
        // so both errors look the same to the caller.
        String ret = "";
        try {
            // 读入所有配置文件内容
            byte[] data = StreamUtil.toByteArray(inStream);
            ret = decrypt(data);
        } catch (IOException e) {
        }

        return ret;
    }

    /**
     * 用加密算法写文件
     */
    public static boolean write(String path, String data) {
        FileOutputStream fos = null;
        try {
            FileUtil.ensureNewFile(path);

            fos = new FileOutputStream(path);
            // If encrypt returns null, the write call throws; the catch below turns that into
            // false.
            fos.write(encrypt(data.getBytes()));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Close the stream.
            StreamUtil.close(fos);
        }
    }

    /**
     * 加解密实际调用部分，通过NativeHelper调用native中aes的实例的s1方法
     *
     * @param type 1：加密，2：解密
     * @param input 需要加解密的原始数据byte数组
     * @return 加解密结果，失败时返回null
     */
    private static byte[] xcrypt(int type, byte[] input) {
        final String AESMETHOD = "s1";
        byte[] result = null;
        // When no "aes" helper is available, result stays null and the callers map that to their
        // own failure value.
        NativeHelper helper = NativeHelper.instance("aes");
        if(helper != null) {
            // init binds the method name, the parameter types (int, byte[]) and the arguments; it
            // must come before doAction, which invokes the method and returns its result.
            helper.init(AESMETHOD, new Class[] {Integer.TYPE, byte[].class}, type, input);
            result = (byte[]) helper.doAction();
        }

        return result;
    }

    /**
     * 通过native中aes的实例获取密钥。
     * @return 密钥byte数组，失败时返回null
     */
    public static byte[] getKey() {
        final String AESMETHOD = "AbTlEZWNvZGUAry";
        byte[] result = null;
        NativeHelper helper = NativeHelper.instance("aes");
        if(helper != null) {
            // Calls the native method with one int argument, 0, and expects a byte array back.
            helper.init(AESMETHOD, new Class[] {Integer.TYPE}, 0);
            result = (byte[]) helper.doAction();
        }

        return result;
    }
}
