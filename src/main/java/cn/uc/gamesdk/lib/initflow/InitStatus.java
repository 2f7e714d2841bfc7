/*
 * Lifecycle states shared by flows and tasks; toString returns the text given to each constant,
 * for example INITING prints as INITING.
 */
package cn.uc.gamesdk.lib.initflow;

public enum InitStatus {
    /**
     * 无
     */
    NONE("NONE"),
    /**
     * 未开始
     */
    UNSTART("UNSTART"),
    /**
     * 正在执行
     */
    INITING("INITING"),
    /**
     * 执行完毕
     */
    INITED("INITED");

    private String status;

    private InitStatus(String str) {
        status = str;
    }

    @Override
    public String toString() {
        return status;
    }
}
