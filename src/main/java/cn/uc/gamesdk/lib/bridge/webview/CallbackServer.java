package cn.uc.gamesdk.lib.bridge.webview;

import java.util.LinkedList;

public class CallbackServer {

    private static final String CLASS_NAME = "CallbackServer";

    /**
     * The list of JavaScript statements to be sent to JavaScript.
     */
    private LinkedList<String> javascript;

    /**
     * Constructor.
     */
    public CallbackServer() {
        this.javascript = new LinkedList<String>();
    }

    /**
     * Are there any JavaScript statements to execute?
     *
     * @return int size of the javascript array.
     */
    public int getSize() {
        synchronized (this) {
            return this.javascript.size();
        }
    }

    /**
     * Get the next JavaScript statement.
     *
     * @return String or null
     */
    public String getJavascript() {
        synchronized (this) {
            if (this.javascript.size() == 0) {
                return null;
            }
            return this.javascript.remove(0);
        }
    }

    /**
     * Add a JavaScript statement to the list.
     *
     * @param statement
     */
    public void sendJavascript(String statement) {
        synchronized (this) {
            this.javascript.add(statement);
        }
    }

}
