/*
 * Shows the user's coin balance, a seven-day check-in streak and a daily task list, and pays
 * check-in and rewarded-video bonuses. Each time the fragment is resumed or unhidden, updateStates
 * rereads the balance, rebuilds the check-in card through one of two initCheckIn overloads and
 * recomputes coin_rate, the multiplier applied to streak rewards. Logged-in users are paid through
 * a server update on UserInfo, and the local UserData is changed only after it succeeds; guests
 * are paid through GuestControl with no network call. updateMoreCoinsView decides, from per-user
 * video counters and ad switches, whether the extra-video row is offered.
 */
package com.dordario.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.GuestControl;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.PublishLimit;
import com.dordario.Tool.RewardDialog;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.infra.util.TimeUtil;
import com.dordario.moreActivity.DailyTaskAdapt;
import com.dordario.moreActivity.WithdrawActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WelfareFragment extends Fragment {

    // 激励视频广告位
    private static final String REWARD_AD_ID = "YOUR_REWARD_AD_ID";

    private Activity mContext;
    private View rootView;

    private List<TextView> dayTickImgs = new ArrayList<>();
    private TextView my_coins;
    private TextView total_amount;
    private TextView tv_check_in;
    private TextView btn_check_in_days;
    private TextView tv_ext_coins;
    private LinearLayout ll_more_coin;
    private RecyclerView recyclerView;

    /**
     * Coins for streak days one to seven, before coin_rate; the index is the number of days
     * already checked in, so a fresh streak pays 30.
     */
    private int[] coins = new int[]{30, 40, 50, 60, 70, 80, 90};
    /**
     * Tick views parallel to coins; initCheckIn appends them to dayTickImgs in this order, so
     * index i is day i+1.
     */
    private int[] dayTickViewIds = new int[]{R.id.welfare_day1, R.id.welfare_day2, R.id.welfare_day3,
            R.id.welfare_day4, R.id.welfare_day5, R.id.welfare_day6, R.id.welfare_day7};

    /**
     * Reward multiplier: 2 for VIP users or when there is no current user data, else 1; recomputed
     * in updateStates.
     */
    int coin_rate = 1;
    private DailyTaskAdapt adapt;

    /**
     * isActivity true makes onCreateView hide the fragment's status and title bars.
     */
    public static Fragment newInstance(boolean isActivity) {
        WelfareFragment fragment = new WelfareFragment();
        Bundle args = new Bundle();
        args.putBoolean("isActivity", isActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check makes inflation and initView run once; later calls return the same
        // rootView with the views already set up.
        if (mContext == null) {
            mContext = getActivity();
            rootView = inflater.inflate(R.layout.activity_welfare, container, false);
            if (getArguments().getBoolean("isActivity", false)) {
                rootView.findViewById(R.id.status_bar).setVisibility(View.GONE);
                rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
            initView();
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only on becoming visible, since hide/show transactions do not call onResume.
        if (!hidden) {
            updateStates();
        }
    }

    private void initView() {
        my_coins = rootView.findViewById(R.id.my_coins);
        total_amount = rootView.findViewById(R.id.total_amount);
        rootView.findViewById(R.id.withdraw).setOnClickListener(view -> startActivity(new Intent(mContext, WithdrawActivity.class)));

        if (State.getInstance().isLogin) {
            initCheckIn(State.getInstance().currUserData);
        } else {
            initCheckIn(GuestControl.getInstance());
        }
        // When cash-out is disabled, the withdraw entry, the money estimate and the task list are
        // hidden; the list is still built below.
        if (!State.getInstance().cashEnable) {
            rootView.findViewById(R.id.shuxian).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_withdraw).setVisibility(View.GONE);
            rootView.findViewById(R.id.total_amount).setVisibility(View.GONE);
            rootView.findViewById(R.id.grid_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.recycler).setVisibility(View.GONE);
        }
        //任务
        recyclerView = rootView.findViewById(R.id.recycler);
        LinearLayoutManager mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mManager);
        // The adapter starts with the same 2-or-1 VIP multiplier; updateStates later passes it
        // coin_rate.
        adapt = new DailyTaskAdapt(mContext, State.getInstance().isCurrentVIPUser()?2:1);
        recyclerView.setAdapter(adapt);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider));
        // Zero change duration so task rows redraw in place instead of cross-fading when notified
        // of changes.
        recyclerView.getItemAnimator().setChangeDuration(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateStates();
    }

    /**
     * initCheckIn has to run before the tick loop and tv_ext_coins, because it is what fills
     * dayTickImgs and assigns tv_ext_coins. Example: a VIP user gets coin_rate 2, so the ticks
     * read +60 to +180 and the video offer reads 100 coins.
     */
    private void updateStates(){
        updateCoins(State.getInstance().isLogin);

        if (State.getInstance().isLogin) {
            initCheckIn(State.getInstance().currUserData);
        } else {
            initCheckIn(GuestControl.getInstance());
        }
        coin_rate = (State.getInstance().isCurrentVIPUser() || State.getInstance().currUserData == null) ?2:1;
        for (int i = 0; i < dayTickViewIds.length; i++) {
            dayTickImgs.get(i).setText("+"+coins[i]*coin_rate);
        }
        tv_ext_coins.setText("今日已签到，看小视频再领"+coin_rate*50+"金币");
        if (adapt != null) {
            adapt.updateCoinRate(coin_rate);
        }
    }

    /**
     * 10000 coins count as one yuan; e.g. 12345 coins show as 约1.23元 after rounding to two
     * decimals.
     */
    private void updateCoins(boolean isLogin) {
        int coins;
        if (isLogin) {
            coins = State.getInstance().currUserData.getCoin();
        } else {
            coins = GuestControl.getInstance().getGuestCoin();
        }
        float amounts = coins/10000.f;
        my_coins.setText(""+coins);
        total_amount.setText(String.format("约%.2f元", amounts));
    }

    /**
     * Fills the check-in card from a logged-in user's UserData and binds the check-in and
     * extra-video clicks to paid updates on the server. Views are looked up here so that
     * updateStates can call it again to redraw the card.
     */
    private void initCheckIn(UserData userData) {
        tv_check_in = rootView.findViewById(R.id.tv_check_in);
        btn_check_in_days = rootView.findViewById(R.id.tv_check_in_days);
        tv_ext_coins = rootView.findViewById(R.id.tv_ext_coins);
        ll_more_coin = rootView.findViewById(R.id.ll_more_coin);

        for (int i = 0; i < dayTickViewIds.length; i++) {
            dayTickImgs.add( rootView.findViewById(dayTickViewIds[i]));
        }
        ll_more_coin.setVisibility(View.GONE);


        // More than one day since the last check-in means the streak is broken: counter 0 and
        // every tick empty. A getDayAgo of 0 or 1 keeps the stored streak on screen.
        if (TimeUtil.getDayAgo(userData.getLastCheckIn()) > 1) {
            btn_check_in_days.setText("" + 0);
            for (int i = 0; i < dayTickImgs.size(); i++) {
                dayTickImgs.get(i).setBackgroundResource(R.drawable.coin_empty);
            }
        } else {
            // Counts outside 1..7 leave the counter and ticks as they were.
            if (userData.getCheckInDays() > 0 && userData.getCheckInDays() <= 7) {
                btn_check_in_days.setText("" + userData.getCheckInDays());
                for (int i = 0; i < userData.getCheckInDays(); i++) {
                    dayTickImgs.get(i).setBackgroundResource(R.drawable.coin_signed);
                }
            }
            if (userData.hasCheckIn()) {
                updateMoreCoinsView();
                tv_check_in.setText("已签到");
                tv_check_in.setClickable(false);
                MyUtil.setBgTint(mContext, tv_check_in, R.color.gray_bbb);
            } else {
                tv_check_in.setText("马上签到");
                tv_check_in.setClickable(false);
                MyUtil.setBgTint(mContext, tv_check_in, R.color.main_color);
            }
        }
        tv_check_in.setOnClickListener(v -> {
            // Already checked in: nothing is paid.
            if (userData.hasCheckIn()) {
                tv_check_in.setClickable(false);
                return;
            }

            // The streak carries on only if the last check-in was exactly one day ago; otherwise
            // counting restarts from 0.
            int checkInDays = (TimeUtil.getDayAgo(userData.getLastCheckIn()) == 1) ? userData.getCheckInDays() : 0;
            int oldCoins = userData.getCoin();
            userData.getCheckInDays();
            TimeUtil.isoStringToDate(userData.getLastCheckIn());

            // A full week wraps to day one. Example: checkInDays 3 and coin_rate 2 give awardDays
            // 3, awardCoins 60*2 = 120 and newDays 4; checkInDays 7 gives awardDays 0,
            // 30*coin_rate coins and newDays 1.
            final int awardDays = (checkInDays >= 7) ? 0 : checkInDays;
            int awardCoins = coins[awardDays]*coin_rate;
            final int newDays = awardDays + 1;
            final int newCoins = oldCoins + awardCoins;

            // Absolute values for the server record: new streak, new balance, experience plus 10
            // and the current time as last check-in.
            Map<String, Object> map = new HashMap<>();
            map.put("checkInDays", newDays);
            map.put("coin", newCoins);
            map.put("userExp", userData.getUserExp()+10);
            map.put("lastCheckIn", ParseCloud.dateToParseDate(new Date()));

            String userInfoId = userData.getUserInfo().getObjectId();
            // Without a record id there is nothing to update, so the check-in stops before any
            // request and nothing changes locally.
            if (TextUtils.isEmpty(userInfoId)) {
                Util.showRedToast("签到失败:用户信息异常");
                return;
            }

            ParseCloud.smartUpdate("UserInfo", userInfoId, map, object -> {
                // Local state changes only in the success callback, mirroring the values just
                // written, so a failed request leaves the card as it was.
                userData.setCheckInDays(newDays).setCoin(newCoins)
                        .updateUserExp(10)
                        .setLastCheckIn(ParseCloud.dateToIsoString(new Date()));
                    // newDays is 1..7, so newDays-1 is the tick for the day just earned.
                    dayTickImgs.get(newDays-1).setBackgroundResource(R.drawable.coin_signed);
                    updateMoreCoinsView();
                    btn_check_in_days.setText("" + newDays);
                    tv_check_in.setText("已签到");
                    updateCoins(true);
                    MyUtil.setBgTint(mContext, tv_check_in, R.color.gray_bbb);
                    tv_check_in.setClickable(false);
                    MyApplication.mSdk.onEvent(mContext, "checkin", State.getInstance().isCurrentVIPUser()?"vip":"user");

                    RewardDialog rewardDialog = new RewardDialog(mContext).setTitleText("签到成功")
                            .setValue(awardCoins, 10*coin_rate);
                    // The follow-up video is offered only when both rewarded and general ads are
                    // on; it pays 100*coin_rate coins and 10*coin_rate experience through State.
                    if (MyApplication.get().isRewardedOpen() && MyApplication.get().isAdOpen()) {
                        rewardDialog.setDetermine("看视频再领"+coin_rate*100+"金币", v2 -> MyApplication.get().showRewardVideo(mContext, REWARD_AD_ID, () -> {
                            //激励视频观看成功
                            PublishLimit.getInstance().increaseCount(PublishLimit.STR_MORE);
                            // Counting the video before updateMoreCoinsView lets the row hide
                            // itself once PublishLimit reports the STR_MORE limit reached.
                            updateMoreCoinsView();
                            State.getInstance().updateCoinAndExp(100*coin_rate, 10*coin_rate, false, object2 -> {
                                MyApplication.mSdk.onEvent(mContext, "check_in_double", "user");
                                MyUtil.showRewardMsg(mContext, "获得额外奖励" , "获得额外奖励", 100*coin_rate, 10*coin_rate);
                            });
                        }));
                    } else {
                        rewardDialog.setDetermine("好的", null);
                    }

            }, error -> {
                Util.showRedToast("签到失败:" + error);
            });

        });

        // Extra-video row: each watched video pays 50*coin_rate coins and 10*coin_rate experience,
        // e.g. 100 coins at rate 2.
        ll_more_coin.setOnClickListener(v -> MyApplication.get().showRewardVideo(mContext, REWARD_AD_ID, () -> {
            //激励视频观看成功
            PublishLimit.getInstance().increaseCount(PublishLimit.STR_MORE);
            updateMoreCoinsView();
            State.getInstance().updateCoinAndExp(50*coin_rate, 10*coin_rate, false, object2 -> {
                MyApplication.mSdk.onEvent(mContext, "check_in_double", "user");
                MyUtil.showRewardMsg(mContext, "获得额外奖励" , "获得额外奖励", 50*coin_rate, 10);
            });
        }));
    }

    /**
     * Guest counterpart of the UserData overload: same card logic, but streak, date and balance
     * live in GuestControl and are written locally.
     */
    private void initCheckIn(GuestControl guestControl) {
        tv_check_in = rootView.findViewById(R.id.tv_check_in);
        btn_check_in_days = rootView.findViewById(R.id.tv_check_in_days);
        tv_ext_coins = rootView.findViewById(R.id.tv_ext_coins);
        ll_more_coin = rootView.findViewById(R.id.ll_more_coin);

        // These three values are read once here and captured by the click listener, so the
        // listener sees them as of the latest initCheckIn call.
        int checkInDays =  guestControl.getGuestCheckDays();
        boolean hasCheckIn = guestControl.hasCheckIn();
        String checkInDate = guestControl.getGuestCheckDate();

        for (int i = 0; i < dayTickViewIds.length; i++) {
            dayTickImgs.add( rootView.findViewById(dayTickViewIds[i]));
        }
        ll_more_coin.setVisibility(View.GONE);

        if (TimeUtil.getDayAgo(checkInDate) > 1) {
            btn_check_in_days.setText("" + 0);
            for (int i = 0; i < dayTickImgs.size(); i++) {
                dayTickImgs.get(i).setBackgroundResource(R.drawable.coin_empty);
            }
        } else {
            if (checkInDays > 0 && checkInDays <= 7) {
                btn_check_in_days.setText("" + checkInDays);
                for (int i = 0; i < checkInDays; i++) {
                    dayTickImgs.get(i).setBackgroundResource(R.drawable.coin_signed);
                }
            }
            if (hasCheckIn) {
                updateMoreCoinsView();
                tv_check_in.setText("已签到");
                tv_check_in.setClickable(false);
                MyUtil.setBgTint(mContext, tv_check_in, R.color.gray_bbb);
            } else {
                tv_check_in.setText("马上签到");
                tv_check_in.setClickable(false);
                MyUtil.setBgTint(mContext, tv_check_in, R.color.main_color);
            }
        }
        tv_check_in.setOnClickListener(v -> {
            if (hasCheckIn) {
                tv_check_in.setClickable(false);
                return;
            }

            // Same streak rule as for logged-in users: continue only after a check-in exactly one
            // day ago, and wrap after seven days.
            int awardDays = (TimeUtil.getDayAgo(checkInDate) == 1) ? checkInDays : 0;
            awardDays = (awardDays >= 7) ? 0 : awardDays;
            int awardCoins = coins[awardDays]*coin_rate;
            final int newDays = awardDays + 1;

            // Today's date as yyyy-MM-dd becomes the guest's last check-in date, which getDayAgo
            // reads on the next pass.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String today = simpleDateFormat.format(new Date());

            // Guest check-in pays a fixed 20 experience, with coins from the same coins table
            // times coin_rate.
            guestControl.setGuestCheckDays(newDays);
            guestControl.updateGuestCoin(awardCoins);
            guestControl.updateGuestExp( 20);
            guestControl.setGuestCheckDate(today);
            dayTickImgs.get(newDays-1).setBackgroundResource(R.drawable.coin_signed);
            updateMoreCoinsView();
            btn_check_in_days.setText("" + newDays);
            tv_check_in.setText("已签到");
            updateCoins(false);
            MyUtil.setBgTint(mContext, tv_check_in, R.color.gray_bbb);
            tv_check_in.setClickable(false);
            MyApplication.mSdk.onEvent(mContext, "checkin", "guest");

            RewardDialog rewardDialog = new RewardDialog(mContext).setTitleText("签到成功")
                    .setValue(awardCoins, 20);
            if (MyApplication.get().isRewardedOpen() && MyApplication.get().isAdOpen()) {
                // The guest follow-up video pays a flat 200 coins and 20 experience, independent
                // of coin_rate.
                rewardDialog.setDetermine("看视频再领200金币", v2 -> MyApplication.get().showRewardVideo(mContext, REWARD_AD_ID, () -> {
                    //激励视频观看成功
                    guestControl.increaseCount(GuestControl.STR_MORE);
                    updateMoreCoinsView();
                    guestControl.updateGuestCoin(200);
                    guestControl.updateGuestExp(20);
                    MyApplication.mSdk.onEvent(mContext, "check_in_double", "guest");
                    MyUtil.showRewardMsg(mContext, "获得额外奖励" , "获得额外奖励", 200, 20);
                }));
            } else {
                rewardDialog.setDetermine("好的", null);
            }
        });

        // Guest extra video: 50*coin_rate coins and 10 experience, counted against GuestControl's
        // STR_MORE limit.
        ll_more_coin.setOnClickListener(v -> MyApplication.get().showRewardVideo(mContext, REWARD_AD_ID, () -> {
            //激励视频观看成功
            guestControl.increaseCount(GuestControl.STR_MORE);
            updateMoreCoinsView();
            guestControl.updateGuestCoin(50*coin_rate);
            guestControl.updateGuestExp(10);
            MyApplication.mSdk.onEvent(mContext, "check_in_double", "guest");
            MyUtil.showRewardMsg(mContext, "获得额外奖励" , "获得额外奖励", 50*coin_rate, 10);
        }));
    }

    /**
     * Shows the extra-video row, then hides it if the current user's STR_MORE counter has run out
     * or rewarded ads are off; logged-in users are checked with PublishLimit, guests with
     * GuestControl.
     */
    private void updateMoreCoinsView(){
        ll_more_coin.setVisibility(View.VISIBLE);
        if (State.getInstance().isLogin) {
            if (!PublishLimit.getInstance().checkEnable(PublishLimit.STR_MORE)
                    || !MyApplication.get().isRewardedOpen()) {
                ll_more_coin.setVisibility(View.GONE);
            }
        } else {
            if (!GuestControl.getInstance().checkEnable(GuestControl.STR_MORE)
                    || !MyApplication.get().isRewardedOpen()) {
                ll_more_coin.setVisibility(View.GONE);
            }
        }
    }
}
