package cn.uc.gamesdk.utils.stream;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class StreamUtil {

    /** Closes quietly; null is ignored. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static String readText(InputStream in) throws IOException {
        return readText(in, "UTF-8");
    }

    /** Reads the stream to its end as text in the charset; the stream is not closed. */
    public static String readText(InputStream in, String charset) throws IOException {
        return new String(toByteArray(in), charset);
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        io(in, out);
        return out.toByteArray();
    }

    /** Copies in to out until in ends. */
    public static void io(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    public static InputStream createInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    public static OutputStream createOutputStream(String path, boolean append) throws IOException {
        return new FileOutputStream(new File(path), append);
    }

    /**
     * Reads an Android string-resource XML (&lt;string name="k"&gt;v&lt;/string&gt;) into map.
     * False when the stream is null or not such XML.
     */
    public static boolean XMLToStringMap(Map<String, String> map, InputStream in) {
        if (in == null) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.nextText();
                    if (name != null) {
                        map.put(name, value);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
