/*
 * Shows a grid of fixed report reasons that the user toggles on and off, and closes on either the
 * back or the send button. The activity owns the labels and a parallel array of selection flags.
 * The inner adapter reads both by grid position. The grid's click listener flips one flag and asks
 * the adapter to redraw.
 */
package com.dordario.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordario.voice.R;

public class ReportActivity extends AppCompatActivity {
    private Context context;
    /**
     * Labels and flags are parallel arrays indexed by grid position, so their lengths must stay
     * equal; the adapter's count comes from the labels, so adding a label without growing the flag
     * array would overflow in getView.
     */
    private  String[] reportTypes={"垃圾营销","不实信息","有害信息","违法信息","淫秽色情","人身攻击","抄袭我的","违规活动"};
    private  boolean[] isSeclected=new boolean[8];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        context=this;
        for (int i=0;i<isSeclected.length;i++){
            isSeclected[i]=false;
        }
        ImageButton back=findViewById(R.id.report_back);
        back.setOnClickListener(v -> finish());
        GridView gridView=findViewById(R.id.report_grid);
        GridAdapt adapt=new GridAdapt();
        gridView.setAdapter(adapt);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Position indexes both arrays directly, so a second tap on the same cell clears it
            // again; notifyDataSetChanged then redraws every cell, not just this one.
            isSeclected[position]=!isSeclected[position];
            adapt.notifyDataSetChanged();
        });
        Button send=findViewById(R.id.report_btn);
        send.setOnClickListener(v -> finish());
    }
    public class  GridAdapt extends BaseAdapter{
        @Override
        public int getCount() {
            return reportTypes.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and the recycled view is ignored, so each
            // cell's icon and colour filter are rebuilt from its flag alone.
            convertView = LayoutInflater.from(context).inflate(R.layout.report_item, parent, false);
            ImageView yes=convertView.findViewById(R.id.report_yes);
            TextView textView=convertView.findViewById(R.id.report_text);

            textView.setText(reportTypes[position]);
            if (isSeclected[position]){
                yes.setImageResource(R.drawable.icon_signed);
                yes.setColorFilter(context.getResources().getColor(R.color.main_color), PorterDuff.Mode.LIGHTEN);
            }else {
                yes.setImageResource(R.drawable.cicle);
                yes.clearColorFilter();
            }
            return convertView;
        }
    }
}
