/*
 * Holds one image's full URL, its thumbnail URL and an optional on-screen rectangle, in the form
 * the image selector's IThumbViewInfo viewer reads. MomentData.getMomentImageInfos builds these
 * from its image list. The three values are parceled in a fixed order, and the Parcel constructor
 * reads them back in that order.
 */
package com.dordario.Data;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.donkingliang.imageselector.entry.IThumbViewInfo;

public class MomentImageInfo implements IThumbViewInfo {

    private String url;
    private String thumbUrls;
    /**
     * Null until setBounds is called; writeParcelable and readParcelable carry a null rect through
     * the round trip as null.
     */
    private Rect mBounds;

    public MomentImageInfo(String url, String thumbUrls) {
        this.url = url;
        this.thumbUrls = thumbUrls;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrls;
    }

    public void setThumbUrl(String thumbUrls) {
        this.thumbUrls = thumbUrls;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    @Override
    public String getVideoUrl() {
        // These entries describe still images only, so there is never a video URL.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.thumbUrls);
        dest.writeParcelable(this.mBounds, flags);
    }

    /**
     * Must read url, thumbUrls and then bounds, the order writeToParcel writes them.
     */
    protected MomentImageInfo(Parcel in) {
        this.url = in.readString();
        this.thumbUrls = in.readString();
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<MomentImageInfo> CREATOR = new Parcelable.Creator<MomentImageInfo>() {
        @Override
        public MomentImageInfo createFromParcel(Parcel source) {
            return new MomentImageInfo(source);
        }

        @Override
        public MomentImageInfo[] newArray(int size) {
            return new MomentImageInfo[size];
        }
    };
}
