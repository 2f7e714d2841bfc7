package cn.uc.gamesdk.utils.security;

/**
 * Standard Base64 without line breaks. decode reports bad input with the checked
 * Base64DecoderException, so callers must handle it.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        if (text == null) {
            throw new Base64DecoderException("null input");
        }
        return decode(text.getBytes());
    }

    public static byte[] decode(byte[] data) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
