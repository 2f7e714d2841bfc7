/*
 * Links login result handlers into a chain. Each handler is registered as the next of the handler
 * passed to its constructor. onSuccess and onFailed walk backwards through earlier handlers until
 * one returns true. onNextSuccess and onNextFailed walk forwards instead: each handler first
 * blocks the backward walk, runs its own logic, and passes the event on only if it did not claim
 * it.
 */
package cn.uc.gamesdk.account.response;

/**
 * 提供消息传递机制
 * 
 * 
 */
public abstract class ResponseHandler implements IResponseContext {
    protected ResponseHandler mPrevHandler;
    protected ResponseHandler mNextHandler;
    /**
     * Set only by the forward-walk methods and never cleared, so once a handler has been reached
     * forwards, its plain onSuccess and onFailed no longer reach earlier handlers.
     */
    private boolean mBreakPrevChain;

    /**
     * The constructor links the chain, so handlers must be built in order, each given the one
     * built before it.
     */
    public ResponseHandler(ResponseHandler prevHandler) {
        mPrevHandler = prevHandler;
        if (mPrevHandler != null) {
            mPrevHandler.setNext(this);
        }
    }

    protected void setNext(ResponseHandler nextHandler) {
        mNextHandler = nextHandler;
    }

    public ResponseHandler getNextHandler() {
        return mNextHandler;
    }

    /**
     * 如果当前如果处理了消息，返回true，那么后续将不会再被通知
     */
    public boolean onSuccess() {
        // While the backward walk is blocked, the base handler claims nothing and returns false.
        if (mBreakPrevChain) {
            return false;
        }
        return (mPrevHandler != null) && mPrevHandler.onSuccess();
    }

    public boolean onFailed(int err, String cause) {
        if (mBreakPrevChain) {
            return false;
        }
        return (mPrevHandler != null) && mPrevHandler.onFailed(err, cause);
    }

    public boolean onNextSuccess() {
        // The flag is set before onSuccess so that a subclass calling super.onSuccess does not
        // notify earlier handlers that were already notified on the forward pass.
        mBreakPrevChain = true;
        if (onSuccess()) {
            return true;
        }
        // Continues forward only when this handler did not claim the event. The end of the chain
        // returns false.
        return (mNextHandler != null) ? mNextHandler.onNextSuccess() : false;
    }

    public boolean onNextFailed(int err, String cause) {
        mBreakPrevChain = true;
        if (onFailed(err, cause)) {
            return true;
        }
        return (mNextHandler != null) ? mNextHandler.onNextFailed(err, cause)
                : false;
    }
}
