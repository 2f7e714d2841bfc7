package cn.uc.gamesdk.utils.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import cn.uc.gamesdk.utils.security.Base64;

public class GzipUtil {

    /** Gzips the UTF-8 bytes of str and returns them as Base64 text, fit for a JSON field. */
    public static String compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(str.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encode(out.toByteArray());
    }
}
