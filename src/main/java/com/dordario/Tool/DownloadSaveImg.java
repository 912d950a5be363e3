/*
 * Saves the image identified by filePath into the app's external pictures folder and reports the
 * outcome. downloadImg stores the context and path in static fields, shows a loading dialog and
 * starts a worker thread. The worker takes the bitmap from the State cache or downloads it, writes
 * it with saveToLocal, and sets the static result flag and message. It then posts to
 * messageHandler, which closes the dialog, shows a green or red toast and calls the finish
 * listener, so setOnFinishListener must be called first.
 */
package com.dordario.Tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dordario.Data.State;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadSaveImg {
    private static final String TAG = "DownloadSaveImg";

    private static String after_fix;//文件后缀
    private static String galleryPath;//文件路径

    private static LoadingDialog mSaveDialog;//保存对话框
    /**
     * The worker thread writes this, and the handler reads it after the message is posted.
     */
    private static boolean save_ok = true;//是否保存成功
    private static String mSaveMessage = "失败";
    private static String filePath;
    private static onFinishListener listener;

    private static Context context;

    public static void downloadImg(Context context, String filePath){
        DownloadSaveImg.context = context;
        DownloadSaveImg.filePath = filePath;
        after_fix = ".jpg";
        // Ends in a slash so saveToLocal can append the file name directly.
        galleryPath= context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+ "/";
        mSaveDialog = new LoadingDialog(DownloadSaveImg.context);
        mSaveDialog.show();
        mSaveDialog.setText("图片正在保存中，请稍等...");
        //开启子线程下载、保存文件
        new Thread(saveFileRunnable).start();
    }

    //保存图片至本地
    public static void saveToLocal(Bitmap bitmap, String imgName) throws IOException {
        // getURLImg gives null when the download fails.
        if (bitmap == null) throw new IOException("no image: " + imgName);
        // Any existing file with the same name is deleted first so the new image replaces it.
        File imgFile = new File(galleryPath + imgName);
        if (imgFile.exists()) {
            imgFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            /*
             * compress的第一个参数指是压缩的格式,第二格参数压缩的比例,第三个参数是要保存到输出流<br/>
             * 返回值:boolean 压缩的状态,成功返回true,失败返回false
             */

            if (isSuccess){
                // The stream is flushed and closed before the file is handed to the media store,
                // so the inserted copy reads the complete image.
                fos.flush();
                fos.close();
                try {
                    //将图片插入系统图库
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), imgName, null);
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Asks the media scanner to index the pictures folder so galleries pick up the new
                // file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + galleryPath)));
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            // Each error is logged and rethrown so the worker records a failure.
            throw e;
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static Runnable saveFileRunnable = new Runnable(){
        @Override
        public void run() {
            if (!TextUtils.isEmpty(filePath)){
                // The name is month, day, hour, minute, second and millisecond, 13 digits plus
                // .jpg, so two saves a millisecond apart get different names.
                SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmssSSS");
                String imgName = sdf.format(new Date()) + after_fix;
                // A bitmap already cached in State under filePath is saved without downloading;
                // otherwise it is fetched here, on the worker thread.
                Bitmap bitmap = State.getInstance().getBitmapCache(filePath);
                if (bitmap ==null){
                    Bitmap bit = GetURLImg.getURLImg(filePath);
                    try {
                        //保存图片
                        saveToLocal(bit, imgName);
                        save_ok = true;
                        mSaveMessage = "图片保存成功，可前往相册查看";
                    }
                    catch (IOException e) {
                        //保存失败
                        save_ok = false;
                        mSaveMessage = "图片保存失败！";
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        //保存图片
                        saveToLocal(bitmap, imgName);
                        save_ok = true;
                        mSaveMessage = "图片保存成功，可前往相册查看";
                    }
                    catch (IOException e) {
                        //保存失败
                        save_ok = false;
                        mSaveMessage = "图片保存失败！";
                        e.printStackTrace();
                    }
                }
            }
            else {
                // An empty or null path fails without attempting a download.
                save_ok = false;
                mSaveMessage = "图片保存失败！";
            }
            // The result is handed to the handler so the dialog and toasts are touched on its
            // looper thread, not on this worker.
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };

    //保存弹窗处理
    private static Handler messageHandler = new Handler() {
        // Runs on the looper of the thread that initialised this class, since the Handler has no
        // explicit looper. It needs mSaveDialog and listener already set.
        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            if (save_ok){
                Util.showGreenToast(mSaveMessage);
            }else {
                Util.showRedToast(mSaveMessage);
            }
            listener.onFinish();
        }
    };

    public static void setOnFinishListener(onFinishListener listener){
        DownloadSaveImg.listener = listener;
    }

    public interface onFinishListener{
        void onFinish();
    }

}
