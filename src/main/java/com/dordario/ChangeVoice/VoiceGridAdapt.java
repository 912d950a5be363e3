/*
 * Supplies the cells for a sound-picker grid: each cell shows an icon and a label, and the one
 * selected position gets red text and a visible marker image. Callers change the mark with
 * setSelected and must then call notifyDataSetChanged to redraw.
 */
package com.dordario.ChangeVoice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordario.voice.R;

public class VoiceGridAdapt extends BaseAdapter {
    private Context context;
    private int[] imgSrc;
    private String[] text;
    private int selected;
    public VoiceGridAdapt(Context context, int selected,int[] imgSrc, String[] text) {
        this.context = context;
        this.imgSrc = imgSrc;
        this.text = text;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // The cell count follows the labels, not the icons, so the two arrays may differ in
        // length.
        return text.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every cell instead of reusing convertView, so each redraw
        // rebuilds all cells from the current selected value.
        View view = LayoutInflater.from(context).inflate(R.layout.voice_grid_item, parent, false);
        //找到item图片控件和文字控件
        ImageView img = view.findViewById(R.id.item_img_normal);
        img.setImageResource(imgSrc[position % imgSrc.length]);
        TextView textView = view.findViewById(R.id.item_text_normal);
        textView.setText(text[position]);

        ImageView signed = view.findViewById(R.id.item_signed);
        if (selected == position) {
            textView.setTextColor(Color.RED);
            signed.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.BLACK);
            signed.setVisibility(View.INVISIBLE);
        }

        return view;
    }


    public int getType(int position) {
        return position;
    }
}
