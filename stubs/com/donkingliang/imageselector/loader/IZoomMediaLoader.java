// Stand-in for the image picker and viewer library: the image loader the app hands to the viewer.
package com.donkingliang.imageselector.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(Fragment fragment, String url, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment fragment, String url, ImageView imageView, MySimpleTarget simpleTarget);

    void onStop(Fragment fragment);

    void clearMemory(Context context);
}
