package cn.uc.gamesdk.account.brand.iface;

import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.open.UCCallbackListener;

/**
 * 游戏中心信息处理策略类，各个品牌依据自身情况对此进行实现
 * 
 *
 */
public interface IGameCenterStrategy {
	/**
	 * 检测登录视图时提取拉起信息
	 * 
	 * @param pListener
	 */
	void extractPullUpInfo(UCCallbackListener<PullUpInfo> pListener);

	/**
	 * 拉起信息获取后选择登录方式
	 * 
	 * @param pInfo
	 */
	void selectLogin(PullUpInfo pInfo);

	/**
	 * 自动登录前是否需要检测网络,查看游戏是否需要检测网络情况依据此项判断
	 * 
	 * @return
	 */
	boolean needCheckNetworkBeforeLogin();

	/**
	 * 是否需要上传特权
	 * 
	 * @return
	 */
	boolean needUploadPrivilege();

}
