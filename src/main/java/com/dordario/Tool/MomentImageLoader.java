/*
 * Adapts Glide to the image selector's zoom-viewer loader interface. Static and GIF images both go
 * through a plain Glide load with icon_loading as the error image, and the lifecycle hooks forward
 * to Glide's request manager and memory cache.
 */
package com.dordario.Tool;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.loader.IZoomMediaLoader;
import com.donkingliang.imageselector.loader.MySimpleTarget;
import com.dordario.voice.R;

public class MomentImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Fragment fragment, String url, ImageView imageView, final MySimpleTarget simpleTarget) {
        Glide.with(fragment)
                .load(url)
                .error(R.drawable.icon_loading)
                .into(imageView);
        // onResourceReady is called right after the load is started, before the image has arrived.
        simpleTarget.onResourceReady();
    }

    @Override
    public void displayGifImage(Fragment fragment, String url, ImageView imageView, MySimpleTarget simpleTarget) {
        //显示gif图片
        Glide.with(fragment)
                .load(url)
                .error(R.drawable.icon_loading)
                .into(imageView);
        simpleTarget.onResourceReady();
    }

    @Override
    public void onStop(Fragment fragment) {
        // Pauses this fragment's pending Glide requests.
        Glide.with(fragment).onStop();
    }

    @Override
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
