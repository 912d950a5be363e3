/*
 * Downloads a voice file over a URL connection, either on its own thread through run() or on the
 * caller's thread through downloadToExternalCache(). run() names the file after the URL's last
 * path segment plus ".mp3" in the app's files directory and skips the download when that file
 * exists. It then copies the stream in 1 KB chunks and tells an optional Downloader through
 * onCompleted. downloadToExternalCache() saves under the given name in the activity's external
 * cache and reports by toast instead. Each path depends on its constructor: run() uses the
 * Downloader, while the cache method needs the activity and name.
 */
package com.dordario.Tool;

import android.app.Activity;
import android.util.Log;

import com.dordario.MyApplication;
import com.perfectgames.mysdk.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class DownloadVoice extends Thread {
    private String TAG = "vtag";
    private String urlStr;
    private boolean showToast;
    /**
     * Optional callback that stays null with the activity constructor; every call on it is
     * null-checked.
     */
    Downloader downloader;

    private Activity context;
    private String name;

    /**
     * Constructor for downloadToExternalCache(), which reads context and name; downloader stays
     * null here.
     */
    public DownloadVoice(String url, String name, Activity context) {
        this.urlStr = url;
        this.name = name;
        this.context = context;
    }

    /**
     * Constructor for starting the thread; no activity is kept, and showToast is false, so run()
     * never touches the null context.
     */
    public DownloadVoice(String url, Downloader downloader) {
        this.urlStr = url;
        this.downloader = downloader;
        showToast = false;
    }

    private String targetFileAbsPath;

    @Override
    public void run() {
        super.run();


        // The file name is the text after the last '/', so a URL ending in /abc123 is stored as
        // abc123.mp3; two URLs with the same last segment share one file.
        String name = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        targetFileAbsPath = MyApplication.getContext().getFilesDir().getPath() + "/" + name + ".mp3";

        File file = new File(targetFileAbsPath);
        Log.e(TAG, "download file: " + urlStr);

        // An existing file is not re-downloaded or size-checked; a failed download deletes its
        // file. onCompleted still fires, so callers waiting on it proceed.
        if (file.exists()) {
            if (showToast)
                context.runOnUiThread(() -> Util.showBlueToast("该语音已存在"));
            System.out.println("vtag已下载");
            if (downloader != null)
                downloader.onCompleted();
            return;
        }

        try {
            // The result is only logged, and a failed create still falls through; the
            // FileOutputStream below creates or truncates the file anyway.
            boolean result = file.createNewFile();
            System.out.println(targetFileAbsPath);
            Log.d(TAG, "Create new file: " + result + ", " + file);
        } catch (IOException e) {
            Log.e(TAG, "run: ", e);
        }
        try {
            URL url = new URL(urlStr);
            // This connection only supplies the length; the bytes come from a second connection
            // opened by url.openStream().
            URLConnection conn = url.openConnection();
            // 下载
            conn.connect();
            // 获取文件大小
            int contentLength = conn.getContentLength();
            // 创建输入流
            InputStream in = new BufferedInputStream(url.openStream());
            // 创建文件
            OutputStream out = new FileOutputStream(targetFileAbsPath);

            byte data[] = new byte[1024];
            int len = 0;
            long total = 0;

            while ((len = in.read(data)) != -1) {
                total += len;
                // Percentage for the log only: with 512 of 2048 bytes read it prints 25.00%.
                double progress = total * 1.0D / contentLength * 100D;
                Log.d(TAG, String.format(Locale.CHINA, "Download progress: %.2f%%", progress));
                out.write(data, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            // onCompleted is reached only after a full copy. If an exception is thrown, the
            // callback never runs and the file is deleted.
            if (downloader != null)
                downloader.onCompleted();
            if (showToast)
                context.runOnUiThread(() -> Util.showBlueToast("下载完成!"));
            System.out.println("vtag下载完成");
        } catch (Exception e) {
            // 报错
            Log.e(TAG, "run: ", e);
            // Removes the partial or empty file, so the next run does not find it and skip the
            // download.
            file.delete();
        }
    }

    public void downloadToExternalCache() {
        // Thread.run() with no Runnable does nothing, so this whole method runs on the calling
        // thread and must be kept off the main thread because it does network I/O.
        super.run();

        // Unlike run(), the name is used as given, with no extension added.
        targetFileAbsPath = context.getExternalCacheDir() + "/" + name;

        File file = new File(targetFileAbsPath);
        // An existing file is reported by toast and left as it is; this path has no callback.
        if (file.exists()) {
            context.runOnUiThread(() -> Util.showBlueToast("已存在"));
            return;
        }

        try {
            boolean result = file.createNewFile();
            System.out.println(targetFileAbsPath);
            Log.d(TAG, "Create new file: " + result + ", " + file);
        } catch (IOException e) {
            Log.e(TAG, "run: ", e);
        }
        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            // 下载
            conn.connect();
            // 获取文件大小
            int contentLength = conn.getContentLength();
            // 创建输入流
            InputStream in = new BufferedInputStream(url.openStream());
            // 创建文件
            OutputStream out = new FileOutputStream(targetFileAbsPath);

            byte data[] = new byte[1024];
            int len = 0;
            long total = 0;

            while ((len = in.read(data)) != -1) {
                total += len;
                double progress = total * 1.0D / contentLength * 100D;
                Log.d(TAG, String.format(Locale.CHINA, "Download progress: %.2f%%", progress));
                out.write(data, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            System.out.println("下载完成");
            context.runOnUiThread(() -> Util.showBlueToast("下载完成"));
        } catch (Exception e) {
            // 报错
            Log.e(TAG, "run: ", e);
            file.delete();
        }
    }

    /**
     * Callback for run(); onCompleted is invoked on the download thread, not the main thread.
     */
    public interface Downloader {
        void onCompleted();
    }


}
