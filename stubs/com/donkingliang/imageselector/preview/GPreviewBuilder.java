// Stand-in for the image picker and viewer library: opens the viewer on a list of images.
package com.donkingliang.imageselector.preview;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.entry.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    /** Extra holding the images, an ArrayList of IThumbViewInfo. */
    public static final String IMAGE_PATHS = "imagePaths";
    /** Extra holding the index of the first page. */
    public static final String POSITION = "position";

    private final Activity activity;
    private final Intent intent = new Intent();

    public enum IndicatorType { Dot }

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder to(Class<? extends GPreviewActivity> viewer) {
        intent.setClass(activity, viewer);
        return this;
    }

    public GPreviewBuilder setData(List<? extends IThumbViewInfo> images) {
        intent.putParcelableArrayListExtra(IMAGE_PATHS, new ArrayList<IThumbViewInfo>(images));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(POSITION, index);
        return this;
    }

    /** The viewer shows no page indicator, so the type changes nothing. */
    public GPreviewBuilder setType(IndicatorType type) {
        return this;
    }

    public void start() {
        activity.startActivity(intent);
    }
}
