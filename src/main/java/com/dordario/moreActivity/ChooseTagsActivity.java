/*
 * Lets the user pick up to three tags from a fixed grid and returns them to the caller. The tags
 * array, the parallel select flags and the ordered strs list stay in step. A click toggles a tag
 * in strs and in its flag, then refreshes the GridTag adapter, which colors selected tags red.
 * Saving returns strs under the "tags" extra with RESULT_OK, but only when at least one tag is
 * chosen.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.ArrayList;

/**
 * 选择标签页面
 */

public class ChooseTagsActivity extends BaseActivity {
    private String[] tags = {"吃鸡", "妹子", "小哥哥", "游戏", "影视",
            "萝莉", "大叔", "御姐", "唱歌", "聊天", "伪音", "暖男",
            "王者荣耀", "英雄联盟", "软妹子", "女汉子", "二次元",
            "正太", "土味", "古风", "撩人", "怼人", "抒情", "动漫",
            "节日", "沙雕"};
    /**
     * 1 marks the tag at the same index as chosen and 0 as not; it only drives the text color.
     */
    private int[] select=new int[tags.length];
    private Context context;
    /**
     * Chosen tag labels in click order, capped at three by the click handler.
     */
    private ArrayList<String> strs=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        for (int i=0;i<select.length;i++) {
            select[i] = 0;
        }
        ImageButton bar_back=findViewById(R.id.tags_back);
        bar_back.setOnClickListener(v -> finish());
        Button tags_save=findViewById(R.id.tags_save);
        // An empty selection shows a warning and keeps the screen open instead of returning a
        // result.
        tags_save.setOnClickListener(v -> {
            if(strs.size()==0){
                Util.showYellowToast("请选择标签");
            }else {
                Intent intent=new Intent();
                intent.putStringArrayListExtra("tags",strs);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        GridView grid_tag=findViewById(R.id.tags_grid);
        GridTag gridTag=new GridTag();
        grid_tag.setAdapter(gridTag);
        grid_tag.setOnItemClickListener((parent, view, position,id) -> {
            // The loop scans strs for the clicked tag. A match removes it and clears its flag.
            // Reaching the last entry without a match adds the tag unless three are already
            // chosen. An empty list needs its own branch because the loop body would never run.
            if(strs.size()>0){
                for (int i=0;i<strs.size();i++){
                    if(strs.get(i).equals(tags[position])){
                        strs.remove(i);
                        select[position]=0;
                        gridTag.notifyDataSetChanged();
                        break;
                    }else{
                        if (i == strs.size()-1) {
                            // With three chosen, a fourth tag is refused and nothing changes.
                            if(strs.size()==3)
                                Util.showYellowToast("最多只能选择三个标签");
                            else {
                                strs.add(tags[position]);
                                select[position] = 1;
                                gridTag.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }else {
                strs.add(tags[position]);
                select[position] = 1;
                gridTag.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_tags;
    }
    class GridTag extends BaseAdapter {
        @Override
        public int getCount() {
            return tags.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call rather than reusing convertView, so the color
            // is set from select every time.
            convertView= LayoutInflater.from(context).inflate(R.layout.tags, parent,false);
            TextView tag = convertView.findViewById(R.id.tag_txt);
            if(select[position]==1){
                tag.setTextColor(Color.RED);
            }else {
                tag.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            tag.setText(tags[position]);
            return convertView;
        }
    }

}
