/*
 * Loads a remote value by posting one SDK request. The caller supplies a Param holding the service
 * name, the payload, optional headers and an opaque pass-through object. load() builds the
 * SDKHttpRequest from it, keeps it in mTask and returns the posted Response.
 */
package cn.uc.gamesdk.lib.network.protocol;

import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;
import cn.uc.gamesdk.lib.vm.data.remote.RemotePropertySource;
import cn.uc.gamesdk.utils.base.Check;

import java.util.HashMap;
import java.util.Map;

public class SDKServerData extends RemotePropertySource<Response, SDKServerData.Param> {
	public SDKServerData() {
		super();
	}

	public SDKServerData(Priority priority) {
		super(priority);
	}

	@Override
	protected Response load() {
		Param p = getParam();
		// Without a Param there is nothing to send, so load returns null instead of posting.
		if (p == null) {
			Check.d(false);
			return null;
		}
		
		SDKHttpRequest task = SDKHttpRequest.thisService(p.mService).jsonData(p.mData).headerData(p.mHeaderData);
		mTask = task;
		return task.post();
	}

	/**
	 * Unchecked cast: T must match the type passed as passThroughParam, or a ClassCastException
	 * appears where the result is used.
	 */
	public <T> T getPassThroughParam() {
		return (T) getParam().mPassThrough;
	}

	public static Param createParam(String service, Object data, Object passThroughParam) {
		return new Param(service, data, passThroughParam);
	}

	public static Param createParam(String service, Object data) {
		return new Param(service, data, null);
	}

	public static class Param implements AsyncPropertySource.LoadingParam {
		private String mService;
		private Object mData;
		private Object mPassThrough;

		private Map<String, String> mHeaderData = new HashMap<String, String>();
		
		public Param(String service, Object data, Object passThrough) {
			mService = service;
			mData = data;
			mPassThrough = passThrough;
		}

		/**
		 * Replaces the default empty map instead of merging into it, so a second call discards the
		 * headers from the first.
		 */
		public void addHeaders(Map<String, String> map) {
			mHeaderData = map;
		}

		@Override
		public Object data() {
			return mData;
		}
	}
}
