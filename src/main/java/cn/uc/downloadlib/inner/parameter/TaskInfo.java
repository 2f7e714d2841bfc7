/*
 * Carries one download task's id, file name, status, error code, sizes, speed, duration, URL and
 * HTTP status code across Android Parcels. writeToParcel and the Parcel constructor walk the
 * fields in the same fixed order. CREATOR lets the platform rebuild single instances and arrays
 * from that stream.
 */
package cn.uc.downloadlib.inner.parameter;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfo implements Parcelable {
    public long mTaskId;
    public String mFileName; // 文件名
    // 任务的运行状态
    public int mTaskStatus;
    // 任务的错误码
    public int mErrorCode;
    public long mFileSize;
    public long mDownloadBytes; // 已经下载的大小
    public long mDownloadSpeed; // 下载速度
    public long mDownloadDuration; // 下载耗时
    public String mDownloadUrl; // 下载的url
    public int mHttpCode; // 当前任务的 status_code

    /**
     * The platform calls this to rebuild instances from a Parcel, one element at a time, through
     * the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public TaskInfo createFromParcel(Parcel parcel) {
            return new TaskInfo(parcel);
        }

        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the reads in TaskInfo(Parcel) field for field, because a
     * Parcel stores no field names; changing only one side shifts every later value.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mTaskId);
        parcel.writeString(mFileName);
        parcel.writeInt(mTaskStatus);
        parcel.writeInt(mErrorCode);
        parcel.writeLong(mFileSize);
        parcel.writeLong(mDownloadBytes);
        parcel.writeLong(mDownloadSpeed);
        parcel.writeLong(mDownloadDuration);
        parcel.writeString(mDownloadUrl);
        parcel.writeInt(mHttpCode);
    }

    public TaskInfo() {
    }

    public TaskInfo(Parcel parcel) {
        this.mTaskId = parcel.readLong();
        this.mFileName = parcel.readString();
        this.mTaskStatus = parcel.readInt();
        this.mErrorCode = parcel.readInt();
        this.mFileSize = parcel.readLong();
        this.mDownloadBytes = parcel.readLong();
        this.mDownloadSpeed = parcel.readLong();
        this.mDownloadDuration = parcel.readLong();
        this.mDownloadUrl = parcel.readString();
        this.mHttpCode = parcel.readInt();
    }
}
