package com.torbenix.ejoysdk;

/**
 * Hands Lua's output to the page's JS.
 */
public interface JSHandler {
    void sendToJS(String data);
}
