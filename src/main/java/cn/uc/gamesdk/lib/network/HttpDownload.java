/*
 * Downloads files over HTTP and reports progress to a caller-supplied Handler, or hands URLs to
 * the platform DownloadManager or to a browser. downloadByGet and downloadByPost (through
 * startDownload) stream the response body to a local file in 1024-byte chunks. They post START,
 * PROCESS and a final status code as Message.what values. DownloadByManager enqueues a system
 * download, records its URL in the static downloadingUrlMap and its MIME type in mimeMap, and
 * registers CompleteReceiver the first time. When a download finishes, the receiver clears those
 * records and installs APKs that succeeded. It unregisters itself once no downloads remain
 * running, pending or paused, so the next enqueue registers it again.
 */
package cn.uc.gamesdk.lib.network;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.security.m9.M9Coder;
import cn.uc.gamesdk.lib.utils.ApkInstaller;
import cn.uc.gamesdk.utils.base.UCApplication;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownload extends HttpConnection {

    private final static String CLASS_NAME = "HttpDownload";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    // 正在下载的游戏的下载地址
    private static HashMap<String, Long> downloadingUrlMap = new HashMap<String, Long>();
    /**
     * Queried only to learn whether a download content provider is present; a null cursor sends
     * the request to the browser instead.
     */
    private static final String DOWNLOAD_PROVIDER = "content://downloads/my_downloads";
    // 下载信息
    public final static int START = 0;
    public final static int EXCEPTION = 1;
    public final static int PROCESS = 2;
    public final static int SUCC = 3;
    public final static int CONNECT_EXCEPTION = 4;
    public final static int SDCARD_CANNOT_ACCESS = 5;
    public final static int SYS_EXCEPTION = 6;
    public final static int CONNECT_TIMEOUT = 7;
    public final static int FILE_CANNOT_ACCESS = 7;
    // 下载完成的广播接收器
    private CompleteReceiver completeReceiver = null;

    // 下载对应的mime类型
    private HashMap<Long, String> mimeMap = null;

    /**
     * Fetches urlAddr with GET and writes the body to path, returning true only when the status
     * was 200 and at least Content-Length bytes were written; handler may be null because every
     * send is guarded.
     */
    public boolean downloadByGet(String urlAddr, String path, Handler handler) {
        boolean result = false;
        UCStat.statCost(CLASS_NAME, "downloadByGet", "enter", "");
        DefaultHttpClient httpClient = buildDefalutHttpClient(userAgent);
        HttpGet httpGet = new HttpGet(urlAddr);
        // 设置header信息
        httpGet.setHeader("Accept-Encoding", "application/x-www-form-urlencoded");
        int revSize = 0;
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity entity = httpResponse.getEntity();
            int fileSize = 0;
            Message message = new Message();
            message.what = START;
            // 数据长度
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                fileSize = (int) entity.getContentLength();
            } else {
                fileSize = 0;
            }
            // START goes out before the status is acted on, so the handler sees arg1 = 0 for a
            // non-200 reply, and -1 when the server sends no Content-Length, since
            // getContentLength returns -1 then.
            message.arg1 = fileSize;
            if (handler!=null) {
                handler.sendMessage(message);
            }

            // 处理返回结果
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = entity.getContent();
                FileOutputStream fos = null;
                try {
                    File file = new File(path);
                    file.createNewFile();
                    fos = new FileOutputStream(new File(path));
                    byte[] buffer = new byte[1024];
                    int ch = 0;
                    // Each chunk sends PROCESS with arg1 as the running total, e.g. two full reads
                    // give 1024 and then 2048.
                    while ((ch = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, ch);
                        revSize += ch;
                        if (handler!=null) {
                            handler.sendMessage(Message.obtain(handler, PROCESS, revSize,0));
                        }
                    }
                } finally {
                    // The nested finally closes the input stream even when closing the file stream
                    // throws.
                    try {
                        if (fos != null)
                            fos.close();
                    } finally {
                        is.close();
                    }
                }
                // With Content-Length 2048 and 2048 bytes read this sends SUCC; with 1500 read it
                // sends SYS_EXCEPTION. An unknown length of -1 lets any revSize pass.
                if (revSize >= (int) entity.getContentLength()
                        && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    if (handler!=null) {
                        handler.sendMessage(Message.obtain(handler, SUCC,0,0));
                    }
                    result=true;
                } else {
                    result= false;
                    if (handler!=null) {
                        handler.sendMessage(Message.obtain(handler, SYS_EXCEPTION,0,0));
                    }
                }
            } else {
                // A non-200 reply returns false with no message after START; the outer finally
                // still shuts the client down.
                UCStat.statCost(CLASS_NAME, "downloadByGet", "cost", "下载地址：" + urlAddr + "非200响应出错！");
                return false;
            }
            UCStat.statCost(CLASS_NAME, "downloadByGet", "cost", "下载文件：" + urlAddr + "成功！");
        } catch (Exception e) {
            // Any HTTP or I/O failure is reported as SYS_EXCEPTION with arg1 = -1, which tells it
            // apart from the short-read case where arg1 is 0; result stays false.
            UCLog.warn(CLASS_NAME, "downloadByGet", "下载文件：" + urlAddr + "出错！",e);
            if (handler!=null) {
                handler.sendMessage(Message.obtain(handler, SYS_EXCEPTION, -1,0));
            }
            UCStat.statCost(CLASS_NAME, "downloadByGet", "cost", "下载文件：" + urlAddr + "出错！");
        } finally {
            // 释放http连接
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * True from DownloadByManager's enqueue of url until CompleteReceiver handles the completion
     * broadcast for that id.
     */
    public static boolean isDownloading(String url) {
        return downloadingUrlMap.get(url) != null;
    }

    // 使用post的方式上传数据并下载
    private boolean startDownload(String urlAddr, byte[] data, Handler handler ,String path,
                                  String name) {
        // Posts data to urlAddr and saves a 200 body as path/name. handler must be non-null, as it
        // is used without checks. The finally block sets _responseCode to the HTTP status when a
        // response arrived, or ERR_NO_RESPONSE otherwise; the no-network exit comes before the
        // try, so ERR_NO_NEWORK stays.
        String info = "";
        // A null body is sent as an empty POST entity.
        if (null == data)
            data = "".getBytes();
        if (!cn.uc.gamesdk.utils.net.NetWorkUtil.isNetworkAvailable()) {
            _responseCode = ERR_NO_NEWORK;
            return false;
        }
        DefaultHttpClient httpClient = null;
        HttpResponse httpResponse = null;

        try {
            // 设置HttpPost
            httpClient = buildDefalutHttpClient(userAgent);
            HttpPost httpPost = new HttpPost(urlAddr);
            httpPost.setHeader("Accept-Encoding", "application/x-www-form-urlencoded");
            info = "Http Request Post UrlAddr:" + urlAddr + "\n";
            httpPost.setEntity(new ByteArrayEntity(data));
            httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 下载
                HttpEntity entity = httpResponse.getEntity();
                long fileSize = entity.getContentLength();
                // A missing (-1) or zero Content-Length is refused, because completeness is judged
                // below by exact equality with this length.
                if (fileSize <= 0) {
                    UCLog.error(CLASS_NAME, "startDownload","download logger error, fileSize is:"+fileSize,null,63,"");
                    // This Message.obtain overload puts its third argument in obj, so here obj is
                    // Integer 0, and START below carries the Long size in obj, not arg1.
                    handler.sendMessage(Message.obtain(handler, CONNECT_EXCEPTION,0));
                    return false;
                }
                try {
                    // 创建目录
                    File f = new File(path);
                    if (!f.exists())
                        f.mkdirs();
                    else {
                        if (!f.isDirectory()) {
                            f.delete();
                            f.mkdir();
                        }
                    }
                } catch (Exception e) {
                    handler.sendMessage(Message.obtain(handler, FILE_CANNOT_ACCESS,0));
                    return false;
                }
                File file = new File(path + File.separator + name);
                // A directory holding the target name is deleted and a file is created; an
                // existing regular file is truncated when FileOutputStream opens it.
                if (file.exists() && file.isDirectory()) {
                    file.delete();
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);

                InputStream is = entity.getContent();
                if (is == null) {
                    UCLog.error(CLASS_NAME, "startDownload","download logger error, getInputStream is null.",null,63,"");
                    handler.sendMessage(Message.obtain(handler, SYS_EXCEPTION,0));
                    fos.close();
                    if(is != null)
                        is.close();
                    return false;
                }
                // Counts read iterations so the encoding test runs only on the first chunk.
                int m9Detect = 0;
                long revSize = 0;
                byte[] buffer = new byte[1024];
                int ch = 0;
                try {
                    handler.sendMessage(Message.obtain(handler, START,fileSize));
                    while (true) {
                        ch = is.read(buffer);
                        // 首块数据为m9加密时放弃下载
                        if(0 == m9Detect && M9Coder.isEncoded(buffer)){
                            UCLog.debug(CLASS_NAME, "startDownload", "文件下载是m9加密，不予解决");
                            fos.close();
                            if(is != null)
                                is.close();
                            return false;
                        }
                        m9Detect++;
                        // The counter is raised before the end check, so even an empty body passes
                        // through the first-chunk test exactly once.
                        if (ch < 0)
                            break;
                        fos.write(buffer, 0, ch);
                        revSize += ch;
                        // PROCESS carries the running byte count as a Long in obj.
                        handler.sendMessage(Message.obtain(handler, PROCESS,revSize));
                    }
                } catch (Throwable t) {
                    // 读写出错时关闭流后再抛出
                    fos.close();
                    if(is != null)
                        is.close();
                    throw t;
                }
                fos.close();
                if(is != null)
                    is.close();
                UCLog.debug(CLASS_NAME, "startDownload","revSize:"+revSize+"fileSize:"+fileSize);
                // Requires an exact match: with fileSize 4096, receiving 4096 sends SUCC and
                // returns true, while 4000 sends EXCEPTION and returns false.
                if (revSize == fileSize){
                    handler.sendMessage(Message.obtain(handler, SUCC,0));
                }else{
                    UCLog.error(CLASS_NAME, "startDownload","download logger failed. because revFileSize != fileSize!",null,63,"");
                    handler.sendMessage(Message.obtain(handler, EXCEPTION,0));
                    return false;
                }
                return true;
            }

            // Other statuses return false without a handler message; finally records the status in
            // _responseCode.
            return false;
        } catch (ConnectTimeoutException e) {
            // A timeout is logged without notifying the handler. Only the first line of the
            // exception text is kept, split on newline or carriage return.
            e.printStackTrace();
            _responseCode = ERR_TIME_OUT;
            UCLog.error(CLASS_NAME, "startDownload",info + e.toString().split("\n|\r")[0],null,63,"");
            return false;
        } catch (Exception e) {
            // Every other failure, including read or write errors rethrown above, reaches the
            // handler as CONNECT_EXCEPTION.
            handler.sendMessage(Message.obtain(handler, CONNECT_EXCEPTION,0));
            UCLog.error(CLASS_NAME, "startDownload","install"+ info + e.toString().split("\n|\r")[0],null,63,"");
            return false;
        } finally {
            if (null != httpResponse){
                _responseCode = httpResponse.getStatusLine().getStatusCode();
            }
            else{
                _responseCode = ERR_NO_RESPONSE;
            }
            // httpClient is null only when building it threw, so shutdown is guarded.
            if (null != httpClient){
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Wraps startDownload with enter and cost statistics; the result and the handler messages come
     * from startDownload unchanged.
     */
    public boolean downloadByPost(String urlAddr, byte[] data, Handler handler ,String path,
                                  String name) {
        boolean result = false;
        UCStat.statCost(CLASS_NAME, "downloadByPost", "enter", "");
        result = startDownload(urlAddr, data, handler ,path,name);
        UCStat.statCost(CLASS_NAME, "downloadByPost", "cost", "下载状态："+result);
        return result;
    }

    /**
     * Hands url to any activity that views it, usually a browser, which then owns the download;
     * nothing is recorded in downloadingUrlMap, so isDownloading stays false for it.
     */
    public void DownloadByBroswer(String url) {
        if (!cn.uc.gamesdk.utils.net.NetWorkUtil.isNetworkAvailable()) {
            Toast.makeText(_context, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK is required for startActivity when _context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            _context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            UCApplication.toast("下载失败,不存在下载程序");
            UCLog.warn(CLASS_NAME, "DownloadByManager", "下载失败,不存在下载程序");
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(9)
    public void DownloadByManager(String url, String contentDisposition, String mimetype) {
        // Rejects a URL that is already enqueued and not yet completed; the entry is cleared when
        // CompleteReceiver sees its id.
        if (isDownloading(url)) {
            UCApplication.toast("下载已经存在");
            UCLog.warn(CLASS_NAME, "DownloadByManager", "download abord");
            return;
        }
        if (!cn.uc.gamesdk.utils.net.NetWorkUtil.isNetworkAvailable()) {
            Toast.makeText(_context, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // 判断系统版本
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            // 判断系统下载管理器是否存在
            Cursor providerCursor = _context.getContentResolver().query(Uri.parse(DOWNLOAD_PROVIDER), null, null, null, null);
            // A null cursor means no download provider answered, so the browser path is used;
            // otherwise the cursor is only a probe and is closed at once.
            if (providerCursor == null) {
                UCLog.warn(CLASS_NAME, "DownloadByManager", "不存在系统下载管理器，尝试使用外部程序下载");
                this.DownloadByBroswer(url);
                return;
            } else {
                providerCursor.close();
                // 下载到SDCard
                if (!Storage.isSDCardMouted()) {
                    UCApplication.toast("未找到存储卡，请启用后重试");
                    return;
                }
                File file = new File(PathUtil.getSdkSDCardPath() + File.separator + "downloads");
                if (!file.exists()) {
                    file.mkdirs();
                }

                if (!StringUtil.isNotEmpty(url)) {
                    UCLog.warn(CLASS_NAME, CLASS_NAME, "url为空");
                    UCApplication.toast("网址为空");
                    return;
                }

                // get download file name
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                UCLog.debug(CLASS_NAME, "DownloadMyManager", "开始下载：" + fileName);

                DownloadManager manager = (DownloadManager) _context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Saved under the public external storage directory, in the main folder's
                // downloads subfolder.
                request.setDestinationInExternalPublicDir(PathUtil.getMainFolderName() + File.separator
                        + "downloads", fileName);
                request.setVisibleInDownloadsUi(true);
                request.setShowRunningNotification(true);
                // Only on API levels above 13 is the completion notification requested; lower
                // levels keep just the running notification.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }

                Toast.makeText(_context, "开始下载...", Toast.LENGTH_SHORT).show();
                // The receiver and mimeMap are created and registered together only when absent,
                // so several enqueues share one receiver until it unregisters itself.
                if (completeReceiver == null) {
                    completeReceiver = new CompleteReceiver();
                    mimeMap = new HashMap<Long, String>();
                    _context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
                // enqueue returns the id that the completion broadcast will carry; both maps store
                // it so onReceive can find the URL and MIME type again.
                long downloadId = manager.enqueue(request);
                downloadingUrlMap.put(url, downloadId);
                mimeMap.put(downloadId, mimetype);
            }
        } else {
            UCLog.warn(CLASS_NAME, "DownloadByManager", "系统 API Level为" + Build.VERSION.SDK + ",低于9,尝试使用外部程序下载");
            this.DownloadByBroswer(url);
        }
    }

    /**
     * Handles ACTION_DOWNLOAD_COMPLETE, which the system sends for finished downloads, failed ones
     * included.
     */
    private class CompleteReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager manager = (DownloadManager) _context.getSystemService(Context.DOWNLOAD_SERVICE);
            // -1 is the default when the broadcast has no id; then only the cleanup check at the
            // end runs.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (-1 != downloadId) {
                // Clears the URL whatever the outcome, so the same URL can be enqueued again.
                removeDownloadingUrl(downloadId);

                String mimetype = mimeMap.remove(downloadId);

                // Only APK downloads are inspected further; other types get no install and no
                // error toast.
                if (StringUtil.isNotEmpty(mimetype) && StringUtil.equals(APK_MIME_TYPE, mimetype)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = manager.query(query);
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            // COLUMN_LOCAL_URI is the file URI of the finished download, passed on
                            // to ApkInstaller.
                            ApkInstaller.installApk(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
                        } else {
                            // Failure and pause reasons are read from COLUMN_REASON and mapped to
                            // toasts below.
                            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            switch (status) {
                                case DownloadManager.STATUS_FAILED:
                                    switch (reason) {
                                        case DownloadManager.ERROR_UNKNOWN:// 1000
                                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:// 1002
                                        case DownloadManager.ERROR_HTTP_DATA_ERROR:// 1004
                                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:// 1005
                                        case DownloadManager.ERROR_CANNOT_RESUME:// 1008
                                            UCApplication.toast("下载过程中出现未知错误,请检查网络设置");
                                            break;
                                        case DownloadManager.ERROR_FILE_ERROR:// 1001
                                            UCApplication.toast("文件写入错误");
                                            break;
                                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:// 1006
                                            UCApplication.toast("SD卡空间不足");
                                            break;
                                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:// 1007
                                            UCApplication.toast("找不到SD卡");
                                            break;
                                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:// 1009
                                            String fileUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                                            UCApplication.toast(String.format("文件已存在: %s", fileUri));
                                            break;
                                        default:
                                            break;
                                    }
                                    mimeMap.remove(downloadId);
                                    break;

                                // Paused reasons are matched but nothing is done for them.
                                case DownloadManager.STATUS_PAUSED:
                                    switch (reason) {
                                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:// 3
                                            break;
                                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:// 2
                                            break;
                                        case DownloadManager.PAUSED_WAITING_TO_RETRY:// 1
                                            break;
                                        case DownloadManager.PAUSED_UNKNOWN:// 4
                                            break;
                                        default:
                                            break;
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                    cursor.close();
                }
            }
            // The status constants are single bits, so OR-ing them filters for any download still
            // running, pending or paused.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_PAUSED);
            Cursor cursor = manager.query(query);
            int runningCount = cursor.getCount();
            cursor.close();
            // With none left the receiver unregisters and clears completeReceiver and mimeMap, so
            // the next DownloadByManager call registers a fresh pair.
            if (runningCount <= 0) {
                _context.unregisterReceiver(completeReceiver);
                mimeMap = null;
                completeReceiver = null;
            }
        }
    }

    /**
     * Linear search for the URL whose id matches; only the first match is removed. Returning right
     * after remove means the keySet iterator is never advanced after the map changes.
     */
    public void removeDownloadingUrl(long downloadId) {
        for (Iterator<String> it = downloadingUrlMap.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            // The stored Long is unboxed for the comparison with downloadId, so ids compare by
            // value, not by object identity.
            if (downloadingUrlMap.get(key) == downloadId) {
                downloadingUrlMap.remove(key);
                return;
            }
        }
    }
}
