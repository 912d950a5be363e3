/*
 * Feeds a RecyclerView with a ranked list of users followed by one footer row. getItemCount
 * reports one more than the list size, and getItemViewType marks that extra last position as the
 * footer. onCreateViewHolder inflates a row or footer layout by type, and onBindViewHolder fills
 * rows from userDataList by position. A row tap caches the user in State and opens
 * UserInfoActivity. The adapter stores the caller's list reference, so the caller changes that
 * list and then calls refreshData.
 */
package com.dordario.RankingChild;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.AppConstant;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.moreActivity.UserInfoActivity;
import com.dordario.voice.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceActorItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<UserData> userDataList = new ArrayList<>();

  //Item类型
  private int FOOTER = 0;
  /**
   * View type ids compared in onCreateViewHolder; any type other than NORMAL gets the footer
   * layout.
   */
  private int NORMAL = 1;

  /**
   * Each row's click handler calls this directly, so it must stay non-null; the constructor
   * installs a default.
   */
  private OnItemClickListener onItemClickListener;

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public VoiceActorItemAdapt(Context context, List<UserData> userDataList, List<String> followeeList) {
    this.context = context;
    this.userDataList = userDataList;
    //点击Item查看详情
    setOnItemClickListener((view,position)->{
      Intent intent = new Intent(this.context, UserInfoActivity.class);
      // The same object id goes into the "id" extra and serves as the key under which State stores
      // this UserData.
      intent.putExtra("id",this.userDataList.get(position).getObjectId());
      State.getInstance().setUserData(this.userDataList.get(position).getObjectId(),this.userDataList.get(position));
      this.context.startActivity(intent);
    });
  }

  //Item类型
  @Override
  public int getItemViewType(int position) {
    // With five users, positions 0 to 4 are rows, and position 5, equal to the size, is the
    // footer.
    if (position == userDataList.size()) {
      return FOOTER;
    } else {
      return NORMAL;
    }
  }

  //刷新数据
  public void refreshData() {
    // Rebinds every item, footer included, after the caller has changed the backing list.
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    View itemView;
    if (viewType == NORMAL) {
      itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.actor_item,parent,false);
      holder = new VoiceActorViewHolder(itemView);
    } else {
      itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.footer,parent,false);
      holder = new FootViewHolder(itemView);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof VoiceActorViewHolder){
      VoiceActorViewHolder vH = (VoiceActorViewHolder) holder;
      // Ranks are one-based: position 3 shows the text 4, while positions 0 to 2 hide the number
      // and show a medal instead.
      vH.num.setText(String.valueOf(position+1));
      vH.num.setVisibility(position>2 ? View.VISIBLE : View.GONE);
      vH.rank_medal.setVisibility(position>2 ? View.GONE : View.VISIBLE);
      // Both visibilities are set on every bind because holders are recycled, so a holder reused
      // below the top three loses its medal again.
      if (position <=2) {
        switch (position) {
          case 0:
            vH.rank_medal.setImageResource(R.drawable.icon_rank_1);
            break;
          case 1:
            vH.rank_medal.setImageResource(R.drawable.icon_rank_2);
            break;
          case 2:
            vH.rank_medal.setImageResource(R.drawable.icon_rank_3);
        }
      }
      UserData userData = userDataList.get(position);
      MyUtil.initFollowBtn(context,vH.attention,userData.getObjectId());
      vH.name.setText(userData.getNickName());
      GetURLImg.setBitmap(userData.getUserImg(),vH.pic);
      vH.vip.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);
      vH.honour.setText(userData.getHonor());
      vH.honor_img.setImageResource(AppConstant.getAuthorBg(userData.getAuthorExp()));
      vH.sex.setImageResource(userData.getGenderIcon());
      vH.packageNum.setText(String.valueOf(userData.getPackageNum()));
      vH.praiseNum.setText(String.valueOf(userDataList.get(position).getLikesNum()));
      // The lambda captures the position of this bind, so the listener receives the index the row
      // had when it was last bound.
      vH.itemView.setOnClickListener(v->{
        onItemClickListener.onItemClick(vH.itemView,position);
      });
    }
    else {
      FootViewHolder fH = (FootViewHolder) holder;
      // The footer's progress bar is hidden on every bind.
      fH.progressBar.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    // The extra 1 is the footer row, so an empty list still shows one item.
    return userDataList.size()+1;
  }

  static
  class VoiceActorViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.actor_attention)
    Button attention;
    @BindView(R.id.actor_num)
    TextView num;
    @BindView(R.id.rank_medal)
    ImageView rank_medal;

    @BindView(R.id.actor_pic)
    ImageView pic;
    @BindView(R.id.actor_name)
    TextView name;
    @BindView(R.id.actor_sex)
    ImageView sex;
    @BindView(R.id.actor_vip)
    ImageView vip;
    @BindView(R.id.actor_package_num)
    TextView packageNum;
    @BindView(R.id.actor_package_praiseNum)
    TextView praiseNum;
    @BindView(R.id.actor_honour)
    TextView honour;
    @BindView(R.id.honor_img)
    ImageView honor_img;
    VoiceActorViewHolder(View view) {
      super(view);
      ButterKnife.bind(this,view);
    }
  }

  static
  class FootViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.progress_bar)
    ContentLoadingProgressBar progressBar;
    FootViewHolder(View view) {
      super(view);
      ButterKnife.bind(this,view);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

}
