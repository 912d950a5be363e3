/*
 * Lists the folders from State's package info list as rows with a name and a count of voices, and
 * marks one row as picked. The list is read once from State in the constructor. A row tap hands
 * its holder and position to the listener, which can call choose to move the check mark from the
 * previously picked holder to the new one.
 */
package com.dordario.Tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.State;
import com.dordario.pof.PofItemInfo;
import com.dordario.voice.R;

import java.util.List;

public class DialogAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<PofItemInfo> favoritesList;
  /**
   * The holder currently drawn as chosen; null until the first call to choose.
   */
  ItemViewHolder lastHolder;

  private OnItemClickLinster onItemClickLinster;

  public void setOnItemClickListener(OnItemClickLinster onItemClickLinster){
    this.onItemClickLinster = onItemClickLinster;
  }

  public DialogAdapt(Context context){
    this.context = context;
    this.favoritesList = State.getInstance().getPackageInfoList();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_item,parent,false);
    return new ItemViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

    itemViewHolder.name.setText(favoritesList.get(position).name);
    // A folder whose inner list is null shows a count of 0, the same as an empty folder.
    if (favoritesList.get(position).packageInfoList !=null){
      int length = favoritesList.get(position).packageInfoList.size();
      itemViewHolder.num.setText(String.format("%d条语音",length));
    }else {
      itemViewHolder.num.setText(String.format("%d条语音",0));
    }

    itemViewHolder.itemView.setOnClickListener(v->{
      // The listener must be set before any row is tapped.
      onItemClickLinster.onItemClick(itemViewHolder,position);
    });
  }

  @Override
  public int getItemCount() {
    // A null list from State yields zero rows.
    if (this.favoritesList!=null){
      return this.favoritesList.size();
    }else {
      return 0;
    }
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.dialog_item_name)
    TextView name;
    @BindView(R.id.dialog_item_num)
    TextView num;
    @BindView(R.id.dialog_item_choose)
    ImageView choose;

    public ItemViewHolder(View view) {
      super(view);
      ButterKnife.bind(this,view);
    }
  }

  public interface OnItemClickLinster{
    void onItemClick(ItemViewHolder itemViewHolder,int position);
  }

  //更改点击的收藏夹样式
  public void choose(ItemViewHolder holder){
    // The first pick has nothing to reset. Later picks reset the old holder's icon and tint before
    // marking the new one, so one row shows the check at a time.
    if (lastHolder==null){
      lastHolder = holder;
      holder.choose.setImageResource(R.drawable.icon_signed);
      holder.choose.setColorFilter(context.getResources().getColor(R.color.main_color));
    }
    else {
      lastHolder.choose.setImageResource(R.drawable.circle);
      lastHolder.choose.clearColorFilter();
      holder.choose.setImageResource(R.drawable.icon_signed);
      holder.choose.setColorFilter(context.getResources().getColor(R.color.main_color));
      lastHolder = holder;
    }
  }
}
