// Stand-in for the image picker and viewer library: the MediaStore address of an image file.
package com.donkingliang.imageselector.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UriUtils {

    /** The image's MediaStore content Uri, or a file Uri when MediaStore does not list it. */
    public static Uri getImageContentUri(Context context, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(images, cursor.getLong(0));
            }
        } catch (SecurityException e) {
            // No read permission on MediaStore: the file Uri below still works for app files.
        }
        return Uri.fromFile(new File(path));
    }
}
