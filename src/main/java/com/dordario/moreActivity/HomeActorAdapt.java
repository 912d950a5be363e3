/*
 * Shows a list of voice-actor users, one row per UserData, with a follow button, avatar, name,
 * gender icon, honor text and badge, VIP mark and like count. The adapter keeps the caller's list
 * object itself, so rows follow whatever the caller later puts into it once notified. A tap goes
 * through onItemClickListener, which the constructor presets to a handler that stores the chosen
 * user in State under its object id and opens UserInfoActivity with that id;
 * setOnItemClickListener can replace it.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.AppConstant;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.voice.R;

import java.util.List;

public class HomeActorAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; FOOTER is returned only for a position equal to the list size.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;
    private List<UserData> userDataList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public HomeActorAdapt(Context context, List<UserData> userDataList) {
        this.context = context;
        this.userDataList = userDataList;

        // The user is cached in State before the activity starts, keyed by the same object id that
        // is passed as the "id" extra.
        setOnItemClickListener((view, postion) -> {
            Intent intent = new Intent(this.context, UserInfoActivity.class);
            intent.putExtra("id", this.userDataList.get(postion).getObjectId());
            State.getInstance().setUserData(this.userDataList.get(postion).getObjectId(), this.userDataList.get(postion));
            this.context.startActivity(intent);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == userDataList.size()) {
            return FOOTER;
        }
        return NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_actor_item, parent, false);
            return new VoiceActorViewHolder(view);

        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoiceActorViewHolder) {
            VoiceActorViewHolder voiceActorViewHolder = ((VoiceActorViewHolder) holder);
            UserData userData = userDataList.get(position);
            // The follow button is set up for this row's object id.
            MyUtil.initFollowBtn(context, voiceActorViewHolder.attention,
                    userData.getObjectId());
            // The badge image is picked from the author experience by AppConstant.getAuthorBg.
            voiceActorViewHolder.honor_img.setImageResource(AppConstant.getAuthorBg(userData.getAuthorExp()));
            voiceActorViewHolder.name.setText(userData.getNickName());
            GetURLImg.setBitmap(userData.getUserImg(), voiceActorViewHolder.pic);
            // VIP users show the mark; for others it is GONE, so a reused holder never keeps a
            // previous row's mark.
            voiceActorViewHolder.actor_vip.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);
            voiceActorViewHolder.honour.setText(userData.getHonor());
            voiceActorViewHolder.sex.setImageResource(userData.getGenderIcon());
            voiceActorViewHolder.praiseNum.setText(String.valueOf(userDataList.get(position).getLikesNum()));
            // The lambda captures the position as bound and reads onItemClickListener at tap time,
            // so it calls the constructor's default unless that has been replaced.
            voiceActorViewHolder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(voiceActorViewHolder.itemView, position));

        } else {
            // Any holder that is not an actor row is treated as a footer; this holds because
            // onCreateViewHolder creates only these two kinds.
            FootViewHolder footViewHolder = ((FootViewHolder) holder);
            footViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size.
        return userDataList.size();
    }


    /**
     * Static, so holders keep no reference to the adapter; ButterKnife.bind fills the fields from
     * the home_actor_item row.
     */
    static class VoiceActorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.actor_attention)
        Button attention;
        @BindView(R.id.actor_pic)
        ImageView pic;
        @BindView(R.id.actor_name)
        TextView name;
        @BindView(R.id.actor_sex)
        ImageView sex;
        @BindView(R.id.actor_package_praiseNum)
        TextView praiseNum;
        @BindView(R.id.actor_honour)
        TextView honour;
        @BindView(R.id.honor_img)
        ImageView honor_img;
        @BindView(R.id.actor_vip)
        ImageView actor_vip;

        VoiceActorViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        FootViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
