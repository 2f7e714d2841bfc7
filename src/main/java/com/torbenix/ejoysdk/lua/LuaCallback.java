package com.torbenix.ejoysdk.lua;

/** Java code's callback for a call answered by Lua. */
public interface LuaCallback {
    void onResp(LuaResponse resp);
}
