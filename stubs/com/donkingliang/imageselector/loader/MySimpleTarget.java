// Stand-in for the image picker and viewer library: told when a page's image is being shown.
package com.donkingliang.imageselector.loader;

public interface MySimpleTarget {
    void onResourceReady();
}
