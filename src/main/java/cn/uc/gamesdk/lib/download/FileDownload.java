/*
 * Starts a file download through SdkDownloadManager and passes its events to listeners. start()
 * checks that the target folder exists and can be written to, then builds a TaskParam, optionally
 * with anti-hijack data, and creates a task. A new task is recorded in a static URL-to-id map,
 * registered with this instance as its callback, and started. If a task already exists for the
 * same URL, this instance is instead linked to the callback that owns that task, so events also
 * fan out to it. Stop and fail events notify the primary and linked listeners, unlink this
 * instance from its parent, and drop the URL entry.
 */
package cn.uc.gamesdk.lib.download;

import cn.uc.downloadlib.inner.parameter.Constant;
import cn.uc.downloadlib.inner.parameter.GetTaskId;
import cn.uc.downloadlib.inner.parameter.ServerResourceParam;
import cn.uc.downloadlib.inner.parameter.TaskParam;
import cn.uc.downloadlib.inner.parameter.TaskParamExtra;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.brivovia.IDownloadCallback;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.net.UrlHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileDownload implements IDownloadCallbackDecorator,
        IDownloadCallback{

    /**
     * Uses the runtime class, so log lines from a subclass carry the subclass name.
     */
    protected final String CLASS_NAME = this.getClass().getSimpleName();

    /**
     * Primary listener. It may be null, and every forwarding method checks for that.
     */
    protected IDownloadCallback downloadCallback;
    private String mFolder;
    private String mFileName;

    private String mUrl;

    /**
     * Set through setAntiHijackInfo before start(). It is read when the task parameters are built
     * and again after the task starts, for the HTTPS source.
     */
    private AntiHijackWrapper antiHijackInfo;

    /**
     * 通过url获取downloadID的map，用来去重. key:url,value:downloadID
     */
    private static final Map<String, Long> mTaskURLDownloadIDMap = Collections
            .synchronizedMap(new HashMap<String, Long>());

    /**
     * 链接在本实例的回调 用于某个下载顶掉本实例后, 将回调关联
     */
    private Set<IDownloadCallback> mCallbackLink;
    /**
     * 父回调 本实例被另一个下载顶掉后，该父回调缓存
     */
    private IDownloadCallback mParentCallback;

    /**
     * 启动下载
     *
     * @param url      下载的url
     * @param folder   保存到的文件夹
     * @param fileName 保存的文件名
     * @return downloadId
     */
    public long start(String url, String folder, String fileName) {
        UCLog.debug(CLASS_NAME, "start", "url:" + url + " folder:" + folder
                + " fileName:" + fileName);

        // A null URL returns -1 at once, with no callback.
        if (url == null) {
            return -1L;
        }

        // Short-circuit order matters: canRWFile runs only if ensureFile succeeds, and ensureFile
        // is the step that sets mFolder and mFileName, which are used below.
        boolean isFileOk = ensureFile(folder, fileName, url) && canRWFile(mFolder, url);

        // mUrl is assigned before the failure branch, so the URL-map removal inside onFail acts on
        // this URL.
        mUrl = url;
        long downLoadId;
        if (!isFileOk) {
            downLoadId = -100L;
            UCLog.warn(CLASS_NAME, "start", "文件创建失败");
            // Listeners get status 30000 for this preparation failure, and the caller gets -100 as
            // the id.
            onFail(downLoadId, 30000);
            return downLoadId;
        }
        TaskParam taskParam = new TaskParam();
        // The folder is passed with a trailing separator, for example "/sdcard/dl" becomes
        // "/sdcard/dl/".
        taskParam.mFilePath = mFolder + File.separator;
        taskParam.mUrl = url;
        // 文件名
        taskParam.mFileName = mFileName;

        GetTaskId getTaskId = new GetTaskId();

        SdkDownloadManager sdkDownloadManager = SdkDownloadManager
                .getInstance();

        // The anti-hijack extra must be attached before createTask, because it travels inside
        // taskParam.
        setAntiHijackIfNeed(taskParam);

        int createResult = sdkDownloadManager.createTask(taskParam, getTaskId);
        // createTask fills in getTaskId, and that id is returned even when creation did not
        // succeed.
        downLoadId = getTaskId.getTaskId();

        dispatchCreateResult(createResult, downLoadId, taskParam);
        return downLoadId;
    }

    /**
     * 根据创建任务的结果做对应的后续工作(如回调失败，关联同一任务的回调...)
     */
    private void dispatchCreateResult(int createResult, long downLoadId,
                                      TaskParam taskParam) {
        UCLog.debug(CLASS_NAME, "dispatchCreateResult",
                "createResult:" + SdkDownloadErrorMsg.getInstance().getMsg(
                        createResult));
        switch (createResult) {
            // Duplicate URL: the id in this instance is not used. The id stored for mUrl looks up
            // the callback already registered for the running task. If that callback is a
            // decorator, this instance is linked to it and receives its start, progress, stop and
            // fail events.
            case 10003:
                // 任务已经存在 下载地址有用，下载ID无用
                long downloadIDByUrl = getDownloadIDByUrl(mUrl);
                UCLog.debug(CLASS_NAME, "dispatchCreateResult", "下载任务已经存在,DownloadID:" + downloadIDByUrl);
                IDownloadCallback realCallback = SdkDownloadManager.getInstance().getCallbackByDownloadID(downloadIDByUrl);
                if (realCallback instanceof IDownloadCallbackDecorator) {
                    ((IDownloadCallbackDecorator) realCallback).decorate(this);
                }
                break;

            // For a new task, the URL is recorded first so that later starts of the same URL can
            // find it. The blacklist is applied before startTask, while the download type and the
            // HTTPS source are set after it.
            case 10000:// 创建任务成功
                synchronized (mTaskURLDownloadIDMap) {
                    mTaskURLDownloadIDMap.put(mUrl, downLoadId);
                }

                setContentTypeBlacklist(downLoadId);
                startDownload(taskParam, downLoadId);
                setDownloadType(downLoadId);
                setHttpsUrl(downLoadId);
                break;
            default:
                // Any other result code is passed to listeners as the failure status.
                onFail(downLoadId, createResult);
                break;
        }
    }

    private long getDownloadIDByUrl(String url) {
        Long downloadIDByUrl;
        synchronized (mTaskURLDownloadIDMap) {
            downloadIDByUrl = mTaskURLDownloadIDMap.get(url);
        }
        // An unmapped URL yields -1.
        return downloadIDByUrl == null ? -1 : downloadIDByUrl;
    }

    private void startDownload(TaskParam taskParam, long downLoadId) {
        SdkDownloadManager sdkDownloadManager = SdkDownloadManager
                .getInstance();

        // The callback is registered before startTask so that the first events already reach this
        // instance.
        sdkDownloadManager.setCallback(downLoadId, this);
        sdkDownloadManager.startTask(downLoadId);
    }

    /**
     * 下载内容黑名单
     */
    private void setContentTypeBlacklist(long downLoadId) {
        // The anonymous TypeToken subclass keeps the generic Map<String, List<String>> type, so
        // the config value can be turned into that shape.
        Type type = new TypeToken<Map<String, List<String>>>() {
        }.getType();
        Map<String, List<String>> rules = SystemConfig.instance().getCollection("downloadContentTypeBlackList", type);
        DownloadContentTypeBlackList downloadContentTypeBlackList = new DownloadContentTypeBlackList(rules);
        List<String> matcherListByURL = downloadContentTypeBlackList.match(mUrl);
        // Nothing is sent to the manager when no rule matches mUrl, or when match returns null.
        if (CollectionUtil.isEmpty(matcherListByURL)) {
            UCLog.debug(CLASS_NAME, "setContentTypeBlacklist", "没有匹配的黑名单,不做设置");
            return;
        }
        SdkDownloadManager.getInstance().setContentTypeBlacklist(downLoadId, matcherListByURL);
    }

    /**
     * 设置防劫持所需的数据
     */
    private void setAntiHijackIfNeed(TaskParam taskParam) {
        // A missing config key falls back to 1, which means on. Any value other than 1 turns the
        // feature off.
        int antiHijackSwitch = SystemConfig.instance().get("antiHijackSwitch", Integer.valueOf(1)).intValue();
        boolean antiHijackInfoSwitch = antiHijackSwitch == 1;
        UCLog.debug(CLASS_NAME, "setAntiHijackIfNeed", "防劫持下载开关:" + (antiHijackInfoSwitch ? "开启" : "关闭"));
        if (!antiHijackInfoSwitch) {
            return;
        }

        if (null == antiHijackInfo) {
            return;
        }

        TaskParamExtra taskParamExtra = antiHijackInfo.antiHijack;
        if (taskParamExtra == null) {
            return;
        }

        // These values overwrite fields on the TaskParamExtra object held by the wrapper itself,
        // so later reads through antiHijackInfo see them too.
        taskParamExtra.hashSize = 10;
        taskParamExtra.packageId = GameData.instance().gameID();
        taskParam.setParamExtra(taskParamExtra);
        UCLog.debug(CLASS_NAME, "setAntiHijackIfNeed", "设置防劫持信息" + "fileSize:"
                + taskParamExtra.fileSize + " headMd5:"
                + taskParamExtra.headMd5 + " tailCrc:"
                + taskParamExtra.tailCrc + " contentType:"
                + taskParamExtra.contentType + " downloadId:"
                + taskParamExtra.downloadId + " gameId:"
                + taskParamExtra.packageId + " hashSize:"
                + taskParamExtra.hashSize);
    }

    private void setHttpsUrl(long downLoadId) {
        UCLog.debug(CLASS_NAME, "setAntiHijackIfNeed", "");
        // This check does not depend on antiHijackSwitch. A wrapper with an httpsUrl always adds
        // that URL as an extra HTTPS source for the task.
        if (null != antiHijackInfo && null != antiHijackInfo.httpsUrl) {
            UCLog.debug(CLASS_NAME, "setAntiHijackIfNeed",
                    " httpsUrl:" + antiHijackInfo.httpsUrl);
            ServerResourceParam serverResourceParam = new ServerResourceParam();
            serverResourceParam.mUrl = antiHijackInfo.httpsUrl;
            serverResourceParam.mResType = Constant.ResourceType.RES_TYPE_HTTPS;
            SdkDownloadManager.getInstance().addServerResource(downLoadId,
                    serverResourceParam);
        }
    }

    private boolean ensureFile(String dir, String fileName, String url) {
        // Fails at once when storage is not mounted, so start() reports the 30000 failure.
        if (!Storage.isSDCardMouted()) {
            return false;
        }

        if(dir==null){
            dir=DownloadConst.DEFAULT_FOLDER;
        }
        // Only when the caller passes the DownloadConst.FILE_NAME_GUESS constant is the name
        // guessed from the URL.
        if(fileName==DownloadConst.FILE_NAME_GUESS){
            fileName = UrlHelper.guessFileName(url);
        }
         mFolder = dir ;
         mFileName = fileName;

        boolean result = false;
        File file = new File(mFolder, mFileName);
        // An existing zero-length file at that path is deleted. A non-empty file is left in place.
        if (file.exists()) {
            if (file.length() == 0){
                file.delete();
            }
        }
        // Succeeds if the folder already exists or can be created.
        file = new File(mFolder );
        if (file.exists()) {
            result = true;
        } else if (file.mkdirs()) {
            result = true;
        }

        return result;
    }

    /**
     * Passing null clears earlier anti-hijack data. The content type is stored only when the
     * wrapper holds a TaskParamExtra.
     */
    public void setAntiHijackInfo(AntiHijackWrapper antiHijackInfo, int contentType) {
        this.antiHijackInfo = antiHijackInfo;

        if (null == this.antiHijackInfo) {
            return;
        }

        if (null == antiHijackInfo.antiHijack) {
            return;
        }

        this.antiHijackInfo.antiHijack.contentType = contentType;
    }

    public void setDownloadCallback(IDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * Success, like finish and speed below, goes only to the primary listener, never to linked
     * ones.
     */
    @Override
    public void onSuccess(long downloadId, String result) {
        if (null != downloadCallback) {
            downloadCallback.onSuccess(downloadId, result);
        }
    }

    @Override
    public void onStop(long downloadId) {
        // This locks the same monitor as decorate and unDecorate, so the link set is not changed
        // through them while it is being iterated.
        synchronized (this) {
            if (null != downloadCallback) {
                downloadCallback.onStop(downloadId);
            }
            if(mCallbackLink!=null){
                for (IDownloadCallback c : new HashSet<IDownloadCallback>(mCallbackLink)) {
                    c.onStop(downloadId);
                }
            }

            // Unlinking from the parent stops further events from that parent's task reaching this
            // instance, and clears this instance's parent reference.
            if(mParentCallback!=null && mParentCallback instanceof IDownloadCallbackDecorator){
                ((IDownloadCallbackDecorator)mParentCallback).unDecorate(this);
            }

            // Removing the URL means a later start() for the same URL is no longer linked to this
            // task.
            synchronized (mTaskURLDownloadIDMap) {
                mTaskURLDownloadIDMap.remove(mUrl);
            }
        }
    }

    @Override
    public void onProgress(long downloadId, int progress) {
        synchronized (this) {
            if (null != downloadCallback) {
                downloadCallback.onProgress(downloadId, progress);
            }
            if (mCallbackLink != null) {
                for (IDownloadCallback c : mCallbackLink) {
                    c.onProgress(downloadId, progress);
                }
            }
        }
    }

    @Override
    public void onFail(long downloadId, int status) {
        synchronized (this) {
            if (null != downloadCallback) {
                downloadCallback.onFail(downloadId, status);
            }
            if(mCallbackLink!=null){
                for (IDownloadCallback c : new HashSet<IDownloadCallback>(mCallbackLink)) {
                    c.onFail(downloadId, status);
                }
            }

            if(mParentCallback!=null && mParentCallback instanceof IDownloadCallbackDecorator){
                ((IDownloadCallbackDecorator)mParentCallback).unDecorate(this);
            }

            synchronized (mTaskURLDownloadIDMap) {
                mTaskURLDownloadIDMap.remove(mUrl);
            }
        }
    }

    @Override
    public void onStart(long downloadId) {
        synchronized (this) {
            if (null != downloadCallback) {
                downloadCallback.onStart(downloadId);
            }
            if(mCallbackLink!=null){
                for (IDownloadCallback c : mCallbackLink) {
                    c.onStart(downloadId);
                }
            }
        }
    }

    /**
     * 检测文件夹可写
     *
     * @return true:可写；false:不可写
     */
    private boolean canRWFile(String folder, String url) {
        // A null or empty folder gives false.
        boolean result = false;
        if (!StringUtil.isEmpty(folder)) {
            File dir = new File(folder );
            boolean exists = dir.exists();
            if (!exists) {
                exists = dir.mkdirs();
            }

            if(!exists){
                UCLog.warn(CLASS_NAME, "canRWFile", "文件夹不存在并且创建失败");
            } else {
                // The folder counts as usable only if it exists, or can be created, and is
                // writable.
                result = dir.canWrite();
            }
        }

        UCLog.debug(CLASS_NAME, "canRWFile", "result:" + result);
        return result;
    }

    /**
     * 设置下载类型
     */
    protected void setDownloadType(long downloadId) {
        // Protected, so a subclass can set a different type. It is called once, right after the
        // task starts.
        SdkDownloadManager.getInstance().setDownloadType(downloadId, 101);
    }


    @Override
    public synchronized void decorate(IDownloadCallback callback) {// 提供某下载在本实例里建联
        // The set is created lazily and synchronized. Adding the same callback twice keeps one
        // entry, so it gets each event once.
        if (mCallbackLink == null) {
            mCallbackLink = Collections.synchronizedSet(new HashSet<IDownloadCallback>());
        }
        mCallbackLink.add(callback);
        // The linked instance records this one as its parent, so its own stop or fail can later
        // call unDecorate here.
        if(callback instanceof IDownloadCallbackDecorator){
            ((IDownloadCallbackDecorator)callback).setParentCallback(this);
        }
    }

    @Override
    public void setParentCallback(IDownloadCallback parentCb) {
        mParentCallback = parentCb;
    }

    @Override
    public synchronized void unDecorate(IDownloadCallback callback) {// 提供某下载在本实例里中止建联
        if (mCallbackLink != null) {
            mCallbackLink.remove(callback);
        }
        // Clears the back-reference so the removed callback no longer points at this instance.
        if(callback instanceof IDownloadCallbackDecorator){
            ((IDownloadCallbackDecorator)callback).setParentCallback(null);
        }
    }

    @Override
    public void onFinish(boolean result, long downloadId,int speedSecond){
        if (downloadCallback != null) {
            downloadCallback.onFinish(result,downloadId,speedSecond);
        }
    }

    @Override
    public void onSpeed(long downloadId, long speed) {
        if (downloadCallback != null) {
            downloadCallback.onSpeed(downloadId, speed);
        }
    }

}
