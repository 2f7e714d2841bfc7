/*
 * Copies byte and character streams until they are exhausted, reads a whole stream into a String,
 * and closes streams while logging instead of throwing on close failures. Every convenience
 * overload funnels into the two buffered io loops, passing -1 to mean the default buffer size.
 * readText wraps a byte stream in a reader and drains it into a StringWriter. No method here
 * closes the streams it is given, so callers pair these calls with close.
 */
package cn.uc.gamesdk.util;

import cn.uc.gamesdk.log.LogLocal;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtil {
	/**
	 * That is 8 KiB: byte copies use it as is, while char copies halve it to 4096 chars, which is
	 * again 8 KiB of char storage.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
	final static private String TAG = "StreamUtil";

	/**
	 * A null argument is ignored, and an IOException from close is logged rather than rethrown, so
	 * this can sit in a finally block without hiding an earlier exception.
	 */
	public static final void close(Closeable closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (IOException e) {
				LogLocal.w(TAG,"close","",e);
			}
	}

	public static void io(InputStream in, OutputStream out) throws IOException {
		io(in, out, -1);
	}

	public static void io(InputStream in, OutputStream out, int bufferSize)
			throws IOException {
		// Only -1 selects the default; any other value is used unchanged.
		if (bufferSize == -1)
			bufferSize = DEFAULT_BUFFER_SIZE;
		byte[] buffer = new byte[bufferSize];

		for (;;) {
			int amountRead = in.read(buffer);
			// A negative count means end of stream; partial reads just write what arrived and
			// loop, so the copy blocks whenever the input blocks.
			if (amountRead < 0) {
				break;
			}
			out.write(buffer, 0, amountRead);
		}
	}

	public static void io(Reader in, Writer out) throws IOException {
		io(in, out, -1);
	}

	public static void io(Reader in, Writer out, int bufferSize)
			throws IOException {
		if (bufferSize == -1)
			bufferSize = DEFAULT_BUFFER_SIZE >> 1;
		char[] buffer = new char[bufferSize];

		for (;;) {
			int amountRead = in.read(buffer);
			if (amountRead < 0) {
				break;
			}
			out.write(buffer, 0, amountRead);
		}
	}

	public static String readText(InputStream input) throws IOException {
		return readText(input, null, -1);
	}

	public static String readText(InputStream input, String encoding)
			throws IOException {
		return readText(input, encoding, -1);
	}

	public static String readText(InputStream input, String encoding,
			int bufferSize) throws IOException {
		// A null encoding falls back to the platform default charset, while an unknown charset
		// name makes the InputStreamReader constructor throw UnsupportedEncodingException.
		return readText(encoding == null ? new InputStreamReader(input) :
			new InputStreamReader(input, encoding), bufferSize);
	}

	public static String readText(Reader input) throws IOException {
		return readText(input, -1);
	}

	public static String readText(Reader input, int bufferSize) throws IOException {
		StringWriter output = new StringWriter();
		io(input, output, bufferSize);
		return output.toString();
	}

}
