/*
 * Loads images from URLs into views and to storage. getURLImg does the blocking HTTP fetch and
 * stores each decoded bitmap in State's bitmap cache, keyed by path. setBitmap(path, view, bg) and
 * setBlurBitmap check that cache first and fetch on a new thread. They then post the result to a
 * Handler bound to the caller's looper, which updates the view. The Glide setters load
 * asynchronously with a default avatar as placeholder and error image, and saveImg reuses
 * getURLImg to write a PNG and report by toast.
 */
package com.dordario.Tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordario.Data.State;
import com.dordario.ui.GlideRoundTransform;
import com.dordario.voice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetURLImg {

    /**
     * Blocking, so call it off the main thread. It returns null when the connection or decode
     * fails, and only non-null bitmaps enter the cache, so a failed URL is fetched again next
     * time.
     */
    public static Bitmap getURLImg(String path) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only the connect wait is bounded, at 5 seconds; no read timeout is set.
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            connection.setUseCaches(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null)
            State.getInstance().addBitmapCache(path, bitmap);
        return bitmap;
    }

    public static void setRoundImage(int id, ImageView imageView) {
        // Center-crops, then rounds the corners by 10 through GlideRoundTransform; with
        // DiskCacheStrategy.NONE each load re-reads the source.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.user_default)
                .error(R.drawable.user_default)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(10));

        Glide.with(imageView.getContext()).load(id).apply(options).into(imageView);
    }

    /**
     * Same options as the resource-id version but loads a path or URL string; an empty or failing
     * path shows user_default.
     */
    public static void setRoundImage(String path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.user_default)
                .error(R.drawable.user_default)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(10));

        Glide.with(imageView.getContext()).load(path).apply(options).into(imageView);
    }

    /**
     * Like setRoundImage(String, ImageView), without the rounding transform.
     */
    public static void setBitmap(String path, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.user_default)
                .error(R.drawable.user_default)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        ;

        Glide.with(imageView.getContext()).load(path).apply(options).into(imageView);
    }

    public static void setBitmap(final String path, final ImageView imageView, final boolean bg) {

        // Created on the calling thread, so this method must be called from a thread with a
        // Looper, normally the main thread, where the view updates then run. A what of 0 shows the
        // default avatar, 1 sets the image and 2 sets the background.
        final Handler handler = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        imageView.setImageResource(R.drawable.user_default);
                        break;
                    case 1:
                        imageView.setImageBitmap((Bitmap) msg.obj);
                        break;
                    case 2:

                        imageView.setBackground(new BitmapDrawable(imageView.getResources(), (Bitmap) msg.obj));
                        break;
                    default:
                        break;
                }
            }
        };
        new Thread(() -> {
            if (TextUtils.isEmpty(path)) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                Bitmap bitmap = State.getInstance().getBitmapCache(path);
                // On a cache miss the image is downloaded and cached. A failed download leaves
                // bitmap null, which is still sent, so the view gets no image rather than the
                // default avatar.
                if (bitmap == null)
                    bitmap = getURLImg(path);

                Message msg = new Message();
                msg.what = bg ? 2 : 1;
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static void setBlurBitmap(Context mContext, String path, ImageView imageView, boolean bg) {
        // Here what 0 sets the image and 1 sets the background; the thread below sends only those
        // two values.
        final Handler handler = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        break;
                    case 0:
                        imageView.setImageBitmap((Bitmap) msg.obj);
                        break;
                    case 1:
                        imageView.setBackground(new BitmapDrawable(mContext.getResources(), (Bitmap) msg.obj));
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
            }
        };
        new Thread(() -> {
            Bitmap bitmap;
            if (TextUtils.isEmpty(path)) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_default);
            } else {
                bitmap = State.getInstance().getBitmapCache(path);
                if (bitmap == null)
                    bitmap = getURLImg(path);
            }
            // An empty path and a failed download both fall back to the bundled default avatar, so
            // the blur step receives a decoded bitmap.
            if (bitmap == null)
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_default);
            // The blurred result is 40% of the source's width and height, per
            // ImageFilter.BITMAP_SCALE.
            Bitmap bitmap1 = ImageFilter.blurBitmap(mContext, bitmap, 5f);
            Message msg = new Message();
            msg.what = bg ? 1 : 0;
            msg.obj = bitmap1;
            handler.sendMessage(msg);
        }).start();
    }

    /**
     * Saves the image as a PNG under "Picture" on external storage, then asks the media scanner to
     * index it. When the download or the write fails, no file is left and a failure toast shows.
     */
    public static void saveImg(Context context, String imgURL) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        new Thread(() -> {
            // mkdir creates only this last directory; the external storage root must already
            // exist.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Picture/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            // A millisecond timestamp names the file, so the exists() check below only fails when
            // two saves land in the same millisecond.
            String fileName = System.currentTimeMillis() + ".png";
            File mFile = new File(file, fileName);
            boolean saved = false;
            if (!mFile.exists()) {
                try {
                    Bitmap bitmap = getURLImg(imgURL);
                    // getURLImg returns null when the download fails, and then no file is made.
                    if (bitmap == null)
                        throw new IOException("no image: " + imgURL);
                    mFile.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(mFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                    Uri uri = Uri.fromFile(mFile);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    // Asks the media scanner to index the new file so gallery apps can list it.
                    context.sendBroadcast(intent);
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    mFile.delete();
                }
            }
            Message msg = new Message();
            // saved is true only when the whole try block finished; any other outcome, including a
            // name clash, shows the failure toast.
            msg.what = saved ? 0 : 1;
            handler.sendMessage(msg);
        }).start();
    }
}
