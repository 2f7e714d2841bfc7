/*
 * Holds a JSON-mapped list of device accounts read from the "uids" array, where each item carries
 * a ucid, login time, user type and mobile number.
 */
package cn.uc.gamesdk.account.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceAccountInfo {

    @Expose
    @SerializedName("uids")
    public List<Item> mItems;

    public static class Item {
        @Expose
        @SerializedName("ucid")
        public String mUCID;
        @Expose
        @SerializedName("loginTime")
        public long mLoginTime;
        @Expose
        @SerializedName("userType")
        public int mUserType;
        @Expose
        @SerializedName("mobile")
        public String mMobile;

        /**
         * True only when mUserType is exactly 2, so any other value, including the default 0,
         * gives false.
         */
        public boolean isPhone() {
            return mUserType == 2;
        }
    }
}
