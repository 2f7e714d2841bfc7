package cn.dallevan.aclog.aclog;

/**
 * One stored log row: its id and encrypted content.
 */
public class StatInfo {

    public int id;
    public byte[] content;
}
