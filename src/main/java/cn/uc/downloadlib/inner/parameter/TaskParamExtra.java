/*
 * Holds the size, hash and id values that describe one download, and compares two such sets field
 * by field.
 */
package cn.uc.downloadlib.inner.parameter;

public class TaskParamExtra {
    public int downloadId;
    public long fileSize;
    public int hashSize;
    public String headMd5;
    public String tailCrc;
    public int contentType;
    public int packageId;

    public TaskParamExtra() {
        this.headMd5 = "";
        this.tailCrc = "";
    }

    public boolean equals(TaskParamExtra taskParamExtra) {
        // The strings are compared by calling equals on the argument's values, so a null headMd5
        // or tailCrc in the argument always makes the result false.
        return taskParamExtra != null && taskParamExtra.fileSize == this.fileSize && taskParamExtra.hashSize == this.hashSize && taskParamExtra.packageId == this.packageId && taskParamExtra.downloadId == this.downloadId && taskParamExtra.contentType == this.contentType && (taskParamExtra.headMd5 != null && taskParamExtra.headMd5.equals(this.headMd5) && (taskParamExtra.tailCrc != null && taskParamExtra.tailCrc.equals(this.tailCrc)));
    }
}
