/*
 * Carries either a successful payload, or an error code and message together with an optional
 * payload, from a remote call.
 */
package cn.uc.gamesdk.lib.vm.data.remote;

@Deprecated
public class RemoteResponse<T> {

	public boolean mSucc;
	public int mErrorCode;
	public String mErrMsg;
	public T mObject;
	
	public RemoteResponse(T data) {
		this.mObject = data;
		mSucc = true;
	}
	
	public RemoteResponse(int errorCode, String errMsg, T data) {
		this.mErrorCode = errorCode;
		this.mErrMsg = errMsg;
		this.mObject = data;
		mSucc = false;
	}
	
	public boolean success() {
		return mSucc;
	}
}
