/*
 * A background thread that scans the stack traces of every thread in a given thread's group for
 * class names matching configured rule keywords. It reports a violation when a hit rule has none
 * of its exception packages anywhere in the scan. run first uploads any evidence file left from an
 * earlier run, then loops: scanThreadGroup fills stackSnapShot, containEvidence and stackEvidence;
 * backTrack decides whether there is a violation; warpEvidence fills the recorder; and
 * writeEvidenceToFile stores it encrypted before upload(true) sends it. The three collections are
 * cleared after every pass. The static isRunning flag is shared by all instances, so only one scan
 * loop runs at a time.
 */
package cn.uc.gamesdk.core.pay.scan;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 
 * BugSearch管理器,处理核心业务
 */
public class BugSearchManager extends Thread {

    /** 打印log用类名称 */
    private static final String THREAD_NAME = "BugSearchManager";
    /** 换行符标签 */
    private static final String TAG_BR = "<br>";
    /** service */
    private static final String SERVICE_NAME = "pay.scan.envidence";
    /** scan interval time in milliseconds */
    private int splitTime = 1 * 1000;
    /** is scanning */
    private static volatile boolean isRunning = false;
    /** scan keyword */
    private static final int TYPE_CHECK_KEYWORD = 0;
    /** check except package name */
    private static final int TYPE_CHECK_EXCEPT_PACKAGE = 2;
    /** violation id */
    private String currentRuleId = "";
    /** retry count */
    private int retryUpload = 0;
    /** 证据记录器 */
    private EvidenceRecorder recorder = new EvidenceRecorder();
    /** local evidence path */
    private final String evidenceFilePath;
    /** 引擎运行的线程 */
    private final Thread parent;
    /** 栈快照 */
    private final List<String> stackSnapShot = new ArrayList<String>(2048);
    /** 证据保全 */
    private final List<String> stackEvidence = new ArrayList<String>();
    /** 包含检查的调用关键字 */
    private final HashMap<String, SearchRule> containEvidence = new HashMap<String, SearchRule>();
    /** 策略 */
    private final SearchConfig config;

    /**
     * Stores the thread whose group is scanned and the rule config. The evidence file path is
     * fixed here as logs/info.txt under the SDK data directory.
     */
    public BugSearchManager(Thread parent, SearchConfig config) {
        super(THREAD_NAME);
        this.parent = parent;
        this.config = config;
        evidenceFilePath = String.format("%s/logs/info.txt", PathUtil.getSdkDataPath());
    }

    synchronized public boolean isRunning() {
        return BugSearchManager.isRunning;
    }

    /**
     * Only clears the shared flag. The loop in run sees the change at its next check, after the
     * current sleep.
     */
    synchronized public void stopThread() {
        BugSearchManager.isRunning = false;
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * 
     * <p>
     * scan thread group
     */
    private boolean scanThreadGroup() {
        // activeCount is an estimate, and enumerate fills at most threads.length slots. Any unused
        // slots stay null and are skipped below.
        ThreadGroup threadGroup = parent.getThreadGroup();
        int count = threadGroup.activeCount();
        UCLog.debug(THREAD_NAME, "scanThreadGroup","时间片到开始扫描线程组,扫描线程数为：" + count);
        Thread[] threads = new Thread[count];
        threadGroup.enumerate(threads);
        for (int i = 0; i < count; i++) {
            Thread thread = threads[i];
            // Threads with an empty name, or a name starting with a configured prefix, are left
            // out entirely. Their frames never reach the snapshot used for the exception checks
            // either.
            if (thread == null || filterThreadName(thread)) {
                continue;
            }
            scanStackTrace(thread);
        }
        // check hit key words
        if (containEvidence.size() < 1) {
            // No rule matched any frame, so there is nothing to backtrack.
            return false;
        }
        // The evidence is written to file before the caller uploads it. If every upload attempt
        // fails, the file remains and upload(false) sends it on the next run.
        if (backTrack()) {
            warpEvidence();
            writeEvidenceToFile();
            return true;
        }

        return false;
    }

    /**
     * <p>
     * 将堆栈转储
     * 
     * @param stackTraces
     *            stack info
     */
    private void dumpStackTrace(StackTraceElement[] stackTraces) {
        // Appends every frame of the thread as " class.method", keeping the leading space.
        // scanStackTrace calls this once per matching frame, so a stack with two matching frames
        // is added twice.
        int length = stackTraces.length;
        for (int i = 0; i < length; i++) {
            StackTraceElement element = stackTraces[i];
            if (element == null) {
                continue;
            }
            String cls = element.getClassName();
            String mtd = element.getMethodName();
            String temp = " ";
            if (!TextUtils.isEmpty(cls)) {
                temp += cls;
            }
            if (!TextUtils.isEmpty(mtd)) {
                temp += "." + mtd;
            }
            stackEvidence.add(temp);
        }
    }

    /**
     * <p>
     * 封装证据，为上传做准备
     * 
     */
    private void warpEvidence() {
        // A "<br>" is appended after each line, so [" a.B.c", " d.E.f"] becomes " a.B.c<br>
        // d.E.f<br>", which setStackTrace then gzips.
        final StringBuilder stack = new StringBuilder();
        for (int i = 0; i < stackEvidence.size(); i++) {
            stack.append(stackEvidence.get(i));
            stack.append(TAG_BR);
        }
        recorder.scanTime = System.currentTimeMillis();
        recorder.setStackTrace(stack.toString());
        recorder.violationRuleId = currentRuleId;
        // currentRuleId is built by backTrack, so this method must run after it.
        recorder.sid = User.getSID();
    }

    /***
     * <p>
     * 扫描堆栈信息
     * 
     * @param thread
     *            thread
     */
    private void scanStackTrace(Thread thread) {
        StackTraceElement[] stackTraces = thread.getStackTrace();
        int length = stackTraces.length;
        for (int i = 0; i < length; i++) {
            StackTraceElement element = stackTraces[i];
            if (element == null) {
                continue;
            }
            final String cls = element.getClassName();// 类名,用于检查的时候快照
            UCLog.debug(THREAD_NAME, "scanStackTrace"," 线程堆栈：" + cls);
            if (TextUtils.isEmpty(cls)) {
                continue;
            }

            // Every non-empty class name goes into the snapshot, matching or not, because
            // backTrack later searches all of them for exception packages.
            stackSnapShot.add(cls);
            SearchRule rule = contains(cls, config.getRules(), TYPE_CHECK_KEYWORD);
            if (rule != null) {
                // The first rule object seen for a rule id is kept. Later hits of the same id only
                // add more stack dumps.
                if (!containEvidence.containsKey(rule.getRuleId())) {
                    containEvidence.put(rule.getRuleId(), rule);
                }
                dumpStackTrace(stackTraces);
            }
        }
    }

    /***
     * 跳过线程名
     * 
     * @param t
     *            thread
     * @return 是否跳过
     */
    private boolean filterThreadName(Thread t) {
        String threadName = t.getName();
        if (TextUtils.isEmpty(threadName)) {
            return true;
        } else {
            UCLog.debug(THREAD_NAME, "filterThreadName","线程名：" + threadName);
            // 线程名以配置的前缀开头则进行过滤
            for (String threadPrefixName : config.getPrefixThreadName()) {
                if (threadName.startsWith(threadPrefixName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p>
     * 写证据信息到本地文件
     * 
     */
    private void writeEvidenceToFile() {
        // Each early return below leaves any older evidence file untouched.
        if (evidenceFilePath == null) {
            UCLog.warn(THREAD_NAME, "writeEvidenceToFile", "路径为空!");
            return;
        }
        JSONObject json = recorder.toJsonObject();
        if (json == null) {
            UCLog.warn(THREAD_NAME, "writeEvidenceToFile", "记录对象为空!");
            return;
        }
        String data = json.toString();
        if (TextUtils.isEmpty(data)) {
            UCLog.warn(THREAD_NAME, "writeEvidenceToFile", "证据数据为空!");
            return;
        }
        try {
            UCLog.debug(THREAD_NAME, "writeEvidenceToFile",evidenceFilePath + "开始写证据");
            // The file holds the JSON as UTF-8 bytes, encrypted by AESUtil and then encoded to
            // Base64. upload(false) undoes these steps in reverse order.
            String cd = AESUtil.encryptToBase64Str(data.getBytes("UTF-8"));
            if (cd == null) {
                UCLog.warn(THREAD_NAME, "writeEvidenceToFile", "加密数据为空!");

                return;
            }
            // ensureNewFile runs first, and the write happens only when it returns true.
            if (FileUtil.ensureNewFile(evidenceFilePath)) {
                FileUtil.write(evidenceFilePath, cd);
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    /***
     * <p>
     * 回溯证据
     * 
     * @return 是否违背策略，true为违背
     */
    private boolean backTrack() {
        // Each hit rule starts as false in exceptExistsMap and turns true when any snapshot class
        // contains one of that rule's exception packages. Rules still false are violations, and
        // their ids are joined with commas into currentRuleId. Example: rules A and B hit and one
        // snapshot class matches A's exception package, so the map ends as {A=true, B=false},
        // currentRuleId becomes "B" and the method returns true.
        boolean flag = false;
        Iterator<Map.Entry<String, SearchRule>> iterator = containEvidence.entrySet().iterator();
        HashMap<String, Boolean> exceptExistsMap = new HashMap<String, Boolean>();
        List<SearchRule> rules = new ArrayList<SearchRule>();
        while (iterator.hasNext()) {
            Map.Entry<String, SearchRule> entry = iterator.next();
            rules.add(entry.getValue());
            exceptExistsMap.put(entry.getValue().getRuleId(), false);
        }
        // 检查是否有中间的例外包名
        for (int i = 0; i < stackSnapShot.size(); i++) {
            // contains returns only the first rule, in list order, whose exception matches, so
            // cleared rules are removed from the list and the class is checked again.
            SearchRule rule;
            while (null != (rule = contains(stackSnapShot.get(i), rules, TYPE_CHECK_EXCEPT_PACKAGE))) {
                if (exceptExistsMap.containsKey(rule.getRuleId())) {
                    exceptExistsMap.remove(rule.getRuleId());
                    exceptExistsMap.put(rule.getRuleId(), true);
                }
                rules.remove(rule);
            }
        }
        Set<Map.Entry<String, Boolean>> entry = exceptExistsMap.entrySet();
        for (Map.Entry<String, Boolean> booleanEntry : entry) {
            if (!booleanEntry.getValue()) {// 不存在例外包名
                // currentRuleId is not cleared in this method, so ids from an earlier pass stay at
                // the front of the list.
                if (TextUtils.isEmpty(currentRuleId)) {
                    currentRuleId = booleanEntry.getKey();
                } else {
                    currentRuleId = currentRuleId + "," + booleanEntry.getKey();
                }
                flag = true;
            }
        }
        exceptExistsMap.clear();
        return flag;
    }

    /***
     * <p>
     * 包含配置里的关键字
     * 
     * @param s
     *            线程信息
     * @param rules
     *            证据
     * @param type
     *            检查类型
     * @return 策略
     */
    private SearchRule contains(String s, List<SearchRule> rules, int type) {
        // Matching is plain substring search. TYPE_CHECK_KEYWORD checks each rule's search
        // keywords, and TYPE_CHECK_EXCEPT_PACKAGE checks its exception packages instead. The first
        // rule with any matching keyword is returned, so rule order decides the result when
        // several match; null or empty rules give null.
        if (null == rules || rules.size() < 1) {
            return null;
        }
        Iterator<SearchRule> iterator = rules.iterator();
        while (iterator.hasNext()) {
            SearchRule rule = iterator.next();
            List<String> keyWords = rule.getSearchKeyword();
            if (TYPE_CHECK_EXCEPT_PACKAGE == type) {
                keyWords = rule.getExceptPackage();
            }
            Iterator<String> keyIterator = keyWords.iterator();
            while (keyIterator.hasNext()) {
                String keyWord = keyIterator.next();
                // For example, the class name "com.x.Foo" matches the keyword "x.F" because
                // indexOf finds it at position 4.
                int index = s.indexOf(keyWord);
                if (index >= 0) {
                    if (TYPE_CHECK_EXCEPT_PACKAGE == type) {
                        UCLog.debug(THREAD_NAME, "contains", "找到排除关键字!" + keyWord);
                    } else {
                        UCLog.debug(THREAD_NAME, "contains", "找到证据关键字!" + keyWord);
                    }
                    return rule;
                }
            }
        }

        return null;
    }

    /**
     * <p>
     * 上传
     * 
     * @param delay
     *            true上传当前证据，false上传本地证据文件
     */
    private void upload(boolean delay) {
        // retryUpload counts failures for this instance and is never reset. Values 0, 1 and 2 pass
        // the loop check, and a failure at 2 raises the count to 3, so both loops together stop
        // after three failed attempts. A loop ends only on success or when onFetchDone raises the
        // count.
        if (null == evidenceFilePath) {
            return;
        }
        File file = new File(evidenceFilePath);
        if (file.exists() && !delay) {
            UCLog.debug(THREAD_NAME, "upload", "本地存在证据文件!");
            try {
                FileInputStream fis = new FileInputStream(evidenceFilePath);
                // Undoes writeEvidenceToFile: Base64 decode, then AES decrypt, then JSON parse
                // into an EvidenceRecorder.
                String cd = AESUtil.decrypt(Base64.decode(StreamUtil.readText(fis, "UTF-8")));
                EvidenceRecorder evidence = EvidenceRecorder.parse(cd);
                if (null == evidence) {
                    UCLog.warn(THREAD_NAME, "upload", "解析JSON失败!");
                    // Throwing here sends control to the catch below, which deletes the unreadable
                    // file.
                    throw new RuntimeException("解析JSON失败!");
                } else {
                    // The stored sid is replaced with the current session's sid before sending.
                    evidence.sid = User.getSID();
                    while (retryUpload <= 2) {
                        if (requestEvidenceData(evidence)) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the block, including one thrown by the network request, leads
                // here and deletes the file.
                UCLog.warn(THREAD_NAME, "upload", "解析本地文件失败!删除文件");
                file.delete();
            }
        }
        // Sends the evidence that scanThreadGroup just built. On success, onFetchDone deletes the
        // file written moments before.
        if (delay && null != recorder) {
            while (retryUpload <= 2) {
                if (requestEvidenceData(recorder)) {
                    break;
                }
            }
        }
    }

    /**
     * <p>
     * request to server
     * 
     * @param recorder
     *            证据记录器
     * @return 发送是否成功
     */
    private boolean requestEvidenceData(EvidenceRecorder recorder) {
        UCLog.debug(THREAD_NAME, "requestEvidenceData","开始上传证据数据：" + recorder.toString());
        // Posts the recorder as JSON to the pay.scan.envidence service and leaves it to
        // onFetchDone to judge the response.
        SDKHttpRequest api = SDKHttpRequest.thisService(SERVICE_NAME);
        Response response = api.jsonData(recorder).post();
        return onFetchDone(response);
    }

    boolean onFetchDone(Response response) {
        // A null response counts as a failure, and only a failure raises retryUpload.
        if (response != null && response.success()) {
            UCLog.debug(THREAD_NAME, "requestEvidenceData", "上传成功，删除本地文件");
            deleteLocalEvidenceFile();
            return true;
        } else {
            UCLog.warn(THREAD_NAME, "requestEvidenceData",response != null ? response.msg() : SERVICE_NAME + "request failed.");
            retryUpload++;
        }
        return false;
    }

    /***
     * 删除本地文件
     */
    private void deleteLocalEvidenceFile() {
        File file = new File(evidenceFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void run() {
        if (null == parent) {
            UCLog.warn(THREAD_NAME, "run", "父线程实例为空!");
            return;
        }
        if (null == config) {
            UCLog.warn(THREAD_NAME, "run", "配置规则为空!");
            return;
        }
        // Leftover evidence is uploaded before checking whether scanning is enabled, so it is sent
        // even when the config turns scanning off.
        upload(false);
        if (!config.isOpened()) {
            UCLog.warn(THREAD_NAME, "run", "不用扫描!");
            return;
        }
        // isRunning is static, so a second instance started while a loop is active returns here.
        if (BugSearchManager.isRunning) {
            UCLog.warn(THREAD_NAME, "run", "已运行不用再运行!");
            return;
        }
        BugSearchManager.isRunning = true;
        if (config.getRules().size() < 1) {
            UCLog.warn(THREAD_NAME, "run", "规则数据为空,不用扫描!");
            BugSearchManager.isRunning = false;
            return;
        }
        // splitTime is configured in seconds: 5 becomes 5000 ms, while 0 or less keeps the default
        // of 1000 ms.
        splitTime = config.getSplitTime() > 0 ? config.getSplitTime() * 1000 : splitTime;
        UCLog.debug(THREAD_NAME, "run", "开始执行扫描!");
        while (isRunning) {
            // reset clears sid, message and rule id and sets a new scan time, so each pass starts
            // from an empty recorder.
            recorder.reset();
            if (scanThreadGroup()) {
                upload(true);
                UCLog.debug(THREAD_NAME, "run", "结束扫描!");
                // Clearing the flag ends the loop after this pass's sleep, so one violation is
                // reported once per run.
                stopThread();
            }
            // These are cleared every pass, so each scan judges only the stacks it saw itself.
            stackSnapShot.clear();
            containEvidence.clear();
            stackEvidence.clear();
            try {
                // An interrupt only cuts the sleep short. The loop continues while isRunning stays
                // true.
                Thread.sleep(splitTime);
            } catch (InterruptedException e) {
            }
        }
    }
}
