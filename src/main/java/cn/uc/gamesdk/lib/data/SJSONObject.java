/*
 * A JSON object that also implements Parcelable and Serializable. For a parcel it is written as
 * one string produced by Gson and rebuilt from that string by Gson on read, so both sides depend
 * on the same Gson mapping of this class. Java serialization writes the JSON text, because the
 * entries live in JSONObject, which is not Serializable.
 */
package cn.uc.gamesdk.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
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

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeObject(toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        try
        {
            JSONObject json = new JSONObject((String) in.readObject());
            for (Iterator<String> keys = json.keys(); keys.hasNext();)
            {
                String key = keys.next();
                put(key, json.get(key));
            }
        }
        catch (JSONException e)
        {
            throw new IOException(e);
        }
    }

}
