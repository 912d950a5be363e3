/*
 * Shows one moment with its author, text, images, voice clip and counters above a paged list of
 * comments, and lets the user post comments or, as a VIP, delete them in a selection mode.
 * onCreate fills the header from the MomentData passed by startWithResult, moves that header into
 * the recycler and loads the first page through getCommentInfo. Later pages are appended using the
 * current list size as the skip. commentInfoList and selected are both passed to CommentAdapt and
 * kept at the same length by every load, post and delete. On leaving, finishWithResult returns the
 * moment with its updated comment count and the list position to the caller.
 */
package com.dordario.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.dordario.Data.CommentInfo;
import com.dordario.Data.MomentData;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.PublishLimit;
import com.dordario.Tool.Share;
import com.dordario.Tool.ShareDialog;
import com.dordario.home.ComplaintActivity;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.infra.util.TimeUtil;
import com.dordario.moreActivity.CommentAdapt;
import com.dordario.moreActivity.UserInfoActivity;
import com.dordario.moreActivity.VIPActivity;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentDetailActivity extends BaseActivity {
    private List<CommentInfo> commentInfoList = new ArrayList<>();
    private EditText editText;
    private Button btnSend;
    SwipeRefreshLayout swipe;
    private SwipeRecyclerView commentRecyclerView;
    private CommentAdapt adapt;
    private TextView tv_comment_times;
    private MomentData momentData;
    private RelativeLayout dynamic_banner_container;

    //删除评论相关
    private Button btn_delete;
    private Button allChoose;
    private ImageView praiseImage;
    private LinearLayout layout;
    private RelativeLayout relativeLayout;
    private boolean hasSelectAll = false;
    private boolean isChooseMode = false;//删除模式：true=可删除，false=不可删除
    /**
     * One flag per loaded comment, kept at the same index as commentInfoList. Every add, remove or
     * clear on one list is mirrored on the other.
     */
    private List<Boolean> selected = new ArrayList<>();
    /**
     * Page size sent as "limit" to getComments. A page shorter than this marks the end of the
     * comments.
     */
    private final int limit = 15;
    /**
     * Whether the last page of getComments came back full, so older pages may follow.
     */
    private boolean hasMore;
    
    /**
     * Countdown started by checkEditable while commenting is in its one-minute cooldown. onFinish
     * sets it back to null.
     */
    private CountDownTimer timer;

    /**
     * The position is only passed through here. finishWithResult returns it unchanged under
     * "position" with the updated moment.
     */
    public static void startWithResult(Context context, ActivityResultLauncher<Intent> launcher, MomentData momentData, int position) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("moment", momentData);
        intent.putExtra("position", position);
        launcher.launch(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.tab_color));

        MyApplication.mSdk.onEvent(this, "use_module", "moment_detail");
        LoadingDialog progress = new LoadingDialog(this);
        // Every later step dereferences momentData, so the activity needs the "moment" extra to be
        // present.
        momentData = getIntent().getParcelableExtra("moment");
        UserData userData = new UserData(momentData.getUser());

        //删除评论相关
        layout = findViewById(R.id.deleteLayout);
        btn_delete = findViewById(R.id.deleteNum);
        btn_delete.setOnClickListener(views -> {
            List<Integer> deleteCommentInfo = new ArrayList<>();
            // Walks backward so that removing from selected at i never shifts an index not yet
            // visited. As a result, deleteCommentInfo holds indices in descending order; for
            // example, flags [true, false, true] give [2, 0].
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.get(i)) {
                    deleteCommentInfo.add(i);
                    selected.remove(i);
                }
            }
            if (deleteCommentInfo.size() > 0) {
                for (int i = 0; i < deleteCommentInfo.size(); i++) {
                    CommentInfo info = commentInfoList.get(deleteCommentInfo.get(i));
                    Map<String, Object> params = new HashMap<>();
                    params.put("delete", true);
                    // Each deletion is sent as an update setting "delete" to true on that
                    // comment's record. Both callbacks are empty, so the row is removed locally
                    // whatever the server answers.
                    ParseCloud.smartUpdate("MomentsComments", info.getObjectId(), params, object -> {
                    }, error -> {
                    });

                    // Removing the highest index first keeps the lower indices valid: removing 2
                    // and then 0 from three items leaves the former item 1. intValue() selects
                    // remove(int), which removes by position rather than by object.
                    commentInfoList.remove(deleteCommentInfo.get(i).intValue());
                }
                btn_delete.setText("删除0条");
                adapt.notifyDataSetChanged();
                Util.showGreenToast("删除成功");
            } else {
                Util.showYellowToast("请至少选择一条评论");
            }
        });

        allChoose = findViewById(R.id.allChoose);
        allChoose.setOnClickListener(views -> {
            // Flips between selecting everything and nothing. When all are set, the count shown is
            // simply selected.size().
            hasSelectAll = !hasSelectAll;
            if (hasSelectAll) {
                allChoose.setText("取消全选");
                btn_delete.setText(String.format("删除%d条", selected.size()));
                for (int i = 0; i < selected.size(); i++) {
                    selected.set(i, true);
                }
            } else {
                allChoose.setText("全选");
                btn_delete.setText(String.format("删除%d条", 0));
                for (int i = 0; i < selected.size(); i++) {
                    selected.set(i, false);
                }
            }
            adapt.notifyDataSetChanged();
        });

        relativeLayout = findViewById(R.id.comment_dialog);

        ImageButton detailBack = findViewById(R.id.detail_back);
        detailBack.setOnClickListener(view -> finishWithResult());

        Button followBtn = findViewById(R.id.dynamic_attention);
        MyUtil.initFollowBtn(this, followBtn, momentData.getUser().optString("objectId"));

        View.OnClickListener jumpUserInfo = view -> {
            Intent intent = new Intent(MomentDetailActivity.this, UserInfoActivity.class);
            intent.putExtra("id", userData.getObjectId());
            // The author's UserData is stored in State under the same id that UserInfoActivity
            // receives.
            State.getInstance().setUserData(userData.getObjectId(), userData);
            startActivity(intent);
        };

        findViewById(R.id.user_header).setOnClickListener(jumpUserInfo);
        ImageView dynamic_userImg = findViewById(R.id.dynamic_userImg);
        GetURLImg.setBitmap(userData.getUserImg(), dynamic_userImg);

        ImageView dynamic_vip = findViewById(R.id.dynamic_vip);
        dynamic_vip.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);

        TextView dynamic_userName = findViewById(R.id.dynamic_userName);
        praiseImage=findViewById(R.id.dynamic_praise);
        dynamic_userName.setText(userData.getNickName());

        TextView dynamic_text = findViewById(R.id.dynamic_text);
        dynamic_text.setText(momentData.getContent());

        TextView dynamic_time = findViewById(R.id.dynamic_time);
        dynamic_time.setText(TimeUtil.getTimeFormatText(TimeUtil.isoStringToDate(momentData.getCreateTime())));

        TextView dynamic_trends_time = findViewById(R.id.dynamic_trends_time);
        ImageView voice_icon = findViewById(R.id.voice_icon);

        tv_comment_times = findViewById(R.id.dynamic_discuss_times);
        tv_comment_times.setText(String.valueOf(momentData.getCommentsNum()));

        TextView dynamic_praise_times = findViewById(R.id.dynamic_praise_times);
        dynamic_praise_times.setText(String.valueOf(momentData.getLikesNum()));

        NineGridImageView gl_images = findViewById(R.id.ngl_images);
        MyUtil.initNglImageView(gl_images, momentData.getMomentImageInfos());

        Button dynamic_tag = findViewById(R.id.dynamic_tag);
        dynamic_tag.setText(String.format("%s", momentData.getTag()));
        MyUtil.initLikeBtn(this, momentData, dynamic_praise_times, praiseImage, progress);

        LinearLayout dynamic_share = findViewById(R.id.dynamic_share);

        dynamic_share.setOnClickListener(view -> {
            // The cast needs the avatar ImageView to hold a BitmapDrawable when share is tapped;
            // otherwise it throws ClassCastException.
            Bitmap shareImg = ((BitmapDrawable) dynamic_userImg.getDrawable()).getBitmap();
            ShareDialog.showDialog(MomentDetailActivity.this, "https://moments.example/share/moment/" + momentData.getObjectId(), shareImg, userData.getUserImg(),
                    "分享动态给好友，请选择一种分享方式", "这个[" + userData.getNickName() + "]的动态非常不错哟", momentData.getContent(), ShareDialog.SHARE_MOMENT);
        });

        RelativeLayout dynamic_voice = findViewById(R.id.dynamic_voice);
        if (momentData.getVoiceInfo() == null) {
            dynamic_voice.setVisibility(View.GONE);
        } else {
            dynamic_voice.setVisibility(View.VISIBLE);
            dynamic_trends_time.setText(momentData.getVoiceTimeString());
            dynamic_voice.setOnClickListener(view -> {
                playVoice(voice_icon, momentData.getVoiceUrl());
            });
        }

        swipe = findViewById(R.id.dynamic_swipe);
        // Pull-to-refresh reloads from skip 0 and replaces both lists.
        swipe.setOnRefreshListener(() -> getCommentInfo(true));
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        //设置背景
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        adapt = new CommentAdapt(this, selected, commentInfoList);
        adapt.setOnItemClickListener((view, adapterPosition) -> {
            if (isChooseMode) {
                // The clicked position is used as the index into both selected and
                // commentInfoList. The selected count is then recounted over all flags; for
                // example, flags [true, true, false] make the button read "删除2条".
                selected.set(adapterPosition, !selected.get(adapterPosition));
                int count = 0;
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i)) {
                        count++;
                    }
                }
                btn_delete.setText(String.format("删除%d条", count));
                adapt.notifyDataSetChanged();
            } else {
                // Outside choose mode, a tap opens the commenter's profile, with their UserData
                // stored in State first.
                Intent intent = new Intent(MomentDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("id", commentInfoList.get(adapterPosition).getUser().optString("objectId"));
                State.getInstance().setUserData(commentInfoList.get(adapterPosition).getUser().optString("objectId"), commentInfoList.get(adapterPosition).getUserData());
                startActivity(intent);
            }
        });

        commentRecyclerView = findViewById(R.id.comment_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.item_divider));
        commentRecyclerView.setAdapter(adapt);

        CommonLoadMoreView loadMoreView = new CommonLoadMoreView(this);
        loadMoreView.use(commentRecyclerView);
        // Reaching the end of the list requests the next page, with the current list size as the
        // skip.
        commentRecyclerView.setLoadMoreListener(() -> getCommentInfo(false));
        dynamic_banner_container = findViewById(R.id.dynamic_banner_container);
        //广告加载
        MyApplication.get().loadMomentBanner(this, dynamic_banner_container);

        View headView = findViewById(R.id.dynamic_header);
        // A view can have only one parent, so the header must be detached from the layout before
        // the recycler can take it. As a recycler header, it scrolls together with the comments.
        ViewGroup viewGroup = (ViewGroup) headView.getParent();
        viewGroup.removeView(headView);
        commentRecyclerView.addHeaderView(headView);
        getCommentInfo(true);

        editText = findViewById(R.id.dynamic_edit);
        btnSend = findViewById(R.id.dynamic_send);
        btnSend.setOnClickListener(view -> {
            // && short-circuits, so the verify dialog is only checked once the login check has
            // returned true.
            if (MyUtil.showLoginDialog(this, "评论") &&
                    MyUtil.showVerifyDialog(this, "评论")) {
                // Accepted lengths run from 3 to 100 characters inclusive: 2 characters are
                // rejected and 100 are sent.
                if (editText.getText().toString().length() > 100) {
                    Util.showYellowToast("评论不能超过100个字");
                } else if (editText.getText().toString().length() < 3) {
                    Util.showYellowToast("评论要求至少3个字");
                } else {
                    saveComment(editText.getText().toString());
                }
            }
            // The text is cleared and the keyboard hidden on every tap, including rejected input
            // and failed login or verify checks.
            editText.setText(null);
            hideSoftKeyboard();
        });

        checkEditable();

        findViewById(R.id.detail_more).setOnClickListener(v -> {
            dialogShow(userData);
        });
    }

    /**
     * If the screen was started without a "position" extra, -1 is returned in its place.
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("updated_moment", momentData);
        resultIntent.putExtra("position", getIntent().getIntExtra("position", -1));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Builds a bottom sheet with report, delete-mode toggle and cancel entries. Every entry
     * dismisses the sheet, except the toggle for a user who is neither VIP nor passes
     * showLoginDialog.
     */
    private void dialogShow(UserData userData) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View contentView = View.inflate(this, R.layout.comment_manage_dialog, null);

        contentView.findViewById(R.id.report_send).setOnClickListener(view -> {//弹出举报页面
            Intent intent = new Intent(this, ComplaintActivity.class);
            intent.putExtra("title", "moment");
            intent.putExtra("momentId", momentData.getObjectId());
            startActivity(intent);
            dialog.dismiss();
        });

        contentView.findViewById(R.id.deleteComment).setOnClickListener(v -> {
            if (State.getInstance().isCurrentVIPUser()) {
                //VIP功能：删除评论
                if (layout.getVisibility() == View.GONE) {
                    isChooseMode = true;
                    layout.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    isChooseMode = false;
                    for (int i = 0; i < selected.size(); i++) {
                        selected.set(i, false);
                    }
                }
                adapt.setDelete(isChooseMode);
                adapt.notifyDataSetChanged();
                dialog.dismiss();
            } else {
                if (MyUtil.showLoginDialog(this, "评论")) {//提示开通VIP会员
                    dialog.dismiss();
                    MyDialog myDialog = new MyDialog(this);
                    myDialog.setTitleText("友情提示");
                    myDialog.setContentText("您好，管理作品评论需要开通VIP会员功能哟，开通VIP会员有超多的特权鸭，了解下？");
                    myDialog.setBackOnClickListener(myDialog::dismiss);
                    myDialog.setDetermineText("查看");
                    myDialog.setDetermineOnClickListener(new MyDialog.determineOnClickListener() {
                        @Override
                        public void onDetermineClick() {
                            myDialog.dismiss();
                            startActivity(new Intent(MomentDetailActivity.this, VIPActivity.class));
                        }
                    });
                    myDialog.show();
                }
            }

        });


        contentView.findViewById(R.id.manageCancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        //点击外部dismiss
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        // design_bottom_sheet is the Material bottom sheet's container. Making it transparent
        // leaves only the inflated layout's own background visible.
        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        //显示
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Results with this request code are passed to Tencent.handleResultData together with
            // a Share.UiListener tagged "moment_qq".
            if (requestCode == 10103) {
                Tencent.handleResultData(data, new Share.UiListener(this, "moment_qq"));
            }
        }
    }

    /**
     * Locks the input and send button when PublishLimit reports commenting disabled. At the daily
     * maximum, the hint says so and stays. Otherwise, a countdown runs until one minute after the
     * last comment and then unlocks the input.
     */
    private void checkEditable() {
        PublishLimit limit = PublishLimit.getInstance();
        boolean isEnable = limit.checkEnable(PublishLimit.STR_COMMENT);
        if (!isEnable) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            btnSend.setEnabled(false);
            if (limit.getCurrentCount(PublishLimit.STR_COMMENT) >= limit.getMaxCount(PublishLimit.STR_COMMENT)) {
                editText.setHint("今日评论次数已达上限");
            } else {
                // 倒计时逻辑
                long lastTime = limit.getLastTime(PublishLimit.STR_COMMENT);
                long endTime = lastTime + TimeUnit.MINUTES.toMillis(1); // 1分钟后
                // If the last comment was 20 seconds ago, this is about 40000 ms, and the hint
                // counts down from about 40. A value of zero or less makes CountDownTimer.start
                // call onFinish at once, which unlocks the input straight away.
                long timeLeftInMillis = endTime - System.currentTimeMillis();

                timer = new CountDownTimer(timeLeftInMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // 更新UI，用剩余时间设置提示文本
                        editText.setHint((int) (millisUntilFinished / 1000) + "秒后可评论");
                    }

                    @Override
                    public void onFinish() {
                        // 倒计时结束，恢复输入框状态 (这里用原文案恢复)
                        editText.setHint("留下你的评论");
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        btnSend.setEnabled(true);
                        timer = null;
                    }
                }.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in priority order: it first leaves choose mode, then clears the edit field's
        // focus, and only then finishes with the result.
        if (layout.getVisibility() == View.GONE) {
            if (editText.hasFocus()) {
                editText.clearFocus();

                // 恢复默认值
                editText.setHint("留下你的评论");
                // 隐藏键盘
                hideSoftKeyboard();
            } else {
                finishWithResult();
            }
        } else {
            // Leaving choose mode here resets every flag, the select-all state and its label, and
            // the adapter's delete mode.
            layout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            isChooseMode = false;
            for (int i = 0; i < selected.size(); i++) {
                selected.set(i, false);
            }
            allChoose.setText("全选");
            hasSelectAll = false;
            adapt.setDelete(false);
            adapt.notifyDataSetChanged();
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService can return null, so the hide is skipped in that case.
        if (imm == null) return;

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Sends the comment with status INREVIEW through the "addComment" cloud function. On success,
     * it updates the limits, the list and the counts locally.
     */
    private void saveComment(String comment) {
        final JSONObject jsonObject = new JSONObject();
        MyUtil.safePut(jsonObject, "targetId", momentData.getObjectId());
        MyUtil.safePut(jsonObject, "type", "moment");
        MyUtil.safePut(jsonObject, "content", comment);
        MyUtil.safePut(jsonObject, "status", CommentInfo.INREVIEW);

        ParseCloud.requestFuc("addComment", jsonObject.toString(), object -> {
            // Counting before checkEditable runs lets it judge the limit with this comment
            // included, so reaching the daily maximum shows the daily-limit hint instead of a
            // countdown.
            PublishLimit.getInstance().increaseCount(PublishLimit.STR_COMMENT);
            // The input locks for the minute that starts with this comment.
            checkEditable();
            State.getInstance().onUserComment(this, momentData.getObjectId());
            // The new comment is built from the server's answer, which holds its id, and put at the
            // top instead of refetching the list.
            CommentInfo commentInfo = new CommentInfo((JSONObject) object, 1);
            commentInfo.setCommentContent(comment);
            commentInfo.setCreatedAt(TimeUtil.dateToIsoString(new Date().getTime()));
            commentInfo.setUser(State.getInstance().currUserData.getJsonObject());
            commentInfoList.add(0, commentInfo);
            // A false flag is inserted at index 0 as well, keeping selected aligned with
            // commentInfoList.
            selected.add(0, false);
            // The label and the stored count both become the old value plus one; for example, 4
            // becomes 5 in both places.
            tv_comment_times.setText(momentData.getCommentsNum() + 1 + "");
            // momentData is returned in finishWithResult. The count set here therefore reaches the
            // calling screen: the moment's total, one more than before.
            momentData.setCommentsNum(momentData.getCommentsNum() + 1);
            adapt.notifyDataSetChanged();
            // A new comment at the top leaves older pages as the last page load found them.
            commentRecyclerView.loadMoreFinish(false, hasMore);
        }, error -> {
            Util.showRedToast("评论失败：" + error);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a like state changed in State while this screen was hidden
        // still shows here.
        if (State.getInstance().getKey(momentData.getObjectId())) {
            praiseImage.setColorFilter(getResources().getColor(R.color.main_color));
        } else {
            praiseImage.clearColorFilter();
        }
        // The banner is hidden for VIP users. This is checked again on each resume, so a change of
        // VIP status while the screen was hidden takes effect.
        dynamic_banner_container.setVisibility(State.getInstance().isCurrentVIPUser() ? View.GONE : View.VISIBLE);
    }

    /**
     * At most one player is held at a time. playVoice replaces it, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;

    //播放语音
    public void playVoice(ImageView voice_icon, String voiceUrl) {
        MyUtil.playRotationAni(voice_icon);
        // A new tap stops and releases the previous player, so the clip restarts from the
        // beginning with a fresh player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        try {
            // If setDataSource throws IOException, the stack trace is printed and prepareAsync is
            // skipped, so no playback starts.
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            MyUtil.stopAnim(voice_icon);
            return true;
        });
        // start waits for prepareAsync to finish. The completion listener stops the icon animation
        // started above.
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mp1 -> MyUtil.stopAnim(voice_icon));//动画停止
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player here frees it whether it is still preparing, playing or finished.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * With isDown true, the request starts at skip 0 and the result replaces both lists.
     * Otherwise, skip is the number already loaded and the result is appended; with 30 loaded, it
     * asks for items 31 to 45.
     */
    private void getCommentInfo(boolean isDown) {
        final JSONObject jsonObject = new JSONObject();
        MyUtil.safePut(jsonObject, "limit", limit);
        MyUtil.safePut(jsonObject, "targetId", momentData.getObjectId());
        MyUtil.safePut(jsonObject, "type", "moment");
        MyUtil.safePut(jsonObject, "skip", isDown ? 0 : commentInfoList.size());

        ParseCloud.requestFuc("getComments", jsonObject.toString(), object -> {
            JSONArray result = (JSONArray) object;
            if (isDown) {
                commentInfoList.clear();
                // Both lists are cleared together so that the flags stay aligned with the
                // comments.
                selected.clear();
            }
            swipe.setRefreshing(false);
            for (int i = 0; i < result.length(); i++) {
                commentInfoList.add(new CommentInfo(result.optJSONObject(i), 2));
                selected.add(false);
            }
            adapt.notifyDataSetChanged();
            // A full page of 15 means more may follow, while 14 marks the end. If exactly 15
            // remained, the next request returns an empty page, and that sets hasMore to false.
            hasMore = result.length() == limit;
            // The first argument tells the footer whether the list is empty, and the second
            // whether more pages can load.
            commentRecyclerView.loadMoreFinish(commentInfoList.size() == 0, hasMore);
        }, error -> {
            swipe.setRefreshing(false);
            // When comments are already shown, the error appears in the load-more footer. With an
            // empty list, it is shown as a toast instead.
            if (commentInfoList.size() > 0)
                commentRecyclerView.loadMoreError(0, "数据查询出错");
            else
                Util.showRedToast("数据查询出错");
        });
    }
}
