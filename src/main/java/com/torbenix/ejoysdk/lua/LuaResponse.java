package com.torbenix.ejoysdk.lua;

/** Lua's answer to a Java call: succ, the data (a JSON value), and on failure a code and message. */
public class LuaResponse {
    public boolean succ;
    public Object data;
    public int code;
    public String msg;

    public LuaResponse(boolean succ, Object data, int code, String msg) {
        this.succ = succ;
        this.data = data;
        this.code = code;
        this.msg = msg;
    }
}
