/*
 * Wraps one topic's JSON object and reads or writes its fields by key, with setters returning this
 * so calls can be chained. Parcelling writes the whole object as one JSON string; the Parcel
 * constructor parses it back and takes objectId from it.
 */
package com.dordario.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.perfectgames.mysdk.ParseCloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题信息
 */
public class TopicData extends BaseData
{
    JSONObject topic;

    public TopicData()
    {
        topic = new JSONObject();
    }

    public TopicData(JSONObject object)
    {
        topic = object;
    }

    public void save()
    {

    }


    protected TopicData(Parcel in)
    {
        try
        {
            String info = in.readString();
            // A null string is read as an empty object; invalid JSON leaves an empty object and
            // objectId unset.
            topic = new JSONObject(info == null ? "{}" : info);
            // optString gives an empty string when the JSON has no objectId.
            objectId = topic.optString( "objectId");
        } catch (JSONException e)
        {
            topic = new JSONObject();
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<TopicData> CREATOR = new Parcelable.Creator<TopicData>() {
        @Override
        public TopicData createFromParcel(Parcel in) {
            return new TopicData(in);
        }

        @Override
        public TopicData[] newArray(int size) {
            return new TopicData[size];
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
        // Only the JSON is written, so objectId survives the parcel round trip only if it is
        // stored inside the JSON.
        dest.writeString(topic.toString());
    }


    public String getTopicName()
    {
        // Returns an empty string when the key is missing.
        return topic.optString( "topicName");
    }

    public TopicData setTopicName(String topicName)
    {
        ParseCloud.safePut(topic,"topicName",topicName);
        return this;
    }

    public String getTopicImgUrl()
    {
        return topic.optString( "cover");
    }

    public String getTopicThumbUrl()
    {
        // The fixed query suffix is added even when there is no cover, which yields the suffix
        // alone.
        return getTopicImgUrl() + "?imageView/2/w/300/h/300/q/80/format/jpg";
    }

    public TopicData setTopicImg(String imgUrl)
    {
        ParseCloud.safePut(topic,"cover",imgUrl);
        return this;
    }

    public int getTopicCount()
    {
        // Returns 0 when the count is missing or not a number.
        return topic.optInt("count");
    }
}
