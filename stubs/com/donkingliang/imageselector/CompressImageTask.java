// Stand-in for the image picker and viewer library: compresses images for upload.
package com.donkingliang.imageselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.donkingliang.imageselector.utils.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each image is scaled down to at most 1280 px on its long side and written as JPEG 80 into the
 * cache dir, on a worker thread. The callbacks run on the main thread.
 */
public class CompressImageTask {
    private static final String TAG = "CompressImageTask";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static final CompressImageTask INSTANCE = new CompressImageTask();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnImagesResult {
        void startCompress();

        /** The compressed files, in the order of the input paths. */
        void resultFilesSucceed(List<String> paths);

        void resultFilesError();
    }

    public static CompressImageTask get() {
        return INSTANCE;
    }

    public void compressImages(Context context, List<String> paths, OnImagesResult callback) {
        File dir = new File(context.getCacheDir(), "compress");
        List<String> input = new ArrayList<>(paths);
        mainHandler.post(callback::startCompress);
        new Thread(() -> {
            List<String> output = new ArrayList<>();
            try {
                for (String path : input) {
                    Bitmap bitmap = ImageUtil.decodeScaled(path, MAX_SIDE);
                    if (bitmap == null) {
                        throw new IOException("cannot decode " + path);
                    }
                    output.add(ImageUtil.saveJpeg(bitmap, dir, "compress_", QUALITY).getAbsolutePath());
                    bitmap.recycle();
                }
            } catch (IOException e) {
                Log.w(TAG, "compress failed", e);
                mainHandler.post(callback::resultFilesError);
                return;
            }
            mainHandler.post(() -> callback.resultFilesSucceed(output));
        }, TAG).start();
    }
}
