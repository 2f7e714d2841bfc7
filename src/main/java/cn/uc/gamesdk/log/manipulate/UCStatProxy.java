/*
 * Routes every log record to one of two built-in senders, the official or the default variant,
 * chosen by init and held in a process-wide singleton. Each sender strips imei and imsi from the
 * message and formats it with StatFormatter. It then checks the LogUpload switches to decide
 * whether the type is uploaded; if so, it commits an AcLog item under OLD_STAT_ACTION before
 * writing the formatted text to the system log. Each variant has its own mapper from type to flag,
 * and a type that maps to 0 is neither uploaded nor written when its upload switch is on. init
 * also sets which collection service LogUpload uses.
 */
package cn.uc.gamesdk.log.manipulate;

import android.text.TextUtils;

import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.log.utils.LogHelper;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.Map;

/**
 * 统计代理，按是否官方版本选择 OfficialStatProxy 或 DefaultStatProxy
 */
public final class UCStatProxy implements IStatProxy {
    /**
     * default tag
     */
    public static final  String TAG = "UCGameSdk";
    /**
     * Action name under which both variants commit every uploaded record through AcLogHelper.
     */
    private static final String OLD_STAT_ACTION = "official_old_stat_action";

    /**
     * Service names that init hands to LogUpload: commonlog for the official variant, sdklog
     * otherwise.
     */
    private static final String SERVICE_LOG_SDK = "log.collect.sdklog";
    private static final String SERVICE_LOG_COMMON = "log.collect.commonlog";

    /**
     * Null until init or setProxyImpl runs; while it is null, stat drops every record.
     */
    private IStatProxy mStatProxy;
    /**
     * Set only by init. setProxyImpl leaves it unchanged, and the built-in senders create their
     * own mappers instead of reading this field.
     */
    private LogTypeMapper mLogTypeMapper;

    /**
     * Calling init again replaces both the sender and the mapper and resets the upload service
     * name.
     */
    public void init(boolean isOfficial) {
        if (isOfficial) {
            mStatProxy = new OfficialStatProxy();
            mLogTypeMapper = new OfficialLogTypeMapper();
            LogUpload.setUploadServiceName(SERVICE_LOG_COMMON);
        } else {
            mStatProxy = new DefaultStatProxy();
            mLogTypeMapper = new DefaultLogTypeMapper();
            LogUpload.setUploadServiceName(SERVICE_LOG_SDK);
        }
    }

    private UCStatProxy() {
    }
    
    /**
     * The holder class is loaded on the first call to instance, and class initialization creates
     * exactly one UCStatProxy without explicit locking.
     */
    private static class InstanceHolder {
    	private static UCStatProxy INSTANCE = new UCStatProxy();
    }
    
    public static UCStatProxy instance() {
		return InstanceHolder.INSTANCE;
	}
 
    /**
     * Replaces only the sender; getLogTypeMapper still returns the mapper init chose, or null if
     * init never ran.
     */
    public void setProxyImpl(IStatProxy proxy) {
        mStatProxy = proxy;
    }

    public LogTypeMapper getLogTypeMapper() {
        return mLogTypeMapper;
    }

    @Override
    public void stat(Map<String, String> message, LogType type, UCCallbackListener<?> listener) {
        if (mStatProxy != null) {
            mStatProxy.stat(message, type, listener);
        }
    }

    private class DefaultStatProxy implements IStatProxy {

        /**
         * Removes the keys from the caller's map itself, so the map must support removal.
         */
        private void forbiddenWord(Map<String, String> message){
            message.remove("imei");
            message.remove("imsi");
        }

        @Override
        public void stat(Map<String, String> message, LogType type, UCCallbackListener<?> listener) {
            forbiddenWord(message);
            // Formatting runs on the filtered map, so the formatter receives the message without
            // imei or imsi.
            String statMsg = StatFormatter.instance().get(type).format(message);

            LogTypeMapper mapper = new DefaultLogTypeMapper();
            int intType = mapper.map(type);
            // value stays 2 for the six uploadable types and becomes 0 for every other type.
            int value = 2;

            boolean needSender = false;
            // Each uploadable type reads its own LogUpload switch. Other types leave needSender
            // false, so they are only written to the system log.
            switch (type) {
                case ERROR:
                    needSender = LogUpload.isErrorLogUpload();
                    break;
                case NEW_ERR:
                    needSender = LogUpload.isNewErrLogUpload();
                    break;
                case STAT:
                    needSender = LogUpload.isStatLogUpload();
                    break;
                case NEW_STAT:
                    needSender = LogUpload.isNewStatLogUpload();
                    break;
                case DOWNLOAD_MODULE_STAT:
                    needSender = LogUpload.isDownloadModuleStatLogUpload();
                    // The formatted text is replaced by a fixed label, so the system log shows
                    // only "stat_download" for this type, while the committed item still holds the
                    // full message.
                    statMsg = "stat_download";
                    break;
                case ANAL_STAT:
                    needSender = LogUpload.isAnalStatLogUpdate();
                    break;
                case DEBUG:
                case INFO:
                case WARN:
                case UPDATE:
                default:
                    value = 0;
                    break;
            }
            // 日志输出
            if(!TextUtils.isEmpty(statMsg)){
                // The return below also skips the system log write. Example: for DEBUG, needSender
                // is false, so only the log write runs. For STAT with its switch on, intType is
                // 0x02, so the record is both committed and logged.
                if(needSender){
                    if(intType <= 0 || value <= 0){
                        // unmapped or non-uploadable type
                        return;
                    }
                    // The item carries the filtered message, the enum name of the type and the
                    // addLt entry, and is then committed.
                    AcLogHelper
                            .newAcLogItem(OLD_STAT_ACTION)
                            .add(message)
                            .addType(type.name())
                            .addLt()
                            .commit();
                }
                // The system log line uses the fixed TAG here, not the tag UCStat reads from
                // resources.
                LogHelper.sendSystemLog(type, UCStatProxy.TAG, null, statMsg);
            }
        }
    }

    /**
     * Same flow as DefaultStatProxy, but it uses OfficialLogTypeMapper and StringUtil.isEmpty for
     * the emptiness check.
     */
    private class OfficialStatProxy implements IStatProxy {

        private void forbiddenWord(Map<String, String> message){
            message.remove("imei");
            message.remove("imsi");
        }

        @Override
        public void stat(Map<String, String> message, LogType type, UCCallbackListener<?> listener) {
            forbiddenWord(message);
            String statMsg = StatFormatter.instance().get(type).format(message);

            // Example: DOWNLOAD_MODULE_STAT maps to 0 here. With its upload switch on, the method
            // returns before both the commit and the system log write; with the switch off, only
            // the "stat_download" line is logged.
            LogTypeMapper mapper = new OfficialLogTypeMapper();
            int intType = mapper.map(type);
            int value = 2;

            boolean needSender = false;
            switch (type) {
                case ERROR:
                    needSender = LogUpload.isErrorLogUpload();
                    break;
                case NEW_ERR:
                    needSender = LogUpload.isNewErrLogUpload();
                    break;
                case STAT:
                    needSender = LogUpload.isStatLogUpload();
                    break;
                case NEW_STAT:
                    needSender = LogUpload.isNewStatLogUpload();
                    break;
                case DOWNLOAD_MODULE_STAT:
                    needSender = LogUpload.isDownloadModuleStatLogUpload();
                    statMsg = "stat_download";
                    break;
                case ANAL_STAT:
                    needSender = LogUpload.isAnalStatLogUpdate();
                    break;
                case DEBUG:
                case INFO:
                case WARN:
                case UPDATE:
                default:
                    value = 0;
                    break;
            }
            // 日志输出
            if(!StringUtil.isEmpty(statMsg)){
                if(needSender){
                    if(intType <= 0 || value <= 0){
                        // unmapped or non-uploadable type
                        return;
                    }
                    AcLogHelper
                            .newAcLogItem(OLD_STAT_ACTION)
                            .add(message)
                            .addType(type.name())
                            .addLt()
                            .commit();
                }
                LogHelper.sendSystemLog(type, UCStatProxy.TAG, null, statMsg);
            }
        }
    }
    
    /**
     * Gives every uploadable type its own bit, the same values as the UPLOAD_* constants in
     * LogParams; any other type maps to 0.
     */
    private class DefaultLogTypeMapper implements LogTypeMapper {

        private static final int UPLOAD_ERR_LOG_FLAG = 0x01;
        private static final int UPLOAD_STAT_LOG_FLAG = 0x02;

        private static final int UPLOAD_DOWNLOAD_MODULE_STAT_LOG_FLAG = 0x04;
        private static final int UPLOAD_NEW_STAT_LOG_FLAG = 0x08;
        private static final int UPLOAD_ANAL_STAT_LOG_FLAG = 0x10;
        private static final int UPLOAD_NEW_ERR_LOG_FLAG = 0x20;

        @Override
        public int map(LogType type) {
            int intType;
            switch (type) {
                case ERROR:
                    intType = UPLOAD_ERR_LOG_FLAG;
                    break;
                case NEW_ERR:
                    intType = UPLOAD_NEW_ERR_LOG_FLAG;
                    break;
                case STAT:
                    intType = UPLOAD_STAT_LOG_FLAG;
                    break;
                case NEW_STAT:
                    intType = UPLOAD_NEW_STAT_LOG_FLAG;
                    break;
                case DOWNLOAD_MODULE_STAT:
                    intType = UPLOAD_DOWNLOAD_MODULE_STAT_LOG_FLAG;
                    break;
                case ANAL_STAT:
                    intType = UPLOAD_ANAL_STAT_LOG_FLAG;
                    break;
                default:
                    intType = 0;
                    break;
            }

            return intType;
        }
    }

    /**
     * Differs from the default mapper: NEW_ERR shares ERROR's 0x01, STAT uses 0x04, and
     * DOWNLOAD_MODULE_STAT falls to 0 and so counts as unmapped.
     */
    private class OfficialLogTypeMapper implements LogTypeMapper {

        private static final int UPLOAD_ERR_LOG_FLAG = 0x01;
        private static final int UPLOAD_STAT_LOG_FLAG = 0x04;

        private static final int UPLOAD_NEW_STAT_LOG_FLAG = 0x08;
        private static final int UPLOAD_ANAL_STAT_LOG_FLAG = 0x10;

        @Override
        public int map(LogType type) {
            int intType;
            switch (type) {
                case ERROR:
                case NEW_ERR:
                    intType = UPLOAD_ERR_LOG_FLAG;
                    break;
                case STAT:
                    intType = UPLOAD_STAT_LOG_FLAG;
                    break;
                case NEW_STAT:
                    intType = UPLOAD_NEW_STAT_LOG_FLAG;
                    break;
                case ANAL_STAT:
                    intType = UPLOAD_ANAL_STAT_LOG_FLAG;
                    break;
                default:
                    intType = 0;
                    break;
            }

            return intType;
        }
    }
}
