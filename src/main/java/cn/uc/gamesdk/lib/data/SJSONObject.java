/*
 * A JSON object that also implements Parcelable and Serializable. For a parcel it is written as
 * one string produced by Gson and rebuilt from that string by Gson on read, so both sides depend
 * on the same Gson mapping of this class.
 */
package cn.uc.gamesdk.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class SJSONObject extends JSONObject implements Parcelable, Serializable
{

    public static final Parcelable.Creator<SJSONObject> CREATOR = new Parcelable.Creator<SJSONObject>()
    {
        public SJSONObject createFromParcel(Parcel in)
        {
            Gson gson = new Gson();
            String sjsonStr = in.readString();
            SJSONObject sjson = gson.fromJson(sjsonStr, SJSONObject.class);
            return sjson;
        }

        public SJSONObject[] newArray(int size)
        {
            return new SJSONObject[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Gson gson = new Gson();
        String sjsonStr = gson.toJson(this);
        dest.writeString(sjsonStr);

    }

}
