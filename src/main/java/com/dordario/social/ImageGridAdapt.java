/*
 * Backs a grid of up to nine picked image paths plus a trailing empty slot. refresh stores the
 * caller's list and redraws the grid. getView builds a new cell for each position. Cells that hold
 * a path show its image and a delete button. While fewer than nine paths exist, the last cell
 * stays empty.
 */
package com.dordario.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageUtil;
import com.donkingliang.imageselector.utils.UriUtils;
import com.donkingliang.imageselector.utils.VersionUtils;
import com.dordario.voice.R;

import java.util.List;

public class ImageGridAdapt extends BaseAdapter {

    private List<String> imgs;
    private Context context;

    public ImageGridAdapt(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        //如果没添加过，就返回一个
        //添加过，返回数，若等于9则正常返回
        if (imgs == null) return 1;
        else if (imgs.size() == 9) return imgs.size();
        else return imgs.size() + 1;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new cell.
        convertView = LayoutInflater.from(context).inflate(R.layout.img_item, parent, false);

        ImageView image = convertView.findViewById(R.id.image);

        ImageView deleteView = convertView.findViewById(R.id.delete);
        deleteView.setOnClickListener(v -> {
            // Removes the path from the list passed to refresh, then redraws, which shifts later
            // cells down by one.
            imgs.remove(position);
            notifyDataSetChanged();
        });

        if (imgs != null && position < imgs.size()) {
            System.out.println(imgs.get(position));
            deleteView.setVisibility(View.VISIBLE);
            // On Android Q and later, paths for which ImageUtil.isCutImage is false are loaded
            // through a content Uri, and all other paths load directly.
            if (VersionUtils.isAndroidQ() && !ImageUtil.isCutImage(context, imgs.get(position))) {
                Glide.with(context).load(UriUtils.getImageContentUri(context, imgs.get(position))).into(image);
            } else {
                Glide.with(context).load(imgs.get(position)).into(image);
            }
        }

        return convertView;
    }

    public void refresh(List<String> list) {
        this.imgs = list;
        // The list is stored as given, so later deletes change the caller's list too.
        notifyDataSetChanged();
    }
}
