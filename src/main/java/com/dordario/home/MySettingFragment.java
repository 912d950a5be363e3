/*
 * Builds the "mine" screen, which shows either a logged-in user's profile or a guest profile and
 * sends taps on its rows to other activities. onCreateView inflates the layout and attaches the
 * listeners that never change. refresh runs from onStart, from onHiddenChanged when the fragment
 * becomes visible, and from pull-to-refresh. It reads login state and the current user from the
 * State singleton, shows one of the two panels, and fills it through setUserInfo or setGuestInfo.
 * The fields rootView, checkIn, review_status, swipe and adapt are set in onCreateView, so refresh
 * relies on that method having run first.
 */
package com.dordario.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.GuestControl;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.moreActivity.WelfareActivity;
import com.dordario.mypage.EditActivity;
import com.dordario.mypage.FansActivity;
import com.dordario.mypage.MyGradeActivity;
import com.dordario.mypage.MyHonorActivity;
import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.Random;

public class MySettingFragment extends Fragment {

    /**
     * Kept so that refresh and the fill methods can look up views long after inflation.
     */
    private View rootView;
    /**
     * Host activity captured once in onCreateView; every click handler builds its Intent from it.
     */
    private Activity context;
    /**
     * Snapshot of State's current user, taken again on every refresh and read by setUserInfo.
     */
    UserData userData;
    private SwipeRecyclerView recyclerView;
    MySettingAdapt adapt;
    private SwipeRefreshLayout swipe;
    private TextView checkIn;

    /**
     * Badge that stays hidden for approved users and shows either the in-review or the rejected
     * state.
     */
    private Button review_status;

    public static Fragment newInstance() {
        return new MySettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        rootView = inflater.inflate(R.layout.activity_mine, container, false);
        swipe = rootView.findViewById(R.id.swipe);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);
        swipe.setRefreshing(false);
        swipe.setOnRefreshListener(() -> {
            refresh();
        });

        recyclerView = rootView.findViewById(R.id.mine_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter gets its own refresh call at the end of each refresh, so the list below the
        // header is reloaded along with it.
        adapt = new MySettingAdapt(context);
        recyclerView.setAdapter(adapt);

        checkIn = rootView.findViewById(R.id.mine_checkIn);
        // WelfareActivity opens, and the click event is logged, only when MyUtil.showLoginDialog
        // returns true for this action.
        checkIn.setOnClickListener(v -> {
            if (MyUtil.showLoginDialog(context, "签到")) {
                MyApplication.mSdk.onEvent(context,"click_fuli","setting");
                Intent intent = new Intent(context, WelfareActivity.class);
                startActivity(intent);
            }
        });

        review_status = rootView.findViewById(R.id.review_status);

        Button login = rootView.findViewById(R.id.mine_login);
        login.setOnClickListener(v -> {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        });

        ImageView userImg = rootView.findViewById(R.id.mine_userImg);
        // The avatar and the edit-info label share the same behaviour. The event is logged before
        // the level check, so it is recorded even when showLevelDialog blocks the edit screen.
        userImg.setOnClickListener(v -> {
            MyApplication.mSdk.onEvent(context,"use_module","setting_edit");
            if (MyUtil.showLevelDialog(context, "修改资料")) {
                Intent intent = new Intent(context, EditActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.tv_edit_info).setOnClickListener(v -> {
            MyApplication.mSdk.onEvent(context,"use_module","setting_edit");
            if (MyUtil.showLevelDialog(context, "修改资料")) {
                Intent intent = new Intent(context, EditActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout mine_score = rootView.findViewById(R.id.mine_score);
        // With cash disabled, both money labels are hidden and the guest button's text is
        // replaced. The total_amount listener below is still attached, but its view is gone.
        if(!State.getInstance().cashEnable){
            rootView.findViewById(R.id.total_amount).setVisibility(View.GONE);
            rootView.findViewById(R.id.guest_amount).setVisibility(View.GONE);
            Button guest_login = rootView.findViewById(R.id.guest_login);
            guest_login.setText("登录");
        }
        rootView.findViewById(R.id.total_amount).setOnClickListener(v -> {
            Intent intent = new Intent(context, WelfareActivity.class);
            startActivity(intent);
        });
        mine_score.setOnClickListener(v -> {
            Intent intent = new Intent(context, WelfareActivity.class);
            startActivity(intent);
        });

        // FansActivity takes its title and an isFans flag from the extras: false here for the
        // followed list, true in the fans handler below.
        LinearLayout mine_attention = rootView.findViewById(R.id.mine_attention);
        mine_attention.setOnClickListener(v -> {
            Intent intent = new Intent(context, FansActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "我的关注");
            bundle.putBoolean("isFans", false);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        LinearLayout mine_fans = rootView.findViewById(R.id.mine_fans);
        mine_fans.setOnClickListener(v -> {
            Intent intent = new Intent(context, FansActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "粉丝");
            bundle.putBoolean("isFans", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
        return rootView;
    }

    /**
     * Runs refresh on every start, so returning from the login, edit or welfare screens shows
     * current data.
     */
    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    /**
     * Covers show/hide fragment switching, where onStart does not run again; hiding does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refresh();
    }


    /**
     * Rebuilds the whole header from State. startLogin is called before currUserData is read, so
     * the snapshot reflects whatever that call leaves in State. The spinner is stopped at the end,
     * which also ends a pull-to-refresh.
     */
    private void refresh() {
        State.getInstance().startLogin();
        userData = State.getInstance().currUserData;
        // The check-in label is only rewritten for logged-in users; a guest keeps whatever text
        // the view already has.
        if(State.getInstance().isLogin){
            checkIn.setText(userData.hasCheckIn() ? "已签到" : "签到");
        }
        RelativeLayout hasLogin = rootView.findViewById(R.id.hasLogin);
        RelativeLayout guestLogin = rootView.findViewById(R.id.guestLogin);
        if (State.getInstance().isLogin) {
            // 用户
            hasLogin.setVisibility(View.VISIBLE);
            guestLogin.setVisibility(View.GONE);
            // Only three statuses are handled. Any other value leaves review_status with the
            // visibility and text it had from a previous refresh.
            if(userData.getStatus() == UserData.APPROVED){
                review_status.setVisibility(View.GONE);
            } else {
                if(userData.getStatus() == UserData.INREVIEW){
                    review_status.setVisibility(View.VISIBLE);
                    review_status.setBackground(getResources().getDrawable(R.drawable.btn_review));
                    review_status.setText("正在审核中");
                } else if(userData.getStatus() == UserData.REJECTED){
                    review_status.setVisibility(View.VISIBLE);
                    review_status.setBackground(getResources().getDrawable(R.drawable.btn_rejected));
                    review_status.setText("被拒绝：" + userData.getRejectReason());
                }
            }
            setUserInfo(rootView);
        } else {
            // 游客
            hasLogin.setVisibility(View.GONE);
            guestLogin.setVisibility(View.VISIBLE);
            setGuestInfo(rootView);
        }
        adapt.refresh();
        swipe.setRefreshing(false);
    }

    /**
     * Click listeners set here are attached again on each refresh, and each one replaces the
     * previous listener on the same view.
     */
    private void setUserInfo(View rootView) {
        // 用户数据
        TextView userID = rootView.findViewById(R.id.mine_userID);
        userID.setText(userData.getUserId());
        TextView ip = rootView.findViewById(R.id.info_ip);
        ip.setText("IP属地:" + userData.getCity());
        ImageView userImg = rootView.findViewById(R.id.mine_userImg);
        ImageView info_userLevelBg = rootView.findViewById(R.id.info_userLevelBg);
        TextView info_userLevel = rootView.findViewById(R.id.info_userLevel);
        ImageView info_userHonour = rootView.findViewById(R.id.honour_img);
        TextView info_userHonourText = rootView.findViewById(R.id.info_userHonour);
        MyUtil.initUserLevelInfo(userData,info_userLevelBg,info_userLevel,info_userHonour,info_userHonourText);
        ImageView mine_vip = rootView.findViewById(R.id.mine_vip);
        mine_vip.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);

        ImageView cover = rootView.findViewById(R.id.cover);
        // The same image URL feeds both the round avatar and the blurred cover behind it.
        GetURLImg.setBitmap(userData.getUserImg(), userImg);
        GetURLImg.setBlurBitmap(context, userData.getUserImg(), cover, false);

        TextView mine_userName = rootView.findViewById(R.id.mine_userName);
        mine_userName.setText(userData.getNickName());
        ImageView mine_userSex = rootView.findViewById(R.id.mine_userSex);
        mine_userSex.setImageResource(userData.getGenderIcon());
        TextView mine_userIntro = rootView.findViewById(R.id.mine_userIntro);
        mine_userIntro.setText(userData.getIntroduce());

        TextView mine_userIntegral = rootView.findViewById(R.id.mine_userIntegral);

        mine_userIntegral.setText(String.valueOf(userData.getCoin()));
        TextView total_amount = rootView.findViewById(R.id.total_amount);
        // Coins are shown as money at 10000 coins per yuan, to two decimals. For example, 12345
        // coins gives 1.2345, shown as "约1.23元". The 1.0f turns the value into a float, which both
        // keeps the fraction and satisfies %.2f, since that format rejects integer arguments.
        total_amount.setText(String.format("约%.2f元", userData.getCoin() * 1.0f / 10000));

        TextView mine_praiseNum = rootView.findViewById(R.id.mine_praiseNum);

        mine_praiseNum.setText(String.valueOf(userData.getLikesNum()));
        TextView mine_attentionNum = rootView.findViewById(R.id.mine_attentionNum);

        mine_attentionNum.setText(String.valueOf(userData.getFolloweeNum()));
        TextView mine_fansNum = rootView.findViewById(R.id.mine_fansNum);

        mine_fansNum.setText(String.valueOf(userData.getFollowerNum()));
        rootView.findViewById(R.id.userLevel).setOnClickListener(v -> {
            Intent intent = new Intent(context, MyGradeActivity.class);
            startActivity(intent);
        });
        rootView.findViewById(R.id.userHonor).setOnClickListener(v -> {
            Intent intent = new Intent(context, MyHonorActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Fills the guest panel from GuestControl and wires its buttons to the welfare, grade and
     * login screens.
     */
    private void setGuestInfo(View view) {
        GuestControl guestControl = GuestControl.getInstance();
        TextView guest_id = view.findViewById(R.id.guest_id);
        // "000000" is treated as "no guest id yet". A new random id is stored through setGuestId
        // and then read back for display.
        if (guestControl.getGuestId().equals("000000")) {
            guestControl.setGuestId(randomNumString());
        }
        guest_id.setText(guestControl.getGuestId());
        TextView guest_nickname = view.findViewById(R.id.guest_nickname);
        guest_nickname.setText("游客 " + guestControl.getGuestId());
        TextView guest_level = view.findViewById(R.id.guest_level);
        guest_level.setText(guestControl.getLevelString());
        TextView guest_coin = view.findViewById(R.id.guest_coin);
        guest_coin.setText(""+guestControl.getGuestCoin());
        TextView guest_amount = view.findViewById(R.id.guest_amount);
        // Same conversion as the user panel: coins divided by 10000 as a float, formatted to two
        // decimals.
        guest_amount.setText(String.format("约%.2f元", guestControl.getGuestCoin() * 1.0f / 10000));
        TextView guest_checkIn = view.findViewById(R.id.guest_checkIn);
        guest_checkIn.setOnClickListener(v -> {
            Intent intent = new Intent(context, WelfareActivity.class);
            startActivity(intent);
        });
        // The text is only ever set to the checked-in form, never back. Once shown, it stays for
        // the life of this view.
        if (GuestControl.getInstance().hasCheckIn())
            guest_checkIn.setText("已签到");

        view.findViewById(R.id.guest_score).setOnClickListener(v -> {
            Intent intent = new Intent(context, WelfareActivity.class);
            startActivity(intent);
        });
        view.findViewById(R.id.guestLevel).setOnClickListener(v -> {
            Intent intent = new Intent(context, MyGradeActivity.class);
            startActivity(intent);
        });
        view.findViewById(R.id.guest_login).setOnClickListener(v -> {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Builds a six-character string of decimal digits with leading zeros kept, for example
     * "042917". If it happens to yield "000000", the check in setGuestInfo replaces it again on
     * the next refresh.
     */
    private String randomNumString() {
        String res = "";
        Random random = new Random();
        for(int i = 0 ; i < 6 ; i++){
            // Appending an int to a String adds its decimal digit, so each pass adds exactly one
            // character.
            res += (random.nextInt(10));
        }
        return res;
    }

}
