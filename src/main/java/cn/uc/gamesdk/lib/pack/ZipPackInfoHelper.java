/*
 * Reads the channel id a packer wrote into the APK's zip comment. The comment is either m9-encoded
 * (it starts with "m9"; byte 3 gives the version) or AES-encrypted with AESUtil's key; the result
 * names which of the three it was. An APK without a comment gives FROM_UNKNOW and "".
 */
package cn.uc.gamesdk.lib.pack;

import android.util.Pair;

import cn.uc.gamesdk.lib.log.ResultCode.ParseApkChannelId;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.lib.security.m9.M9Coder;
import cn.uc.gamesdk.lib.security.m9.M9Util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ZipPackInfoHelper {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    public static Pair<ParseApkChannelId, String> readCH(String apkPath) throws IOException {
        byte[] comment = readComment(apkPath);
        if (comment == null || comment.length == 0) {
            return Pair.create(ParseApkChannelId.FROM_UNKNOW, "");
        }
        String ch;
        ParseApkChannelId from;
        if (M9Coder.isEncoded(comment)) {
            M9Coder.SVersion ver = comment.length > 3 ? M9Coder.parseVersionOfSkey(comment) : M9Coder.SVersion.UNKONW;
            ch = M9Util.decryptM9BySKey(comment, ver);
            from = ver == M9Coder.SVersion.V10 ? ParseApkChannelId.FROM_ZIP_COMMENT_M9_V10
                    : ParseApkChannelId.FROM_ZIP_COMMENT_M9_V5;
        } else {
            ch = AESUtil.decrypt(comment);
            from = ParseApkChannelId.FROM_ZIP_COMMENT_AES;
        }
        return Pair.create(from, ch == null ? "" : ch.trim());
    }

    /** The comment of the zip's end-of-central-directory record, found by scanning back from the end. */
    private static byte[] readComment(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long length = file.length();
            int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
            byte[] buf = new byte[tail];
            file.seek(length - tail);
            file.readFully(buf);
            for (int i = tail - EOCD_SIZE; i >= 0; i--) {
                if (le(buf, i, 4) == EOCD_SIGNATURE) {
                    int commentLen = le(buf, i + 20, 2);
                    if (i + EOCD_SIZE + commentLen != tail) {
                        continue;
                    }
                    byte[] comment = new byte[commentLen];
                    System.arraycopy(buf, i + EOCD_SIZE, comment, 0, commentLen);
                    return comment;
                }
            }
            return null;
        } finally {
            file.close();
        }
    }

    private static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int k = n - 1; k >= 0; k--) {
            v = (v << 8) | (b[off + k] & 0xff);
        }
        return v;
    }
}
