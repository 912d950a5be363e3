/*
 * Drives a five-row daily task list; each row shows a title with today's progress, a description,
 * a coin reward scaled by coin_rate, and an action button whose state follows per-task counters.
 * updateDailyTime reads those counters from PublishLimit for logged-in users or GuestControl for
 * guests, caps them, and rebuilds the row texts; onBindViewHolder then styles each button from the
 * counts. Row 0 plays a rewarded video through doTask, pays coins and experience, and starts a
 * 180-second cooldown whose start time is saved in configPreferences so updateCoinRate can resume
 * the remaining seconds later. The other buttons open the screens where the task is done, closing
 * the host screen first unless it is the main activity.
 */
package com.dordario.moreActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.GuestControl;
import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.PublishLimit;
import com.dordario.Tool.RewardDialog;
import com.dordario.drama.DramaListActivity;
import com.dordario.infra.util.TimeUtil;
import com.dordario.mypage.MessageCenterActivity;
import com.dordario.social.ReleaseMomentActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

public class DailyTaskAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int NORMAL = 1;
    public static int FOOTER = 0;
    private String[] titles;
    private String[] details;
    /**
     * Base coin reward per row, in row order; both the shown amount and the payout multiply it by
     * coin_rate, so row 1 at rate 2 shows +50.
     */
    private int[] num = {60, 25, 10, 15, 1000};
    /**
     * Base experience per row, also multiplied by coin_rate; doTask pays out only index 0, giving
     * 20 experience at rate 1.
     */
    private int[] exp = {20, 10, 10, 10, 5};
    private int coin_rate;
    private String btn_watch_tx = "去完成";
    /**
     * Stays 0 until updateCoinRate computes it, so a freshly built adapter resumes no cooldown on
     * its first bind.
     */
    private int seconds;//剩余秒数
    /**
     * Holds the same array as State.completeNum, so the counts written into it here are also
     * visible through State.
     */
    private int[] times;
    /**
     * Lets row 0's first bind after construction or updateCoinRate resume a pending cooldown once.
     * It is cleared there, so the rebinds each tick triggers do not restart the timer.
     */
    private boolean isNewCreate = true;
    private boolean isMainActivity = true;
    private Activity context;
    private OnItemClickListener onItemClickListener;
    private CountDownTimer timer;
    private static final String LAST_COUNT_DOWN_TIME = "last_cd_time";
    private long lastTime;

    public DailyTaskAdapt(Activity context, int rate) {
        this.context = context;
        coin_rate = rate;
        // Checked by class-name substring; when true, finish() leaves the host open before a task
        // navigates away.
        isMainActivity = context.getLocalClassName().contains("MainActivity");
        times = State.getInstance().completeNum;
        updateDailyTime();
    }

    public void updateCoinRate(int rate) {
        isNewCreate = true;
        lastTime = State.getInstance().configPreferences.getLong(LAST_COUNT_DOWN_TIME, 0);
        // Seconds left in the 180-second cooldown that began at lastTime: a start 60 s ago gives
        // (lastTime + 180000 - now) / 1000 = 120. A missing key reads as 0 and gives a large
        // negative value, which the seconds > 0 check in binding ignores.
        seconds = (int) ((lastTime + 180 * 1000 - System.currentTimeMillis()) / 1000);
        updateDailyTime();
        // updateDailyTime has already notified with the old rate, so the notify below is what
        // repaints the coin amounts with the new one.
        coin_rate = rate;
        notifyDataSetChanged();
    }

    /**
     * Reloads the four counted tasks from the store that matches the login state, then clamps the
     * counts and rebuilds the titles and details arrays that binding and getItemCount read.
     */
    private void updateDailyTime() {
        if (State.getInstance().isLogin) {
            PublishLimit publishLimit = PublishLimit.getInstance();
            times[0] = publishLimit.getCurrentCount(PublishLimit.STR_DAILY_WATCH);
            times[1] = publishLimit.getCurrentCount(PublishLimit.STR_DAILY_SHARE);
            times[2] = publishLimit.getCurrentCount(PublishLimit.STR_DAILY_LIKE);
            times[3] = publishLimit.getCurrentCount(PublishLimit.STR_DAILY_COMMENT);
        } else {
            GuestControl guestControl = GuestControl.getInstance();
            times[0] = guestControl.getCurrentCount(GuestControl.STR_DAILY_WATCH);
            times[1] = guestControl.getCurrentCount(GuestControl.STR_DAILY_SHARE);
            times[2] = guestControl.getCurrentCount(GuestControl.STR_DAILY_LIKE);
            times[3] = guestControl.getCurrentCount(GuestControl.STR_DAILY_COMMENT);
        }

        // Caps each count at its daily limit so titles never show more than the maximum: 6 for
        // index 0, 1 for index 4 and 3 for the rest. A stored watch count of 8, for example,
        // displays as 6/6.
        for (int i = 0; i < times.length; i++) {
            if (i == 0) {
                if (times[i] >= 6) {
                    times[i] = 6;
                }
            } else if (i == 4) {
                if (times[i] >= 1) {
                    times[i] = 1;
                }
            } else {
                if (times[i] >= 3) {
                    times[i] = 3;
                }
            }
        }

        titles = new String[]{"看视频赚金币(" + times[0] + "/6)", "分享语音包(" + times[1] + "/3)",
                "点赞语音包/动态(" + times[2] + "/3)",
                "评论语音包/动态(" + times[3] + "/3)", "发布语音包赚金币"};

        details = new String[]{"观看小视频，完整看完之后领取奖励", "通过QQ或者微信分享语音包给好友",
                "给任意语音包/动态点赞即可领取奖励", "给任意语音包/动态评论并审核通过",
                "通过审核后赚取大量荣誉值、金币和经验"};

        // When rewarded video is unavailable, row 0 becomes a publish-a-moment task, matching the
        // branch in doTask that opens ReleaseMomentActivity instead of playing a video.
        if (!MyApplication.get().isRewardedOpen()) {
            titles[0] = "发布动态赚金币(" + times[0] + "/6)";
            details[0] = "发布动态并审核通过领取奖励";
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a position equal to titles.length is typed FOOTER; rows 0 to 4 are all NORMAL.
        if (position == titles.length) {
            return FOOTER;
        }
        return NORMAL;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
            return new ItemViewHolder(view);

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
            itemViewHolder.title.setText(titles[position]);
            itemViewHolder.detail.setText(details[position]);
            // The shown reward is the base times coin_rate, e.g. row 2 at rate 3 gives 10 × 3 =
            // +30.
            itemViewHolder.coin_num.setText("+" + num[position] * coin_rate + "金币");
            // Every row starts from the active look and label, and the branches below disable or
            // restyle it. This matters because holders are reused across rows.
            setBtnEnable(itemViewHolder.btn, true);
            if (position == 0) {
                // Resumes the cooldown with the seconds that updateCoinRate computed, at most once
                // per refresh.
                if (isNewCreate && seconds > 0) {
                    isNewCreate = false;
                    countDown(seconds);
                }
                itemViewHolder.btn.setOnClickListener(v -> doTask(0));
                // The video row locks at 6 completions. Below that, its label comes from
                // btn_watch_tx, which the timer rewrites.
                if (times[position] >= 6) {
                    setBtnEnable(itemViewHolder.btn, false);
                } else {
                    itemViewHolder.btn.setText(btn_watch_tx);
                    // The label doubles as the cooldown flag: any text other than the idle one
                    // means a countdown is running, so the button is grayed and made unclickable.
                    if (btn_watch_tx.equals("去完成")) {
                        MyUtil.setBgTint(context, itemViewHolder.btn, R.color.coin_bg);
                        itemViewHolder.btn.setTextColor(context.getResources().getColor(R.color.coin_tv));
                        itemViewHolder.btn.setClickable(true);
                    } else {//倒计时状态
                        MyUtil.setBgTint(context, itemViewHolder.btn, R.color.gray_ddd);
                        itemViewHolder.btn.setTextColor(Color.WHITE);
                        itemViewHolder.btn.setClickable(false);
                    }
                }
            } else if (position == 4) {
                //发布语音包赚金币
                itemViewHolder.btn.setOnClickListener(v -> {
                    // Navigation to DramaListActivity happens only when showLoginDialog returns
                    // true; the host is closed first unless it is the main activity.
                    if (MyUtil.showLoginDialog(context, "游客账户无法使用发布功能，发布功能")) {
                        finish();
                        context.startActivity(new Intent(context, DramaListActivity.class));
                    }
                });
            } else {
                // Rows 1 to 3 share doTask and lock at 3 completions.
                itemViewHolder.btn.setOnClickListener(v -> doTask(position));
                if (times[position] >= 3) {
                    setBtnEnable(itemViewHolder.btn, false);
                }
            }

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = ((FootViewHolder) holder);
            footViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the host screen before a task navigates away, except on the main activity, which
     * stays open underneath.
     */
    private void finish() {
        if (!isMainActivity) {
            context.finish();
        }
    }

    /**
     * Sets color, label and clickability together, so a reused button never keeps the state of
     * another row.
     */
    private void setBtnEnable(TextView btn, boolean enable) {
        if (enable) {
            MyUtil.setBgTint(context, btn, R.color.coin_bg);
            btn.setTextColor(context.getResources().getColor(R.color.coin_tv));
            btn.setText("去完成");
        } else {
            MyUtil.setBgTint(context, btn, R.color.gray_ddd);
            btn.setTextColor(Color.WHITE);
            btn.setText("已完成");
        }
        btn.setClickable(enable);
    }

    /**
     * Starts a full 180-second cooldown and saves its start time first, so updateCoinRate can
     * later rebuild the remaining seconds from LAST_COUNT_DOWN_TIME.
     */
    private void countDown() {
        State.getInstance().configPreferences.edit().
                putLong(LAST_COUNT_DOWN_TIME, System.currentTimeMillis()).apply();
        countDown(180);
    }

    private void countDown(int seconds) {
        // Ticks once per second. Each tick rewrites btn_watch_tx and rebinds only row 0. A running
        // countdown is replaced, not joined.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {//每隔countDownInterval毫秒会回调一次onTick()方法
                if (btn_watch_tx == null) {
                    return;
                }
                // Row 0's bind treats this non-idle text as the cooldown state and grays the
                // button.
                btn_watch_tx = String.format("%s后再看", TimeUtil.millisToRecordingTime(millisUntilFinished));
                notifyItemChanged(0);
            }

            @Override
            public void onFinish() {
                if (btn_watch_tx == null) {
                    return;
                }
                // Restoring the idle text is what re-enables the button, since binding compares
                // the label against it.
                btn_watch_tx = "去完成";
                notifyItemChanged(0);
            }

        }.start();
    }

    @Override
    public int getItemCount() {
        // Always five, the length of titles, so the row count never depends on the counters.
        return titles.length;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_item_title)
        TextView title;
        @BindView(R.id.list_item_desc)
        TextView detail;
        @BindView(R.id.coin_num)
        TextView coin_num;
        @BindView(R.id.list_item_btn)
        TextView btn;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching binding class; the list_item layout
            // must contain all four ids.
            ButterKnife.bind(this, itemView);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Runs a row's task. Row 0 plays a rewarded video or falls back to publishing, row 3 needs the
     * login dialog to pass, and the remaining callers (rows 1 and 2) go straight to the message
     * center.
     */
    private void doTask(int position) {
        if (position == 0) {//视频广告
            if (!MyApplication.get().isRewardedOpen()) {
                if (MyUtil.showLoginDialog(context, "游客账户无法使用发布功能，发布动态")) {
                    finish();
                    context.startActivity(new Intent(context, ReleaseMomentActivity.class));
                }
                return;
            }

            // The callback runs after the video and pays from row 0's bases: rate 2 gives 120
            // coins and 40 experience.
            MyApplication.get().showRewardVideo(context,
                    "947421821", () -> {
                        int coin = num[position] * coin_rate;
                        int ex = exp[position] * coin_rate;
                        if (State.getInstance().isLogin) {
                            PublishLimit publishLimit = PublishLimit.getInstance();
                            // The counter rises only while checkEnable allows it; the payout that
                            // follows does not depend on that check.
                            if (publishLimit.checkEnable(PublishLimit.STR_DAILY_WATCH)) {
                                publishLimit.increaseCount(PublishLimit.STR_DAILY_WATCH);
                            }
                            // For logged-in users, the dialog and toast wait for
                            // updateCoinAndExp's callback. Guests are credited locally and shown
                            // the reward at once.
                            State.getInstance().updateCoinAndExp(coin, ex, false,
                                    o -> {
                                        new RewardDialog(context).setValue(coin, ex);
                                        Util.showGreenToast("得到奖励，金币+" + coin + ", 经验+" + ex);
                                    });

                            // Re-reads the count from the store rather than adding one, so the row
                            // shows the store's own value.
                            times[position] = publishLimit.getCurrentCount(PublishLimit.STR_DAILY_WATCH);
                        } else {
                            GuestControl guestControl = GuestControl.getInstance();
                            if (guestControl.checkEnable(GuestControl.STR_DAILY_WATCH)) {
                                guestControl.increaseCount(GuestControl.STR_DAILY_WATCH);
                            }

                            guestControl.updateGuestCoin(coin);
                            guestControl.updateGuestExp(ex);
                            new RewardDialog(context).setValue(coin, ex);
                            Util.showGreenToast("得到奖励，金币+" + coin + ", 经验+" + ex);

                            times[position] = guestControl.getCurrentCount(GuestControl.STR_DAILY_WATCH);
                        }

                        // Only row 0's title and row are refreshed. Another cooldown starts only
                        // while watches stay below 6.
                        titles[0] = "看视频赚金币(" + times[0] + "/6)";
                        notifyItemChanged(0);
                        if (times[0] < 6) {
                            countDown();
                        }
                    });

        } else if (position == 3) {//评论作品
            // Commenting needs an account that passes the login dialog, so the flow stops when it
            // returns false.
            if (!MyUtil.showLoginDialog(context, "游客账户无法使用评论功能，评论功能")) {
                return;
            }
            finish();
            MyUtil.startMessageCenterActivity(context, "所有分类", MessageCenterActivity.ALL_SORTS, context.getResources().getStringArray(R.array.tag));

        } else {
            // Sharing and liking both open the message center's all-category listing.
            finish();
            MyUtil.startMessageCenterActivity(context, "所有分类", MessageCenterActivity.ALL_SORTS, context.getResources().getStringArray(R.array.tag));
        }
    }

}
