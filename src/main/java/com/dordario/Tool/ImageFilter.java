/*
 * Blurs bitmaps with RenderScript's intrinsic blur after downscaling them, and offers the same
 * rounded Glide loader as GetURLImg. blurBitmap creates and destroys its RenderScript context on
 * every call, so each call stands alone but pays the setup cost.
 */
package com.dordario.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordario.ui.GlideRoundTransform;
import com.dordario.voice.R;

public class ImageFilter {

    /**
     * 模糊处理的缩放比例
     */
    private static final float BITMAP_SCALE = 0.4f;


    /**
     * 将含有模糊效果的bitmap返回 通过RenderScript实现
     *
     * @param context         activity的Context
     * @param scource         要模糊的源图像
     * @param blurIntensities 模糊的程度
     * @return 已经模糊的bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap scource, float blurIntensities) {
        // 计算图片缩小后的长宽
        int width = Math.round(scource.getWidth() * BITMAP_SCALE);
        // Downscaling makes the blur cheaper and wider relative to the image: 1000x500 becomes
        // 400x200. A side small enough to round to 0 makes createScaledBitmap throw.
        int height = Math.round(scource.getHeight() * BITMAP_SCALE);
        // 将缩小后的图片做为预渲染的图片
        Bitmap inputBitmap = Bitmap.createScaledBitmap(scource, width, height, false);
        // 创建一张渲染后的输出图片
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        // The output allocation is backed by a copy of the scaled input, so the result keeps the
        // reduced size; the U8_4 element expects 4-byte pixels such as ARGB_8888.
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // 设置渲染的模糊程度, 25f是最大模糊度
        blurScript.setRadius(blurIntensities);
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);

        // 将Allocation中的数据复制到输出图片
        tmpOut.copyTo(outputBitmap);
        // Frees the native allocations and the context; outputBitmap already holds the copied
        // pixels, so it stays usable afterwards.
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        rs.destroy();
        return outputBitmap;
    }


    /**
     * Same options and behaviour as GetURLImg.setRoundImage(int, ImageView).
     */
    public static void setRoundImage(int id, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.user_default)
                .error(R.drawable.user_default)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(10));

        Glide.with(imageView.getContext()).load(id).apply(options).into(imageView);
    }


}
