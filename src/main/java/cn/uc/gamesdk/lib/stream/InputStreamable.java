/*
 * Something that can be opened for reading.
 */
package cn.uc.gamesdk.lib.stream;

import java.io.InputStream;

public interface InputStreamable {
    InputStream toInputStream();
}
