// Stand-in for the image picker and viewer library: the viewer's pager.
package com.donkingliang.imageselector.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
