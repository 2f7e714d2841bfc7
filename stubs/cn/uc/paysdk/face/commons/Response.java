/*
 * Stand-in for the UC pay SDK's success result (billing; no published artifact): a type (101 and
 * 103 mean paid), a message and the result data.
 */
package cn.uc.paysdk.face.commons;

public class Response {
    private final int type;
    private final String data;
    private String message;

    public Response(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }
}
