/*
 * Holds the decoded reply of a SimpleRequest: a state object with a code and message, a data
 * string and the request id, mapped from JSON by their @Key names. makeResponse builds the same
 * shape locally for failures that never produced a parsed reply.
 */
package cn.uc.gamesdk.network;

import cn.uc.gamesdk.network.params.Params;

public class SimpleResponse extends Params {
    public final static int SUCCESS = 1;

    /**
     * 系统用户SDK错误码...
     */
    public final static int ERR_SYSTEM = 999;
    public final static int ERR_PARAMS = 10;
    
    public final static int ERR_NETWORK = 99;

    @Key(value = "state")
    StateParams state;

    @Key(value = "data")
    String data;

    @Key(value = "id")
    long id;

    /**
     * state must be set, either from a parsed "state" object or by makeResponse, otherwise these
     * getters throw NullPointerException.
     */
    public int getCode() {
        return state.code;
    }

    /**
     * Only code 1 counts as success. Every other code, including the locally made negative ones,
     * is a failure.
     */
    public boolean isSucc() {
        return SUCCESS == state.code;
    }

    public String getData() {
        return data;
    }

    /**
     * 错误码...
     */
    public final static int ERR_SECURITY = -999;
    public final static int ERR_UNKNOWN = -9999;

    public static SimpleResponse makeResponse(int errorCode, String errorMsg) {
        SimpleResponse response = new SimpleResponse();
        response.state = new StateParams();
        response.state.code = errorCode;
        response.state.msg = errorMsg;
        return response;
    }

    public static class StateParams extends Params {
        @Key(value = "code")
        int code;

        @Key(value = "msg")
        String msg;

        public StateParams() {
            msg = "";
        }
    }

    public SimpleResponse() {
        data = "";
    }

    @Override
    public String toString() {
        return this.toJsonObject().toString();
    }

}
