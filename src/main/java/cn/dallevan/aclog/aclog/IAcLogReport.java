package cn.dallevan.aclog.aclog;

import java.util.Collection;

public interface IAcLogReport {

    void upload(String content, IAcLogReportListener listener);

    void upload(Collection<String> contents, IAcLogReportListener listener);
}
