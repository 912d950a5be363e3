// Stand-in for the image picker and viewer library: one image the viewer shows.
package com.donkingliang.imageselector.entry;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    /** Where the thumbnail is on screen. */
    Rect getBounds();

    String getVideoUrl();
}
