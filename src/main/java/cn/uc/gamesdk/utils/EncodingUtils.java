package cn.uc.gamesdk.utils;

import java.io.UnsupportedEncodingException;

public class EncodingUtils {

    /** The bytes of data in charset, or in the platform default when the charset is unknown. */
    public static byte[] getBytes(String data, String charset) {
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }
}
