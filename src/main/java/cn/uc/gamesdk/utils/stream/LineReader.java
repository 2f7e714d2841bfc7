package cn.uc.gamesdk.utils.stream;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** Reads a UTF-8 text file line by line. */
public class LineReader {

    public interface Callback {
        /** lineNum starts at 1; returning true stops the reading. */
        boolean onLine(String line, int lineNum);
    }

    /** False when the file cannot be read. */
    public boolean read(String path, Callback callback) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            int num = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                if (callback.onLine(line, ++num)) {
                    break;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtil.close(reader);
        }
    }
}
