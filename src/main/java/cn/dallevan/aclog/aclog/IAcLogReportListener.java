package cn.dallevan.aclog.aclog;

public interface IAcLogReportListener {

    void onUploadSuccess();

    void onUploadFailed(Exception exp);
}
