/*
 * Turns the package list shared by the ranking fragment into rows of a RecyclerView. Each row
 * shows a rank badge, the package's thumbnail, name and counts, and its owner's avatar, name and
 * VIP mark. getItemViewType chooses between a normal row and a footer view type.
 * onCreateViewHolder inflates the layout for that type. Both holders get their views through
 * ButterKnife binding.
 */
package com.dordario.RankingChild;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.PackageData;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.voice.R;

import java.util.List;

public class RankListItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes compared in getItemViewType and onCreateViewHolder.
     */
    private  int FOOTER = 0 ;
    private  int NORMAL = 1 ;
    /**
     * The fragment's own list, held by reference, so rows always reflect its current contents.
     */
    private List<PackageData> packageDataList;
    private  Activity context;
    public RankListItemAdapt(Activity mActivity ,  List<PackageData> packageDataList) {
        this.context = mActivity ;
        this.packageDataList = packageDataList;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last package gets the footer type; for example, with 15
        // packages, position 15 is the footer.
        if(position == packageDataList.size()){
            return FOOTER;
        }
        return NORMAL;
    }
    public static interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

   private RankListItemAdapt.OnItemClickListener onItemClickListener ;



    public void setOnItemClickListener(RankListItemAdapt.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if(viewType == NORMAL){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_list_item, parent, false) ;
        return new RankListViewHolder(view) ;
        }else{
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false) ;
        return new FootViewHolder(view) ;
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if(holder instanceof  RankListViewHolder){
          RankListViewHolder mHolder = (RankListViewHolder) holder ;

          // Positions 0 to 2 show a medal image, and later positions show a number instead.
          // Position 5, for example, hides the medal and shows "6".
          mHolder.medal.setVisibility(position>2?View.GONE:View.VISIBLE);
          mHolder.num.setVisibility(position>2?View.VISIBLE:View.GONE);
          if (position>2) {
              // Later positions center the number inside its RelativeLayout parent.
              RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
              layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
              mHolder.num.setLayoutParams(layoutParams);
          }
          switch (position) {
              case 0:
                  mHolder.medal.setImageResource(R.drawable.icon_rank_1);
                  break;
              case 1:
                  mHolder.medal.setImageResource(R.drawable.icon_rank_2);
                  break;
              case 2:
                  mHolder.medal.setImageResource(R.drawable.icon_rank_3);
                  break;
          }
          // The number is set for every row, though it is only visible from position 3 on.
          mHolder.num.setText(""+(position+1));
          PackageData packageData = packageDataList.get(position) ;
          // The owner comes from the user data embedded in the package record.
          UserData user = new UserData(packageData.getUser());

          GetURLImg.setBitmap(user.getUserImg(), mHolder.userImg);
           mHolder.userName.setText(user.getNickName());
           mHolder.isVIP.setVisibility(user.isVIP()?View.VISIBLE:View.GONE);
           GetURLImg.setBitmap(packageData.getPackageThumbUrl() , mHolder.pic);
          mHolder.className.setText(packageData.getPackageName());
          mHolder.icon_jian.setVisibility(packageData.getRecommend()?View.VISIBLE:View.GONE);
          mHolder.totalNum.setText(String.format("%d条语音",packageData.getVoiceCount())) ;
          mHolder.hotNum.setText(packageData.getListenString());
          // The lock shows when MyUtil.isPackageLock says so. When reward ads are off it uses the
          // VIP lock image instead of the layout's default.
          mHolder.lock.setVisibility(MyUtil.isPackageLock(packageData)?View.VISIBLE:View.GONE);
          if(!MyApplication.mSdk.isRewardAdOpen()){
              mHolder.lock.setImageResource(R.drawable.vip_lock);
          }

          // The click passes the lock view along, so MyUtil.onPackageClick can act on it for this
          // row.
          mHolder.itemView.setOnClickListener(v ->MyUtil.onPackageClick(context , packageData , mHolder.lock));

        }else{
          ((FootViewHolder)holder).progressBar.setVisibility(View.GONE);
      }
      }

    @Override
    public int getItemCount() {
        return packageDataList.size()   ;
    }
    public  class RankListViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.rank_medal)
        ImageView medal;
        @BindView(R.id.rank_num)
        TextView num;
        @BindView(R.id.rank_pic)
        ImageView pic;
        @BindView(R.id.rank_icon_jian)
        ImageView icon_jian;
        @BindView(R.id.rank_lock)
        ImageView lock;
        @BindView(R.id.rank_totalNum)
        TextView totalNum;
        @BindView(R.id.grid_item_hot)
        TextView hotNum;
        @BindView(R.id.rank_className)
        TextView className;
        @BindView(R.id.rank_userImg)
        ImageView userImg;
        @BindView(R.id.rank_userName)
        TextView userName;
        @BindView(R.id.rank_isVIP)
        ImageView isVIP;
        public RankListViewHolder(View itemView) {
            super(itemView);
            // Runs the generated ViewBinding class, which fills the annotated fields from this
            // row's view.
            ButterKnife.bind(this, itemView);
        }
    }
    public  class  FootViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;
        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
