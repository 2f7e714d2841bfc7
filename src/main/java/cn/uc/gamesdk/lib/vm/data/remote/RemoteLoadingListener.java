package cn.uc.gamesdk.lib.vm.data.remote;

import org.json.JSONObject;

import cn.uc.gamesdk.lib.vm.data.iface.ILoadingListener;

/**
 * RemoteDataSource 的加载监听。
 */
public interface RemoteLoadingListener extends ILoadingListener<RemoteResponse<JSONObject>> {
}
