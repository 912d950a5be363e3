/*
 * Shows a dialog with a grid of nine fixed tags that the user toggles, keeping at most three
 * selected. The caller passes its own list through setTags before the dialog is created. onCreate
 * highlights the tags already in that list, and each tap adds or removes the tapped tag in that
 * same list, while state tracks which grid cells are highlighted. The confirm button only notifies
 * the determine listener, which can read the result back through getTags.
 */
package com.dordario.Tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dordario.voice.R;

import java.util.List;

public class ChooseDialog extends Dialog{

  private Context context;
  private String[] text = {"CQY","找朋友","CDX","互粉","唱歌","运动","游戏","音乐","明星"};
  /**
   * Parallel to text: 1 means the tag at that index is selected and drawn highlighted, 0 means it
   * is not.
   */
  private int[] state = {0,0,0,0,0,0,0,0,0};
  private determineOnClickListener determineOnClickListener;

  private List<String> tags;

  public ChooseDialog(Context context) {
    super(context);
    this.context = context;
  }

  public void setDetermineOnClickListener(ChooseDialog.determineOnClickListener determineOnClickListener){
    this.determineOnClickListener = determineOnClickListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_dialog);
    // tags must be set before the dialog is shown, since onCreate reads it directly.
    if (tags.size()>0){
      //用户已选择标签内容回显到GridView中
      for (int i = 0; i < text.length; i++) {
        for (int j = 0; j < tags.size(); j++) {
          // A saved tag that matches none of the nine texts highlights nothing.
          if (text[i].equals(tags.get(j))){
            state[i] = 1;
          }
        }
      }
    }
    GridView mGridView = findViewById(R.id.dia_grid);
    Adapt adapt = new Adapt();
    mGridView.setAdapter(adapt);

    //GridView中标签点击事件
    mGridView.setOnItemClickListener((parent, view, position, id) -> {
      if (tags.size()!=0){
        // Walks the list looking for the tapped tag: a match is removed and unhighlighted, and
        // reaching the last entry without a match appends the tag unless three are already chosen.
        // Example: with two tags held, a new tap is appended at i = 1, making three; a fourth
        // different tap then only shows the toast.
        for (int i = 0; i< tags.size(); i++) {
          if (tags.get(i).equals(text[position])){
            tags.remove(i);
            state[position] = 0;
            adapt.notifyDataSetChanged();
            break;
          }
          else {
            if (i==tags.size()-1){
              if (tags.size()!=3){
                tags.add(text[position]);
                state[position] = 1;
                System.out.println(state[position]);
                adapt.notifyDataSetChanged();
                break;
              }
              else {
                Toast.makeText(context,"最多只能选择3个",Toast.LENGTH_LONG).show();
                break;
              }
            }
          }
        }
      }
      else {
        // An empty list always accepts the tap as the first choice.
        tags.add(text[position]);
        state[position] = 1;
        adapt.notifyDataSetChanged();
      }
    });
    Button determine = findViewById(R.id.dia_btn);
    determine.setOnClickListener(v->{
      determineOnClickListener.onDetermineClick();
    });
  }


  class Adapt extends BaseAdapter {

    @Override  //定义GridView的Item数量
    public int getCount() {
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

    @Override  //设置GridView的每个Item的内容
    public View getView(int position, View convertView, ViewGroup parent) {
      // Inflates a new tag view on every call rather than reusing convertView, and styles it from
      // state.
      View inflate = LayoutInflater.from(context).inflate(R.layout.tag,parent,false);
      Button tag = inflate.findViewById(R.id.tag_btn);
      tag.setText(text[position]);
      if (state[position] == 1){
        tag.setBackgroundResource(R.drawable.btn_tab);
        tag.setTextColor(context.getResources().getColor(R.color.white));
      }
      else {
        tag.setBackgroundResource(R.drawable.button_style);
        tag.setTextColor(context.getResources().getColor(R.color.tab_color));
      }
      return inflate;
    }
  }

  public interface determineOnClickListener{
    void onDetermineClick();
  }

  public void setTags(List<String> tags){
    this.tags = tags;
  }

  public List<String> getTags(){
    return this.tags;
  }

}
