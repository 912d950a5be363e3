package com.dordario.moreActivity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordario.Tool.GetURLImg;
import com.dordario.voice.R;

import java.util.List;

/**
 * Grid adapter showing image URLs as square cells, three per row.
 */
public class ImageGridAdapt extends BaseAdapter{
    /* 上下文变量 */
    private Context context;
    /* 图片URL集合 */
    private List<String> urls;
    /* GridView的每一个item的宽高 */
    private int gridWidth;
    /* 用于判断显示全部图片还是显示部分图片 */
    private boolean isAll;

    /*
     * 构造方法
     * 为上下文变量和图片URL集合和isAll变量做初始化
     * 为gridWidth做初始化
     * 参数：
     *      Context context    上下文变量
     *      List<String> urls   图片URL集合
     *      boolean isAll      用于判断显示全部图片还是显示部分图片
     */
    public ImageGridAdapt(Context context, List<String> urls, boolean isAll) {
        this.context = context;
        this.urls = urls;
        this.isAll = isAll;
        /* 获取分辨率 */
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Cell side is a third of the screen width after taking 20 px off. On a 1080 px wide
        // screen that is (1080 - 20) / 3 = 353 px, with integer division dropping the remainder.
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        /* 计算每个GridItem的宽高 */
        gridWidth = (outMetrics.widthPixels - 20) / 3;
    }

    /*
     * 获取当前框框里面数量
     * 返回值：
     *      int 个数
     */
    @Override
    public int getCount() {
        // When isAll is false the grid always reports six cells, so urls must then hold at least
        // six entries for getView to read.
        if(isAll){
            return urls.size();
        }
        return 6;
    }

    /*
     * 获取当前点击的下标对应的对象
     * 参数：
     *      int i      当前点击的下标
     * 返回值：
     *      Object   返回null
     */
    @Override
    public Object getItem(int i) {
        // Always null: callers must read the URL by position from their own list.
        return null;
    }

    /*
     * 获取当前点击的下标
     * 参数：
     *      int i      当前点击的下标
     * 返回值：
     *      long   返回下标
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /*
     * 获取当前点击的下标对应的View
     * 参数：
     *      int i     下标
     *      View view   视图
     *      ViewGroup viewGroup 视图的外部  里面是可以装视图的
     * 返回值：
     *      View   返回View
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.grid_item, viewGroup, false);
        ImageView image = view.findViewById(R.id.img);
        /* 设置GridItem的宽高等于gridWidth参数 */
        view.setLayoutParams(new AbsListView.LayoutParams(gridWidth, gridWidth));
        // The cell at position i shows urls.get(i), so grid order follows list order.
        GetURLImg.setBitmap(urls.get(i), image);
        return view;
    }
}
