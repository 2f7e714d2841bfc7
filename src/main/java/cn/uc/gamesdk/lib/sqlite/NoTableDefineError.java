/*
 * Checked exception that Relation throws when a class has no TableName annotation.
 */
package cn.uc.gamesdk.lib.sqlite;

public class NoTableDefineError extends Exception {
    private static final long serialVersionUID = 1L;

    public NoTableDefineError() {
    }

    public NoTableDefineError(String detailMessage) {
        super(detailMessage);
    }
}
