/*
 * Compresses and decompresses data in gzip format, either between byte arrays or between streams,
 * copying through a 1024-byte buffer. The byte-array versions wrap the data in in-memory streams,
 * call the stream version, and return whatever ended up in the output. An IOException is logged
 * and not thrown, so the caller can get partial or empty output with no error.
 */
package cn.uc.gamesdk.util;

import cn.uc.gamesdk.log.LogLocal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 说明：GZip格式压缩解压工具类
 */
public class GZipUtil {

    private static final int MAX_BUFFER = 1024;
	private static final String TAG = "GZipUtil";

    /**
     * 压缩数据
     *
     * @param data
     * @return
     */
    public static byte[] compress(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // On failure nothing is thrown, so compressByte may be empty or truncated.
        compress(bais, baos);

        byte[] compressByte = baos.toByteArray();

        StreamUtil.close(baos);
        StreamUtil.close(bais);

        return compressByte;
    }

    /**
     * 压缩数据流
     *
     * @param is
     * @param os
     */
    public static void compress(InputStream is, OutputStream os) {
        GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(os);
			int count;
			byte data[] = new byte[MAX_BUFFER];
			while ((count = is.read(data)) != -1) {
				gos.write(data, 0, count);
			}

			// finish writes the gzip trailer; without it the output cannot be fully decompressed.
			gos.finish();
			gos.flush();

			// Closing the gzip stream also closes the caller's output stream, but the input stream is
			// left open for the caller.
			StreamUtil.close(gos);
		} catch (IOException e) {
			LogLocal.w(TAG, "compress", "", e);
			StreamUtil.close(gos);
		}
    }

    /**
     * 解压数据
     *
     * @param data
     * @return
     */
    public static byte[] decompress(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        decompress(bais, baos);
        data = baos.toByteArray();

        StreamUtil.close(baos);
        StreamUtil.close(bais);

        return data;
    }

    /**
     * 解压数据流
     *
     * @param is
     * @param os
     */
    public static void decompress(InputStream is, OutputStream os) {
        GZIPInputStream gis = null;
		try {
			gis = new GZIPInputStream(is);
			int count;
			byte data[] = new byte[MAX_BUFFER];
			while ((count = gis.read(data)) != -1) {
				os.write(data, 0, count);
			}
			// Closing the gzip stream also closes the caller's input stream; the output stream is
			// left open.
			StreamUtil.close(gis);
		} catch (IOException e) {
			LogLocal.w(TAG, "decompress", "", e);
			StreamUtil.close(gis);
		}
    }
}
