/*
 * Carries two boolean feature flags, pay history and user change, between Android components as a
 * Parcelable. The no-argument constructor defaults pay history to on and user change to off.
 */
package cn.uc.gamesdk.lib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能开关
 *
 */
public class FeatureSwitch implements Parcelable {

    private static final long serialVersionUID = 8675494302160746320L;

    private boolean _enablePayHistory;

    /**
     * 是否显示切换其它帐号功能
     */
    private boolean _enableUserChange;

    /**
     * Reads bytes in the same order writeToParcel writes them, user change first and then pay
     * history. Changing one order without the other would swap the two flags.
     */
    private FeatureSwitch(Parcel in) {
        // Any non-zero byte counts as true.
        _enableUserChange = in.readByte() != 0;
        _enablePayHistory = in.readByte() != 0;
    }

    public FeatureSwitch(boolean enablePayHistory, boolean enableUserChange) {
        _enablePayHistory = enablePayHistory;
        _enableUserChange = enableUserChange;
    }

    public FeatureSwitch() {
        _enablePayHistory = true;
        _enableUserChange = false;
    }

    public boolean isEnablePayHistory() {
        return _enablePayHistory;
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        _enablePayHistory = enablePayHistory;
    }

    public boolean isEnableUserChange() {
        return _enableUserChange;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        _enableUserChange = enableUserChange;
    }

    /**
     * The Parcelable contract uses this to rebuild instances through the private Parcel
     * constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public FeatureSwitch createFromParcel(Parcel in) {
            return new FeatureSwitch(in);
        }

        public FeatureSwitch[] newArray(int size) {
            return new FeatureSwitch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag takes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (_enableUserChange ? 1 : 0));
        dest.writeByte((byte) (_enablePayHistory ? 1 : 0));
    }
}
