package cn.uc.gamesdk.utils.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.uc.gamesdk.utils.stream.StreamUtil;

/** Digests as lower-case hex; null when the input is null or cannot be read. */
public class SecurityUtil {

    public static String md5(String text) {
        return text == null ? null : md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        return data == null ? null : hex(digest("MD5").digest(data));
    }

    /** Reads the stream to its end and closes it. */
    public static String md5(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            MessageDigest md = digest("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtil.close(in);
        }
    }

    public static String getFileMD5(File file) {
        try {
            return md5(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static String sha1(String text) {
        return text == null ? null : hex(digest("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
