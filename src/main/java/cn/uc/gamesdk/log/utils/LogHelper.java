/*
 * Sends SDK log messages to Android's Log at a level chosen by LogType. It also turns a Throwable
 * into its printed stack trace and joins fields into one backtick-separated record. When no tag is
 * given, the tag is built from a caller's stack frame as ClassName.method#line and the console tag
 * filter is bypassed. With an explicit tag, ConsoleLogTagFilter decides whether the message is
 * printed.
 */
package cn.uc.gamesdk.log.utils;

import android.util.Log;

import cn.uc.gamesdk.lib.log.ConsoleLogTagFilter;
import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 
 * 日志助手类,提供静态方法用于日志管理
 * 
 *
 */
public class LogHelper {
    
    /**
     * 发送系统日志(不进行过滤)
     * 
     * @param logType 日志类型
     * @param msg 日志内容
     */
    public static void sendSystemLog(LogType logType, String msg){
        // Passing a null tag makes the tag come from getTag and skips filtering, so messages sent
        // through this overload are never dropped by ConsoleLogTagFilter.
        sendSystemLog(logType, null, null, msg);
    }

    /**
     * 发送系统日志(进行过滤)
     * 
     * @param logType 日志类型
     * @param tag 标记,为空时,使用调用这里的类名.方法名#行号作为tag.
     * @param filterTag 过滤用的标记
     * @param msg 日志内容
     */
    public static void sendSystemLog(LogType logType, String tag, String filterTag, String msg){
        // StringUtil.ensureNotNull turns a null msg into a non-null string before Log sees it.
        String _msg = StringUtil.ensureNotNull(msg);
        if (tag == null) {
            tag = getTag();
        } else {
            // Filtering only happens when the caller supplied a tag, and it is filterTag that is
            // checked, not tag itself.
            if (!ConsoleLogTagFilter.accept(filterTag)) {
                return;
            }
        }
        // logType must not be null, because a switch on a null enum throws NullPointerException. A
        // LogType constant without a case here produces no output. The stat, update and download
        // types all log at info level, and both error types log at error level.
        switch (logType) {
            case NEW_STAT:
                Log.i(tag, _msg);
                break;
            case NEW_ERR:
                Log.e(tag, _msg);
                break;
            case ERROR:
                Log.e(tag, _msg);
                break;
            case WARN:
                Log.w(tag, _msg);
                break;
            case INFO:
                Log.i(tag, _msg);
                break;
            case DEBUG:
                Log.d(tag, _msg);
                break;
            case ANAL_STAT:
                Log.i(tag, _msg);
                break;
            case STAT:
                Log.i(tag, _msg);
                break;
            case UPDATE:
                Log.i(tag, _msg);
                break;
            case DOWNLOAD_MODULE_STAT:
                Log.i(tag, _msg);
                break;
        }
    }
    
    /***
     * 获取异常的堆栈信息
     * @param e 异常
     * @return 堆栈信息
     */
    public static String getStackTrace(Throwable e){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole trace, including causes, is printed into the in-memory buffer through a
        // PrintStream and then read back with the platform default charset.
        e.printStackTrace(new PrintStream(baos));
        String stacktraceMsg = baos.toString();
        return stacktraceMsg;
    }
    
    /***
     * 格式化日志 以'`'分隔数据列
     * @param fileds 数据列
     * @return 格式化后的日志
     */
    public static String logFormatter(String... fileds){
        int length = fileds.length;
        StringBuilder sb = new StringBuilder();
        for(int i = 0 ; i < length ; i++){
            // Null or empty entries are written back into the passed array as "", so the caller's
            // array is modified. For example ("a", null, "c") yields "a``c", and no arguments
            // yield "".
            if(StringUtil.isEmpty(fileds[i])){
                fileds[i] = "";
            }
            sb.append(fileds[i]);
            if(i < length-1){
                sb.append('`');
            }
        }
        return sb.toString();
    }
    
    /**
     * 根据堆栈的情况获取当前的类名和方法
     * 
     * @return 当前的类名以及方法
     */
    private static String getTag(){
        // 此方法需要从调用的堆栈信息中，返回类名和方法名
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        
        // 取第4层栈帧作为调用方
        StackTraceElement from = elements[4];
        // The frame sits at a fixed depth counted from the top of the current stack. Adding or
        // removing a call between the logging caller and getTag therefore changes which frame
        // supplies the tag.
        String fullName = from.getClassName();
        // The package is stripped, so a.b.Foo gives Foo. A name without a dot is kept whole
        // because lastIndexOf returns -1 and the substring starts at 0.
        String classInfo = fullName.substring(fullName.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        sb.append(classInfo);
        sb.append(".").append(from.getMethodName());
        sb.append("#").append(from.getLineNumber());
        
        return sb.toString();
    }
    
}
