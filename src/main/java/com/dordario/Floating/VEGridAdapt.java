/*
 * Supplies a grid with one text cell per string, drawing the cell at the selected index in the
 * main color and every other cell in white. An out-of-range index, such as -1, highlights nothing.
 */
package com.dordario.Floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordario.voice.R;

public class VEGridAdapt extends BaseAdapter {
    private Context context;
    private String[] text;
    private int selected;

    public int getType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return text.length;
    }

    public VEGridAdapt(Context context, int selected, String[] text) {
        this.context = context;
        this.text = text;
        this.selected = selected;
    }

    /**
     * Only stores the index; the highlight changes once the grid redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; callers work with positions through getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call and ignores convertView, so no views are recycled.
        View view = LayoutInflater.from(context).inflate(R.layout.ve_grid_item, parent, false);
        TextView textView = view.findViewById(R.id.item_text_normal);
        textView.setText(text[position]);
        if (selected == position) {
            textView.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
        return view;
    }
}
