// Stand-in for the image picker and viewer library: opens the picker.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/**
 * The picker's result Intent holds the chosen files' absolute paths under SELECT_RESULT.
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String IS_SINGLE = "is_single";
    public static final String IS_CROP = "is_crop";
    public static final String MAX_SELECT_COUNT = "max_select_count";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean single;
        private boolean crop;
        private int maxSelectCount;

        /** Taking a photo needs the camera, a device: the picker does not offer it. */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        /** Each chosen image comes back as a centre-cropped square copy. */
        public ImageSelectorBuilder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /** The first tap chooses the image and closes the picker. */
        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /** The picker has no large preview, so this changes nothing. */
        public ImageSelectorBuilder canPreview(boolean canPreview) {
            return this;
        }

        /** 0 (the default) means no limit. */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class)
                    .putExtra(IS_SINGLE, single)
                    .putExtra(IS_CROP, crop)
                    .putExtra(MAX_SELECT_COUNT, maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
