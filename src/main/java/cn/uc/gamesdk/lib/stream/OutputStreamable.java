/*
 * Something that can be opened for writing, from the start or appending.
 */
package cn.uc.gamesdk.lib.stream;

import java.io.OutputStream;

public interface OutputStreamable {
    OutputStream toOutputStream();

    OutputStream toAppendOutputStream();
}
