/*
 * Shows the comment list for one package, lets users post a comment, and lets the package's
 * author, if a VIP, select and delete comments. Comments are paged from the cloud function
 * getComments into commentInfoList. The selected flags live in a parallel list of the same length.
 * Both lists are the same objects the adapter reads, so every add or remove must touch both at the
 * same index before the adapter is notified. Manage mode swaps the bottom bar between the input
 * row and the delete row. PublishLimit throttles posting by a maximum count and a one-minute wait
 * after the last comment.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.CommentInfo;
import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.PublishLimit;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.infra.util.TimeUtil;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    private EditText editText;
    private LinearLayout layout;
    private Button allChoose;
    private Button btn_delete;
    private CommentAdapt adapt;
    private RelativeLayout relativeLayout;
    private Button btnSend;
    private UserData userData;
    /**
     * Countdown that unlocks the input after the wait; finish cancels it so it stops writing to
     * views once the activity closes.
     */
    private CountDownTimer timer;
    private PackageData packageData;
    private SwipeRecyclerView recyclerView;
    /**
     * Shared with the adapter; index i here matches index i in selected.
     */
    private List<CommentInfo> commentInfoList = new ArrayList<>();
    private boolean hasSelectAll = false;//没有全选
    private boolean isChooseMode = false;//不是编辑模式
    /**
     * Same list object the adapter reads to draw check marks, kept the same length as
     * commentInfoList.
     */
    private List<Boolean> selected = new ArrayList<>();//是否被选中
    SwipeRefreshLayout swipe;
    /**
     * Page size for getComments; a page of exactly this many comments sets hasMore.
     */
    private final int limit = 15;
    /** Whether the last page loaded came back full, so more comments may follow. */
    private boolean hasMore;

    @Override
    protected int getLayout() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older systems keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0 系统才支持沉浸式状态栏
            Window window = getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.tab_color));
        }

        Intent intent = getIntent();
        String packageData_id = intent.getStringExtra("id");
        // The package must already be cached in State under the id passed as the "id" extra; its
        // author becomes userData next.
        packageData = State.getInstance().getPackageData(packageData_id);

        userData = new UserData(packageData.getUser());
        layout = findViewById(R.id.deleteLayout);
        btn_delete = findViewById(R.id.deleteNum);
        btn_delete.setOnClickListener(v -> {
            // Walking from the end lets selected.remove(i) and the later commentInfoList removals
            // run without shifting indices still to be used; e.g. selections at 1 and 3 give [3,
            // 1], so removing 3 first leaves index 1 in place.
            List<Integer> deletePositions = new ArrayList<>();
            //获取所有选中评论的位置（倒序）
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.get(i)) {
                    deletePositions.add(i);
                    selected.remove(i);
                }
            }
            if (deletePositions.size() > 0) {
                //删除所有选中的信息内容
                for (int i = 0; i < deletePositions.size(); i++) {
                    CommentInfo commentInfo = commentInfoList.get(deletePositions.get(i));
                    Map<String, Object> params = new HashMap<>();
                    params.put("delete", true);
                    // Sets delete to true on the server record rather than removing it; the local
                    // list drops the comment without waiting for the answer.
                    ParseCloud.smartUpdate("PackagesComments", commentInfo.getObjectId(), params,
                            objectId -> {}, errorCode -> {});
                    // The int cast picks remove(int index) rather than remove(Object), which would
                    // look for an Integer element instead.
                    commentInfoList.remove((int) deletePositions.get(i));
                }

                btn_delete.setText("删除0条");
                adapt.notifyDataSetChanged();
                Util.showGreenToast("删除成功");
            } else {
                Util.showYellowToast("请至少选择一条评论");
            }
        });

        allChoose = findViewById(R.id.allChoose);
        allChoose.setOnClickListener(v -> {
            hasSelectAll = !hasSelectAll;
            if (hasSelectAll) {
                allChoose.setText("取消全选");
                // Selecting all counts every loaded comment, e.g. 15 loaded gives a count of 15.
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
        ImageButton comment_back = findViewById(R.id.comment_back);
        comment_back.setOnClickListener(v -> finish());

        //评论管理按钮
        Button manage_btn = findViewById(R.id.manage_btn);
        // Only the package's author sees the manage button.
        if (userData.getObjectId().equals(State.getInstance().currUserData.getObjectId())) {
            manage_btn.setVisibility(View.VISIBLE);
        } else {
            manage_btn.setVisibility(View.GONE);
        }
        manage_btn.setOnClickListener(v -> {
            // A non-VIP author gets a dialog that leads to VIPActivity instead of manage mode.
            if (State.getInstance().isCurrentVIPUser()) {
                if (layout.getVisibility() == View.GONE) {
                    isChooseMode = true;
                    layout.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    // Leaving manage mode clears every selection so none carry into the next
                    // session.
                    layout.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    isChooseMode = false;
                    for (int i = 0; i < selected.size(); i++) {
                        selected.set(i, false);
                    }
                }
                adapt.setDelete(isChooseMode);
                adapt.notifyDataSetChanged();
            } else {
                MyDialog dialog = new MyDialog(this);
                dialog.setTitleText("友情提示");
                dialog.setContentText("您好，管理作品评论需要开通VIP会员功能哟，开通VIP会员有超多的特权鸭，了解下？");
                dialog.setBackOnClickListener(dialog::dismiss);
                dialog.setDetermineText("查看");
                dialog.setDetermineOnClickListener(new MyDialog.determineOnClickListener() {
                    @Override
                    public void onDetermineClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(CommentActivity.this, VIPActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        });

        //个人用户
        LinearLayout comment_user = findViewById(R.id.comment_user);
        comment_user.setOnClickListener(v -> {
            Intent Intent = new Intent(CommentActivity.this, UserInfoActivity.class);
            Intent.putExtra("id", userData.getObjectId());
            // The author is cached in State under its id so UserInfoActivity can find it by the id
            // extra.
            State.getInstance().setUserData(userData.getObjectId(), userData);
            startActivity(Intent);
        });

        ImageView comment_packageImg = findViewById(R.id.comment_packageImg);
        GetURLImg.setRoundImage(packageData.getPackageThumbUrl(), comment_packageImg);

        TextView comment_packageName = findViewById(R.id.comment_packageName);
        comment_packageName.setText(packageData.getPackageName());

        ImageView comment_userImg = findViewById(R.id.comment_userImg);
        GetURLImg.setBitmap(userData.getUserImg(), comment_userImg);

        TextView comment_userName = findViewById(R.id.comment_userName);
        comment_userName.setText(userData.getNickName());

        //会员图片
        ImageView isVip = findViewById(R.id.comment_isVip);
        isVip.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);

        swipe = findViewById(R.id.comment_swipe);
        //刷新数据
        swipe.setRefreshing(false);
        swipe.setOnRefreshListener(() -> {
            //最新信息列表刷新
            getCommentInfo(true);
        });
        //设置颜色方案资源
        swipe.setColorSchemeResources(R.color.main_color);
        //设置背景
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        recyclerView = findViewById(R.id.comment_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        //配置适配器
        adapt = new CommentAdapt(this, selected, commentInfoList);
        // In manage mode a tap toggles that comment and recounts all flags for the delete button;
        // otherwise it opens the commenter's profile, caching that user in State first.
        adapt.setOnItemClickListener((view, position) -> {
            if (isChooseMode) {
                selected.set(position, !selected.get(position));
                int countSelec = 0;
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i)) {
                        countSelec++;
                    }
                }
                btn_delete.setText(String.format("删除%d条", countSelec));
                adapt.notifyDataSetChanged();

            } else {
                Intent Intent = new Intent(CommentActivity.this, UserInfoActivity.class);
                Intent.putExtra("id", commentInfoList.get(position).getUser().optString("objectId"));
                State.getInstance().setUserData(commentInfoList.get(position).getUser().optString("objectId"),
                        commentInfoList.get(position).getUserData());
                startActivity(Intent);
            }
        });

        recyclerView.setAdapter(adapt);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.item_divider));

        CommonLoadMoreView loadMoreView = new CommonLoadMoreView(this);
        loadMoreView.use(recyclerView);
        // Loads the next page, skipping as many comments as are already listed.
        recyclerView.setLoadMoreListener(() -> {
            //上拉加载更多
            getCommentInfo(false);
        });

        ImageView btnVoice = findViewById(R.id.comment_voice);

        ImageView btnPic = findViewById(R.id.comment_pic);
        btnPic.setOnClickListener(v -> {
        });

        editText = findViewById(R.id.comment_edit);
        btnSend = findViewById(R.id.comment_send);
        btnSend.setOnClickListener(v -> {
            // With && the verify dialog is checked only after the login check passes; the text
            // must then be 3 to 100 characters inclusive, so 2 or 101 characters are refused with
            // a toast.
            if (MyUtil.showLoginDialog(this, "评论") && MyUtil.showVerifyDialog(this, "评论")) {
                if (editText.getText().toString().length() > 100) {
                    Util.showYellowToast("评论不能超过100个字");
                } else if (editText.getText().toString().length() < 3) {
                    Util.showYellowToast("评论要求至少3个字");
                } else {
                    saveComment(editText.getText().toString());
                }
            }
            // The field is cleared and the keyboard hidden whatever the outcome, including a
            // refused length.
            editText.setText(null);
            hideSoftKeyboard();
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The first page loads with skip 0, then the input is locked if the publish limit applies.
        getCommentInfo(true);
        checkEditable();
    }

    /**
     * Leaves the input alone when PublishLimit allows a comment; otherwise it locks the field and
     * the send button, either with a limit hint once the count reached its maximum, or until one
     * minute after the last comment.
     */
    private void checkEditable() {
        PublishLimit instance = PublishLimit.getInstance();
        if (instance.checkEnable(PublishLimit.STR_COMMENT))
            return;
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        btnSend.setEnabled(false);
        if (instance.getCurrentCount(PublishLimit.STR_COMMENT) >= instance.getMaxCount(PublishLimit.STR_COMMENT)) {
            editText.setHint("今日评论次数已达上限");
        } else { //时间限制
            // Remaining wait; e.g. a last comment 45000 ms ago gives 60000 - 45000 = 15000 ms,
            // shown as a whole-second countdown from 15 by integer division in onTick.
            long time = instance.getLastTime(PublishLimit.STR_COMMENT) + 60000L - System.currentTimeMillis();
            timer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    editText.setHint((int) (millisUntilFinished / 1000) + "秒后可评论");
                }

                @Override
                public void onFinish() {
                    // Restores the hint and focus, re-enables sending and drops the timer
                    // reference.
                    editText.setHint("留下你的评论");
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    btnSend.setEnabled(true);
                    timer = null;
                }
            }.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves manage mode, clearing selections and the select-all state; outside
        // manage mode it first drops focus from the input and only then leaves the activity.
        if (layout.getVisibility() == View.GONE) {
            if (editText.hasFocus()) {
                editText.clearFocus();
                editText.setHint("留下你的评论");
                hideSoftKeyboard();
            } else {
                super.onBackPressed();
            }
        } else {
            layout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            isChooseMode = false;
            for (int i = 0; i < selected.size(); i++) {
                selected.set(i, false);
            }
            allChoose.setText("全选");
            hasSelectAll = false;
            adapt.setDelete(isChooseMode);
            adapt.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.finish();
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Makes the input focusable, focuses it and asks the window to keep the soft keyboard visible.
     */
    private void showSoftInputFromWindow() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * isRefresh true restarts at skip 0 and replaces the list; false appends the next page after
     * the comments already held, e.g. 30 held asks for 15 starting at 30.
     */
    private void getCommentInfo(boolean isRefresh) {

        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "limit", limit);
        MyUtil.safePut(params, "targetId", packageData.getObjectId());
        MyUtil.safePut(params, "type", "package");
        MyUtil.safePut(params, "skip", isRefresh ? 0 : commentInfoList.size());

        ParseCloud.requestFuc("getComments", params.toString(), response -> {
            JSONArray arr = (JSONArray) response;
            // Clearing waits for the answer, so the old list stays shown while loading; both lists
            // clear together to stay aligned.
            if (isRefresh) {
                commentInfoList.clear();
                selected.clear();
            }
            swipe.setRefreshing(false);
            for (int i = 0; i < arr.length(); i++) {
                commentInfoList.add(new CommentInfo(arr.optJSONObject(i), 2));
                // Each new comment gets an unselected flag so selected keeps the same length.
                selected.add(false);
            }
            adapt.notifyDataSetChanged();
            // A full page of 15 means more may follow; 7 back means the end was reached.
            hasMore = arr.length() == limit;
            // The first argument tells the list whether it is empty.
            recyclerView.loadMoreFinish(commentInfoList.size() == 0, hasMore);
        }, (e) -> {
            swipe.setRefreshing(false);
            // With comments shown the failure appears in the load-more footer; with none it
            // appears as a toast.
            if (commentInfoList.size() > 0) {
                recyclerView.loadMoreError(0, "数据查询出错");
            } else {
                Util.showRedToast("数据查询出错");
            }
        });
    }

    // 提交评论到服务器
    private void saveComment(String value) {
        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "targetId", packageData.getObjectId());
        MyUtil.safePut(params, "type", "package");
        MyUtil.safePut(params, "content", value);
        // New comments are sent with the in-review status.
        MyUtil.safePut(params, "status", CommentInfo.INREVIEW); //添加状态
        ParseCloud.requestFuc("addComment", params.toString(), response -> {
            PublishLimit.getInstance().increaseCount(PublishLimit.STR_COMMENT);
            // The input locks for the minute that starts with this comment.
            checkEditable();
            State.getInstance().onUserComment(this, packageData.getObjectId());

            // Built from the server's answer, which holds the new comment's id.
            CommentInfo comment = new CommentInfo((JSONObject) response, 1);
            comment.setCommentContent(value);
            // The creation time comes from the device clock rather than the server.
            comment.setCreatedAt(TimeUtil.dateToIsoString(new Date().getTime()));
            comment.setUser(State.getInstance().currUserData.getJsonObject());
            // Inserted at the top with a matching false flag at index 0 so both lists stay
            // aligned.
            commentInfoList.add(0, comment);
            selected.add(0, false);
            // The package's comment count grows by the new comment.
            packageData.setCommentsNum(packageData.getCommentsNum() + 1);
            adapt.notifyDataSetChanged();
            // Paging stays as the last page left it: open when that page came back full.
            recyclerView.loadMoreFinish(false, hasMore);
        }, error -> {
            Util.showRedToast("评论失败：" + error);
        });
    }
}
