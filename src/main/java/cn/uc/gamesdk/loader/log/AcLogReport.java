/*
 * Uploads stored log records for the log library. Each record is a JSON string with an "ac_type"
 * and an "ac_param" object. The batch upload flattens every record into a backtick-separated
 * key=value line, appends device fields, joins the lines with CRLF, gzips the batch and posts it
 * as one network task to the log.collect.commonlog service. The numeric type sent with the batch
 * comes from the last record's type, mapped to a bit flag, and UploadTask reports success or
 * failure to the listener.
 */
package cn.uc.gamesdk.loader.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.lib.constants.CommonConst;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.log.data.UploadLogData;
import cn.uc.gamesdk.log.manipulate.IStatProxy;
import cn.uc.gamesdk.log.manipulate.UCLog;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.zip.GzipUtil;

import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.IAcLogReportListener;
import cn.dallevan.aclog.log.NGLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AcLogReport implements IAcLogReport {

	private static final String TAG = "AcLogReport";
	
	private static final NGLog logger = NGLog.createNGLog(AcLogReport.class.getName());
	
	private static final String commonLogService = "log.collect.commonlog";

	/**
	 * Held weakly so the reporter does not keep the Context alive.
	 */
	private WeakReference<Context> contextRef;

	public AcLogReport(Context context) {
		this.contextRef = new WeakReference<Context>(context);
	}
	
	@Override
	public void upload(String content, IAcLogReportListener listener) {
		
		// Single-record entry: empty content or a null listener is dropped with only a warning and
		// no listener call; otherwise the record is wrapped in a one-element list and sent through
		// the batch method.
		if (TextUtils.isEmpty(content)) {
			logger.w("data is null!!!");
			return;
		}
		
		if (logger.isDebug()) {
			logger.d(content.toString());
		}
		
		if (listener == null) {
			logger.w("IAcLogReportListener is null!!!");
			return;
		}
		
		try {
			List<String> logList = new ArrayList<String>();
			logList.add(content);
			upload(logList, listener);
		} catch (Exception e) {
			logger.e(e);
			listener.onUploadFailed(e);
		}
		
	}

	/**
	 * Flattens one record; e.g. {"ac_type":"stat","a":"1","ac_param":{"k":"v"}} becomes
	 * k=v`ac_type=stat`a=1` followed by the device block, with ac_param entries always placed
	 * before the top-level fields.
	 */
	private String toLogString(String contentString) {

		if (TextUtils.isEmpty(contentString)) {
			return "";
		}
		
		JsonParser parser = new JsonParser();
		JsonObject logJsonObject = parser.parse(contentString).getAsJsonObject();
		
		StringBuilder sb = new StringBuilder();		
		JsonObject paramJsonObject = logJsonObject.get("ac_param").getAsJsonObject();
		if (paramJsonObject != null && paramJsonObject.entrySet().size() > 0) {
			for (Map.Entry<String, JsonElement> e : paramJsonObject.entrySet()) {
				String key = e.getKey();
				String value = e.getValue().getAsString();
				// Double quotes are replaced by the NUL character rather than removed, so each
				// value keeps its length.
				sb.append(key).append("=").append(value.replace('"', '\0')).append("`");
			}
		}
		
		// Removed so the top-level pass sees only the record's own fields and the ac_param object
		// is not emitted a second time.
		logJsonObject.remove("ac_param");
		for (Map.Entry<String, JsonElement> e : logJsonObject.entrySet()) {
			String key = e.getKey();
			String value = e.getValue().getAsString();
			sb.append(key).append("=").append(value.replace('"', '\0')).append("`");
		}
		
		// Records typed NEW_STAT get only imei and imsi, with no trailing backtick; every other
		// type gets the full block from buildDeviceInfo.
		if (LogType.NEW_STAT.name().equals(logJsonObject.get("ac_type").getAsString())) {
			sb.append("imei").append("=").append(PhoneInfoUtil.getIMEI()).append("`");
			sb.append("imsi").append("=").append(PhoneInfoUtil.getIMSI());
		} else {
			sb.append(buildDeviceInfo());
		}		
		
		return sb.toString();
	}
	
	/**
	 * Builds the fixed game and device suffix; values are concatenated as they are, so a null
	 * becomes the text "null", and the final installId field has no trailing backtick.
	 */
	private static String buildDeviceInfo() {
		GameData gameData = GameData.instance();
		String gameId = String.valueOf(gameData.gameID());
		String gameName = gameData.gameName();
		String channelId = String.valueOf(gameData.channelID());
		String apkChannelId = String.valueOf(gameData.apkChannelID());
		String sdkVer = CommonConst.CLIENT_PARAM_KEY_VE;
		String imei = PhoneInfoUtil.getIMEI();
		String imsi = PhoneInfoUtil.getIMSI();
		String mac = PhoneInfoUtil.getMAC();
		// Build.VERSION.SDK is the API level as a string, giving e.g. "API Level-28".
		String os = "API Level-" + Build.VERSION.SDK;
		String device = Build.MANUFACTURER + " " + Build.MODEL + "-"
				+ Build.VERSION.RELEASE;

		String result = "gameId=" + gameId + "`" + 
					    "gameName=" + gameName + "`" + 
						"channelId=" + channelId + "`" + 
					    "apkChannelId=" + apkChannelId + "`" +
						"sdkVer=" + sdkVer + "`" +
					    "ver=3.0.5" + "`" + 
						"imei=" + imei + "`" + 
						"imsi=" + imsi + "`" + 
						"mac=" + mac + "`" + 
						"os=" + os + "`" +
						"device=" + device + "`" + 
						"androidId=" + PhoneInfoUtil.getAndroidId() + "`" +
						"utdid=" + ClientExtraInfo.getUTDID() + "`" +
						"installId=" + PhoneInfoUtil.getInstallId();

		return result;
	}
	
	/**
	 * Drops every "cost-" substring, then rewrites any mac field with a backtick on both sides to
	 * the current MAC; e.g. `mac=x` becomes `mac=` plus PhoneInfoUtil.getMAC() plus a backtick,
	 * while a mac field at the very start or end of the line is not matched.
	 */
	private static String sanitizeLog(String log) {
		log = log.replace("cost-", "");
						
		if (log.contains("mac")) {
			log = log.replaceAll("`mac=[^`]*`", "`mac=" + PhoneInfoUtil.getMAC() + "`");
		}
		return log;
	}
	
	@Override
	public void upload(Collection<String> logCollection, IAcLogReportListener listener) {
		
		if (logCollection == null || logCollection.isEmpty()) {
			logger.w("collection is empty!");
			return;
		}
		
		if (listener == null) {
			logger.w("IAcLogReportListener is null!");
			return;
		}
		
		try {
			
			//先把日志内容转为临时日志StringBuilder
			StringBuilder sbuffer = new StringBuilder();
			String logType = "";
			// logType is overwritten for each parsed record, so after the loop it holds the last
			// record's type and the whole batch is sent under it; AcLogSqliteDao.fetch returns
			// only records sharing the first record's type.
			for (String logString : logCollection) {
				
				JsonParser parser = new JsonParser();
				JsonObject object = parser.parse(logString).getAsJsonObject();
				
				if (object == null) {
					continue;
				}
				
				logType = object.get("ac_type").getAsString();
				if (TextUtils.isEmpty(logType)) {
					Log.w(TAG, "日志类型为空!");
					continue;
				}
				
				final String singleLogString = toLogString(logString);
				if (TextUtils.isEmpty(singleLogString)) {
					continue;
				}
				
				sbuffer.append(sanitizeLog(singleLogString)).append("\r\n");
			}
			
			LogType log = null;
			try {
				// valueOf needs the exact enum constant name; an unknown type is logged and
				// reported to the listener as a failure.
				log = LogType.valueOf(logType);
			} catch (Throwable t) {
				Log.w("AcLogReport", "不支持此类型的日志上传:" + logType);
				UCLog.error("AcLogReport", "logtype", "不支持此类型的日志上传:" + logType, PersistedObjs.getInstance().getString("package_simple_name"), t, 3);
				listener.onUploadFailed(new Exception("不支持此类型的日志上传:" + logType));
				return;
			}

			try {

				//压缩并发送
				String compressedContent = GzipUtil.compress(sbuffer.toString());
				final int compressedContentType = 1;
				
				final String compressedLogType;
				LogTypeCodeMapper codeMapper = new LogTypeCodeMapper();
				// The int flag is turned into a String and parsed back unchanged; e.g. NEW_STAT
				// maps to 8 and is sent as logType 8.
				compressedLogType = String.valueOf(codeMapper.map(log));
				UploadTask runnable = new UploadTask(compressedContent, Integer.parseInt(compressedLogType), compressedContentType, listener);
				// The post itself happens in UploadTask when the pool runs it, and listener
				// results come from there.
				TaskPool.postNetworkTask(runnable, Priority.NORMAL);
			} catch (IOException e) {
				// A compression failure is only logged; the listener is not told in this case.
				UCLog.error("AcLogReport", "compress", "日志文件压缩加密过程中出错", PersistedObjs.getInstance().getString("package_simple_name"), e, 3);
			}
			
		} catch (Exception e) {
			logger.e(e);
			listener.onUploadFailed(e);
		}
		
	}	

	/**
	 * Runnable carrying one compressed batch; it reports the result to the listener and catches
	 * every Throwable, which is only printed.
	 */
	private static class UploadTask implements Runnable {

		private int logType;

		private int contentType;

		private String content;

		private IAcLogReportListener listener;		
		
		public UploadTask(String content, int type, int contentType, IAcLogReportListener l) {
			this.content = content;
			this.logType = type;
			this.contentType = contentType;
			this.listener = l;
		}
		
		private static Response postLog(String requestString, int logType, int contentType, String service) {
				
			//是否做了安全校验
			if (!RSACipher.getInstance().hasSafetyChecked()) {
				Response response = Response.makeCancel("公钥未做安全校验，返回失败，由调用方暂时写入缓存文件");
				return response;
			}
			
			UploadLogData dataObject = new UploadLogData();
			dataObject.content = requestString;
			dataObject.logType = logType;
			dataObject.contentType = contentType;			
			return SDKHttpRequest.thisService(service).jsonData(dataObject).post();
		}
		
		@Override
		public void run() {
			try {
				Response response = postLog(this.content, this.logType, this.contentType, commonLogService);
				// Any response that is not a success becomes onUploadFailed with a generic
				// exception; the server's message is not passed on.
				if (Response.success(response)) {

					//上传成功
					if (listener != null) {
						listener.onUploadSuccess();
					}

					UCLog.debug(TAG, "UploadTask", "statlog 上传成功", PersistedObjs.getInstance().getString("package_simple_name"));
				} else {
					
					//上传失败
					UCLog.debug(TAG, "UploadTask", "日志即时上传失败，写入日志文件", PersistedObjs.getInstance().getString("package_simple_name"));

					if (this.listener != null) {
						listener.onUploadFailed(new Exception("日志即时上传失败"));
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Maps log types to single-bit codes: ERROR and NEW_ERR share 1, STAT is 4, NEW_STAT 8,
	 * ANAL_STAT 16, and any other type 0.
	 */
	private class LogTypeCodeMapper implements IStatProxy.LogTypeMapper {

		private static final int ERROR_FLAG = 0x01;
		private static final int STAT_FLAG = 0x01 << 2;
		private static final int NEW_STAT_FLAG = 0x01 << 3;
		private static final int ANAL_STAT_FLAG = 0x01 << 4;

		@Override
		public int map(LogType logType) {
			int code = 0;
			switch (logType) {
			case ERROR:
			case NEW_ERR:
				code = ERROR_FLAG;
				break;
			case STAT:
				code = STAT_FLAG;
				break;
			case NEW_STAT:
				code = NEW_STAT_FLAG;
				break;
			case ANAL_STAT:
				code = ANAL_STAT_FLAG;
				break;
			default:
				code = 0;
			}
			return code;
		}
	}

}
