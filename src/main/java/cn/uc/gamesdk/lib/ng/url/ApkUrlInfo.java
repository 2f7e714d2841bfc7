/*
 * Server answer to an APK URL request: whether a download is needed and the data that guards the
 * download against hijacking (head MD5, tail CRC, size, an HTTPS source).
 */
package cn.uc.gamesdk.lib.ng.url;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApkUrlInfo {
    @Expose
    @SerializedName("needDownload")
    public boolean mNeedDownload;

    @Expose
    @SerializedName("headMd5")
    public String mHeadMD5;

    @Expose
    @SerializedName("tailCrc")
    public String mTailCRC;

    @Expose
    @SerializedName("size")
    public long mSize;

    @Expose
    @SerializedName("httpsUrl")
    public String mHttpsURL;

    public boolean isNeedDownload() {
        return mNeedDownload;
    }
}
