/*
 * Carries download integrity data (head MD5, tail CRC and expected size) in a TaskParamExtra, plus
 * an optional HTTPS URL, across Intents either as a Parcelable or as four Bundle entries. It can
 * be built from a Bundle, an ApkUrlInfo, an existing TaskParamExtra or a Parcel.
 */
package cn.uc.gamesdk.lib.download;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.uc.downloadlib.inner.parameter.TaskParamExtra;
import cn.uc.gamesdk.lib.ng.url.ApkUrlInfo;

/**
 * Intent中用于传递AntiHiJack数据
 */
public class AntiHijackWrapper implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        
        @Override
        public AntiHijackWrapper[] newArray(int size) {
            return new AntiHijackWrapper[size];
        }
        
        @Override
        public AntiHijackWrapper createFromParcel(Parcel source) {
            return new AntiHijackWrapper(source);
        }
    };
    
    public final TaskParamExtra antiHijack;
    public final String httpsUrl; // Nullable

    /**
     * Missing keys give null strings and a fileSize of 0.
     */
    public AntiHijackWrapper(Bundle in) {
        antiHijack = new TaskParamExtra();
        antiHijack.headMd5 = in.getString("headMd5");
        antiHijack.tailCrc = in.getString("tailCrc");
        antiHijack.fileSize = in.getLong("fileSize");
        httpsUrl = in.getString("httpsUrl");
    }
    
    public AntiHijackWrapper(ApkUrlInfo in) {
        antiHijack = new TaskParamExtra();
        antiHijack.headMd5 = in.mHeadMD5;
        antiHijack.tailCrc = in.mTailCRC;
        antiHijack.fileSize = in.mSize;
        httpsUrl = in.mHttpsURL;
    }
    
    /**
     * Keeps the passed TaskParamExtra itself, so later changes to it show through this wrapper.
     */
    public AntiHijackWrapper(TaskParamExtra in, String https) {
        antiHijack = in;
        httpsUrl = https;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them: head, tail, size, URL; changing
     * one side without the other misreads the parcel.
     */
    private AntiHijackWrapper(Parcel source) {
        antiHijack = new TaskParamExtra();
        antiHijack.headMd5 = source.readString();
        antiHijack.tailCrc = source.readString();
        antiHijack.fileSize = source.readLong();
        httpsUrl = source.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(antiHijack.headMd5);
        dest.writeString(antiHijack.tailCrc);
        dest.writeLong(antiHijack.fileSize);
        dest.writeString(httpsUrl);
    }
    
    /**
     * Uses the same keys the Bundle constructor reads, so a wrapper written here can be rebuilt
     * from the Bundle.
     */
    public void writeToBundle(Bundle out) {
        out.putString("headMd5", antiHijack.headMd5);
        out.putString("tailCrc", antiHijack.tailCrc);
        out.putString("httpsUrl", httpsUrl);
        out.putLong("fileSize", antiHijack.fileSize);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("head:");
        sb.append(antiHijack.headMd5);
        sb.append(" - tail:");
        sb.append(antiHijack.tailCrc);
        sb.append(" - fileSize:");
        sb.append(antiHijack.fileSize);
        sb.append(" - https:");
        sb.append(httpsUrl);
        return sb.toString();
    }
}
