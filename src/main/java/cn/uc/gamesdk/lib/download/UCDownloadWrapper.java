/*
 * Thin adapter over the download library's manager singleton: the constructor initializes it with
 * fixed app parameters, and each method forwards a task id to it. updateTaskInfo translates the
 * engine's numeric task status into the SDK's Status values. startTask with a DownTaskInfo wraps
 * the plain start with a per-URL content-type blacklist from system config and an HTTPS source.
 * Results are the engine's integer codes, compared against ResultCode.
 */
package cn.uc.gamesdk.lib.download;

import android.text.TextUtils;

import cn.uc.downloadlib.inner.IUCDownloadManager;
import cn.uc.downloadlib.inner.UCDownloadManager;
import cn.uc.downloadlib.inner.parameter.Constant;
import cn.uc.downloadlib.inner.parameter.GetTaskId;
import cn.uc.downloadlib.inner.parameter.InitParam;
import cn.uc.downloadlib.inner.parameter.ServerResourceParam;
import cn.uc.downloadlib.inner.parameter.TaskInfo;
import cn.uc.downloadlib.inner.parameter.TaskParam;
import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.download.DownStatusInfo.Status;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.List;
import java.util.Map;

/**
 * @desc UC引擎下载管理类
 */
public class UCDownloadWrapper {
	private static final String CLASS_NAME = UCDownloadWrapper.class.getSimpleName();

	private static final String DOWN_APP_KEY = "YOUR_DOWN_APP_KEY"; // 该Key值用于UC下载引擎授权

	private final IUCDownloadManager mDM;

	public UCDownloadWrapper() {
		mDM = UCDownloadManager.getInstance();
		// Every wrapper instance calls init on the shared manager, and the init result is
		// discarded.
		init();
	}

	private int init() {
		InitParam initParam = new InitParam();
		initParam.mAppKey = DOWN_APP_KEY;
		initParam.mAppName = "9game_sdk";
		initParam.mAppVersion = CommonConst.CLIENT_PARAM_KEY_VE;
		initParam.mPartnerId = "0";
		return mDM.init(AppContextHelper.appContext(), initParam);
	}

	/**
	 * 关闭下载引擎
	 */
	public int shutdown() {
		return mDM.uninit();
	}

	/**
	 * 往引擎中创建下载任务
	 * @param taskParam
	 * @param outTaskId
	 * @return
	 */
	public int createTask(TaskParam taskParam, GetTaskId outTaskId) {
		return mDM.createTask(taskParam, outTaskId);
	}

	/**
	 * @desc 根据TaskId取消下载任务
	 * @param tId 任务Id
	 * @return
	 */
	public int cancelTask(long tId) {
		// Stops, resets and releases the task in that order, ignoring each result, and always
		// reports Success.
		stopTask(tId);
		mDM.resetTask(tId);
		mDM.releaseTask(tId);
		
		return ResultCode.Success;
	}

	/**
	 * 往引擎中增加下载任务
	 * @param info
	 * @param tId
	 * @return
	 */
	public int startTask(DownTaskInfo info, long tId) {
		// The blacklist is set before the start and the HTTPS source is added after it; the HTTPS
		// result does not affect the returned code.
		setBlackList(info.getUrl(), tId);
		int rst = startTask(tId);

		addHttpsUrl(info.getHttpsUrl(), tId);
		return rst;
	}

	/**
	 * 往引擎中增加下载任务
	 * @param tId 任务ID
	 * @return
	 */
	public int startTask(long tId) {
		return mDM.startTask(tId);
	}

	/**
	 * 停止指定的下载任务
	 * @param tId 任务ID
	 * @return
	 */
	public int stopTask(long tId) {
		return mDM.stopTask(tId);
	}

	/**
	 * 为下载任务添加https的下载资源
	 * @param httpsUrl 服务端返回的https url
	 * @param tId TaskId
	 * @return 返回10000表示成功，反之，表示失败
	 */
	public int addHttpsUrl(String httpsUrl, long tId) {
		int rst = ResultCode.Success;
		// An empty HTTPS URL returns ParamInvalid without calling the engine; startTask ignores
		// this result.
		if (TextUtils.isEmpty(httpsUrl)) {
			rst = ResultCode.ParamInvalid;
			return rst;
		}
		ServerResourceParam param = new ServerResourceParam();
		param.mUrl = httpsUrl;
		param.mResType = Constant.ResourceType.RES_TYPE_HTTPS;

		rst = mDM.addServerResource(tId, param);

		return rst;
	}

	/**
	 * 获取任务信息
	 * @param tId      任务ID
	 * @param dInfo    输出的任务信息
	 */
	public int updateTaskInfo(long tId, DownStatusInfo dInfo) {
		if (dInfo == null) {
			return ResultCode.ParamInvalid;
		}

		TaskInfo info = dInfo.getTaskInfo();
		// The engine fills the TaskInfo owned by dInfo in place, so byte counts and size change
		// even when the status code is not recognized.
		int rst = mDM.getTaskInfo(tId, info);

		Status status = null;
		switch (info.mTaskStatus) {
		// 表示正在下载
		case 1:
			status = Status.DOWNLOADING;
			break;
		// 表示已经下载完成
		case 2:
			status = Status.FINISHED;
			break;
		// 表示下载失败
		case 3:
			status = Status.STOPPED;
			break;
		// 表示暂停中
		case 4:
			status = Status.PAUSED;
			break;
		// 其他状态不更新
		default:
			break;
		}
		
		// An unrecognized code leaves the previous status in place rather than clearing it.
		if (status != null) {
			dInfo.updateStatus(status);
		}
		return rst;
	}

	/**
	 * @desc 匹配下载任务的文件类型，从而判断是否加入到cdn挂接的黑名单中
	 * @param url
	 * @param tId
	 */
	public void setBlackList(String url, long tId) {
		// 判断是否在黑名单中，添加CDN挂接黑名单
		Map<String, List<String>> rules = SystemConfig.instance().getCollection("downloadContentTypeBlackList", new TypeToken<Map<String, List<String>>>(){}.getType());
		// Builds a matcher from the config's downloadContentTypeBlackList collection and passes
		// the engine only the content types it returns for this URL.
		DownloadContentTypeBlackList blackList = new DownloadContentTypeBlackList(rules);
		List<String> listType = blackList.match(url);
		if (CollectionUtil.isEmpty(listType)) {
			UCLog.debug(CLASS_NAME, "setBlackList", "没有匹配的黑名单,不做设置");
			return;
		}
		mDM.setContentTypeBlacklist(tId, listType);
	}

	/**
	 * @desc 获取性能、网络流量数据
	 * @param tId      任务ID
	 * @param outMap   输出的统计数据
	 */
	public void getTaskStat(long tId, Map outMap) {
		// outMap is filled in place; SdkDownloadService treats an empty map as having no
		// statistics.
		mDM.getTaskStat(tId, outMap);
	}

	/**
	 * @desc UC下载引擎返回接口的错误码
	 */
	public static class ResultCode {
		// 操作成功
		static final int Success = 10000;

		// 任务已存在
		static final int TaskExist = 10003;

		// 传递参数无效
		static final int ParamInvalid = 10008;
	}
}
