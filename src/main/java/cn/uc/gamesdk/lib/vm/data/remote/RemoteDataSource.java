/*
 * Issues an asynchronous POST to a named service and wraps the reply in a RemoteResponse. load()
 * takes the service name and parameter list from a Remote annotation, which is either set
 * explicitly or found on the class hierarchy. It lets fill add each listed parameter to the
 * request and then posts it. The shared listener reports success or failure through onLoaded.
 */
package cn.uc.gamesdk.lib.vm.data.remote;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.network.SdkRequest;
import cn.uc.gamesdk.lib.vm.data.AsyncDataSource;
import cn.uc.gamesdk.lib.vm.data.annotation.Remote;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.AnnotateUtil;

import org.json.JSONObject;

@Deprecated
public class RemoteDataSource extends AsyncDataSource<RemoteResponse<JSONObject>> {
	
	/**
	 * Null until setAnnotation is called or a search succeeds. A failed search leaves it null, so
	 * the search runs again on every call.
	 */
	private Remote mAnnotation;
	private SdkRequest.Listener mRequestListener = new SdkRequest.Listener() {
		
		@Override
		public void onSuccess(JSONObject data) {
			RemoteDataSource.this.onLoaded(true, new RemoteResponse<JSONObject>(data));
		}
		
		@Override
		public void onFailed(int errorCode, String errMsg, JSONObject data) {
			RemoteDataSource.this.onLoaded(false, new RemoteResponse<JSONObject>(errorCode, errMsg, data));
		}
	};
	
	public void setAnnotation(Remote r) {
		mAnnotation = r;
	}
	
	private void trySearchRemoteAnnotation() {
		if (null == mAnnotation) {
			this.mAnnotation = AnnotateUtil.search(getClass(), RemoteDataSource.class, Remote.class);
		}
	}
	
	protected SdkRequest fillJson(SdkRequest request) {
		trySearchRemoteAnnotation();
		if (null != mAnnotation) {
			String[] params =  mAnnotation.params();
			if (null != params && params.length > 0) {
				for (String paramName : params) {
					fill(request, paramName);
				}
			}
		}
		return request;
	}
	
	protected String getService() {
		trySearchRemoteAnnotation();
		if (null != mAnnotation) {
			return mAnnotation.service();
		}
		return "";
	}
	
	//子类可以在这里加上自定义的内容
	protected void fill(SdkRequest request, String paramName) {
		// Only "sid" is handled here. Any other name reaches Check.d with false, so subclasses
		// override this method to supply their own parameters.
		if ("sid".equals(paramName)) {
			request.sid();
		} else {
			Check.d(false, "请在这自行添加" + paramName + "对应的参数获取");
		}
	}
	
	@Override
	public final boolean load() {
		String service = getService();
		if (TextUtils.isEmpty(service)) {
			throw new IllegalArgumentException(this.getClass().getName() + 
					"必须重写getService方法,或以Remote注解指定service名称");
		}
		// The request is only posted here, and true is returned at once. The result arrives later
		// through mRequestListener.
		this.mTask = fillJson(SdkRequest.thisService(service)).asyncPost(mRequestListener);
		return true;
	}
	
}
