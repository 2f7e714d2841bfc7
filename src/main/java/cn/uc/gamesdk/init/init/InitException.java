/*
 * Thrown by an init task to abort initialization; InitializingProcessor reports msg and initError
 * to the init caller.
 */
package cn.uc.gamesdk.init.init;

import cn.uc.gamesdk.init.ctrls.InitError;

public class InitException extends RuntimeException {
    public final int code;
    public final String msg;
    public final InitError initError;

    public InitException(int code, String msg, InitError initError) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.initError = initError;
    }
}
