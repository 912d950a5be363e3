/*
 * Lets the user browse, play, multi-select and delete the entries of one saved audio package,
 * rename it, or delete the whole package. The package is picked from the shared State list by the
 * "position" extra. Its JSON entries are mirrored into voiceInfoList and selected, which the
 * nested adapter reads by reference, so any edit must keep all three lists the same length and
 * order. A bottom sheet turns on choose mode, in which row taps flip selection flags instead of
 * playing. Batch delete removes flagged entries from all three lists and writes the remaining JSON
 * back through PofManager. The adapter owns one MediaPlayer, which delete, destroy and
 * package-delete paths stop and release first.
 */
package com.dordario.mypage;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordario.Data.State;
import com.dordario.Data.VoiceInfo;
import com.dordario.Tool.MyDialog;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.pof.PofItemInfo;
import com.dordario.pof.PofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ManageActivity extends BaseActivity {

    /**
     * Read from the "position" extra; used to fetch curInfo and, on package delete, as the index
     * passed to PofManager and removed from State's list.
     */
    private int index; //  要修改的音频包序列

    private LinearLayout layout; // 底部布局
    private Button btn_delete; // 删除按钮
    private Button allChoose; // 全选按钮
    private TextView title; // 标题
    private Button manage;
    private RecyclerView recycler;

    private ManagerAdapt adapt;

    private PofItemInfo curInfo; // 当前要编辑的音频包
    /**
     * Same list object as curInfo.packageInfoList, so removing from it changes the shared package
     * info directly.
     */
    private List<JSONObject> favoritesList; // 当前要编辑的音频包下面的文件列表
    /**
     * voiceInfoList and selected are index-aligned with favoritesList; the adapter keeps these
     * exact instances, so they are only mutated in place, never reassigned.
     */
    private final List<VoiceInfo> voiceInfoList = new ArrayList<>(); // 文件信息集合
    private final List<Boolean> selected = new ArrayList<>(); // 选择状态集合
    private boolean hasSelectAll = false; // 用于标记是否点击了全选
    private boolean isChooseMode = false; // 用于标记是否在选择模式

    @Override
    protected int getLayout() {
        return R.layout.activity_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no position to edit, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        index = bundle.getInt("position");

        List<PofItemInfo> list = State.getInstance().getPackageInfoList();
        // Also closes on a missing list or an out-of-range index, e.g. index 3 with a 3-element
        // list.
        if (list == null || index < 0 || index >= list.size()) {
            finish();
            return;
        }
        curInfo = list.get(index);
        // A null entry list is replaced by an empty one stored back on curInfo, so favoritesList
        // and the package share one list.
        if (curInfo.packageInfoList == null) {
            curInfo.packageInfoList = new ArrayList<>();
        }
        favoritesList = curInfo.packageInfoList;

        // One false flag per entry, so selected.get(position) is valid for every row the adapter
        // binds.
        for (int i = 0; i < favoritesList.size(); i++) {
            // 初始化选择状态集合
            selected.add(false);
        }

        title = findViewById(R.id.manage_title);
        title.setText(curInfo.name);

        layout = findViewById(R.id.deleteLayout);
        btn_delete = findViewById(R.id.deleteNum);
        allChoose = findViewById(R.id.allChoose);
        recycler = findViewById(R.id.manage_recycler);

        btn_delete.setOnClickListener(v -> {
            // 删除
            executeBatchDelete();
        });

        allChoose.setOnClickListener(v -> {
            // 全选
            toggleSelectAll();
        });

        findViewById(R.id.manage_back).setOnClickListener(v -> finish());

        manage = findViewById(R.id.manage_btn);
        findViewById(R.id.manage_btn).setOnClickListener(v -> { // 点击管理按钮
            // When the bottom bar shows, this button leaves choose mode directly; otherwise it
            // opens the bottom sheet rather than entering choose mode itself.
            if (layout.getVisibility() == View.VISIBLE) { // 底部布局当前是显示状态
                exitChooseMode(); // 退出选择模式
                // exitChooseMode does not touch the adapter, so its delete flag is reset and the
                // list redrawn here.
                adapt.setDelete(false);
                adapt.notifyDataSetChanged();
            } else {
                dialogShow(); // 底部弹框
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.item_divider));

        initVoiceListData();
    }

    private void initVoiceListData() {
        // Cleared first so a repeated call does not duplicate rows; adapt stays null until this
        // runs, which the null checks in later methods cover.
        voiceInfoList.clear(); // 先清空数据
        for (JSONObject json : favoritesList) { // 准备数据
            VoiceInfo info = new VoiceInfo(json);
            voiceInfoList.add(info);
        }
        adapt = new ManagerAdapt(this, selected, voiceInfoList);
        recycler.setAdapter(adapt);
        // 设置列表点击事件
        adapt.setOnItemClickListener((holder, position) -> {
            // In choose mode a tap flips that row's flag and recounts all flags, e.g. flags
            // [true,false,true] set the delete label's count to 2.
            if (isChooseMode) {
                // 选择模式
                selected.set(position, !selected.get(position));
                int size = 0;
                for (boolean b : selected) {
                    if (b) size++;
                }
                btn_delete.setText(String.format("删除%d条", size));
                adapt.notifyDataSetChanged();
            } else {
                // 播放模式
                adapt.playVoice(holder, position);
            }
        });
    }

    // 全选
    private void toggleSelectAll() {
        // Sets every flag to the new value, so the delete label shows either the full entry count
        // (5 entries gives 5) or 0.
        hasSelectAll = !hasSelectAll; // 切换全选状态
        allChoose.setText(hasSelectAll ? "取消全选" : "全选");
        btn_delete.setText(String.format("删除%d条", hasSelectAll ? selected.size() : 0));
        for (int i = 0; i < selected.size(); i++) {
            selected.set(i, hasSelectAll);
        }
        adapt.notifyDataSetChanged();
    }

    // 执行删除操作
    private void executeBatchDelete() {
        // Nothing is removed unless at least one flag is set; otherwise a warning toast is shown
        // and the lists stay untouched.
        boolean hasSelected = false;
        for (Boolean b : selected) {
            if (b) {
                hasSelected = true;
                break;
            }
        }
        if (!hasSelected) {
            Util.showYellowToast("请至少选择一条语音");
            return;
        }
        // Playback is stopped first so the player and the pause icon do not stay tied to a row
        // whose entry is about to be removed.
        if (adapt != null) adapt.stopAndReleaseAudio();
        // The three iterators advance in lockstep, removing from all three when a flag is set,
        // e.g. entries A,B,C with flags [false,true,true] leave only A with flags [false]; this
        // relies on the lists having equal length.
        Iterator<JSONObject> fileIterator = favoritesList.iterator();
        Iterator<VoiceInfo> voiceIterator = voiceInfoList.iterator();
        Iterator<Boolean> selectedIterator = selected.iterator();
        while (selectedIterator.hasNext()) {
            fileIterator.next();
            voiceIterator.next();
            if (selectedIterator.next()) {
                fileIterator.remove();
                voiceIterator.remove();
                selectedIterator.remove();
            }
        }
        // Persists the remaining JSON entries under the package's current name.
        PofManager.getInstance().updatePackageFile(curInfo.name, favoritesList);
        btn_delete.setText("删除0条");
        // Select-all state resets but choose mode stays on, so the user can keep selecting.
        hasSelectAll = false;
        allChoose.setText("全选");
        adapt.notifyDataSetChanged();
        Util.showGreenToast("删除成功");
    }

    private void dialogShow() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this); // 实例化底部弹框
        /*用来设置弹出框布局的*/
        View view = LayoutInflater.from(this).inflate(R.layout.manage_dialog, null);
        view.findViewById(R.id.manageVoice).setOnClickListener(v -> { // 管理语音
            // Decided by bottom-bar visibility: GONE enters choose mode, otherwise it leaves; the
            // adapter's delete flag is then synced to isChooseMode.
            if(layout.getVisibility() == View.GONE) {
                isChooseMode = true; // 切换到选择模式
                manage.setText("完成");
                layout.setVisibility(View.VISIBLE);
            } else {
                exitChooseMode(); // 退出选择模式
            }

            dialog.dismiss(); // 销毁弹框
            adapt.setDelete(isChooseMode);
            adapt.notifyDataSetChanged();
        });

        view.findViewById(R.id.rename).setOnClickListener(v -> { // 重命名
            dialog.dismiss(); // 销毁弹框
            showRenameDialog();
        });

        view.findViewById(R.id.deleteVoice).setOnClickListener(v -> { // 删除语音
            // Both PofManager and State are updated with the same index, then the screen closes
            // because curInfo is no longer in the list.
            if (adapt != null) adapt.stopAndReleaseAudio();
            PofManager.getInstance().deletePackageFile(index);
            State.getInstance().getPackageInfoList().remove(index);
            Util.showGreenToast("删除成功");
            dialog.dismiss(); // 销毁弹框
            finish();
        });

        view.findViewById(R.id.manageCancel).setOnClickListener(v -> dialog.dismiss()); // 销毁弹框

        dialog.setCanceledOnTouchOutside(true); //设置点击外部是否消失  true：可以消失  false：点击外部不可以消失
        dialog.setContentView(view); // 将布局加入弹框里
        dialog.show(); // 显示弹框
    }

    private void showRenameDialog() {
        MyDialog dialog = new MyDialog(this);
        dialog.setTitleText("修改收藏夹名称");
        dialog.setContentText(null);//设置显示提示文字
        dialog.setHint(curInfo.name);//设置editText的提示语
        dialog.setBackOnClickListener(dialog::dismiss);
        dialog.setDetermineOnClickListener(() -> {
            // Input is trimmed, so whitespace-only names count as empty and are rejected.
            String newName = dialog.getEdit().trim();
            if (TextUtils.isEmpty(newName)) {
                Util.showYellowToast("名称不能为空");
                return;
            }
            // Every package name is compared, the current one included, so renaming to the
            // unchanged name is also rejected as existing.
            for (PofItemInfo info : State.getInstance().getPackageInfoList()) {
                if (info != null && newName.equals(info.name)) {
                    Util.showYellowToast("收藏夹名称已存在");
                    return;
                }
            }
            // The old name is captured before curInfo.name is overwritten, since PofManager is
            // given both names to rename the package.
            String originName = curInfo.name;
            PofManager.getInstance().updatePackageName(originName, newName);
            curInfo.name = newName;
            title.setText(newName);
            Util.showGreenToast("修改成功");
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Resets activity state and clears every flag but leaves the adapter's delete flag and redraw
     * to the caller.
     */
    private void exitChooseMode() {
        // 退出选择模式
        manage.setText("管理");
        layout.setVisibility(View.GONE);
        isChooseMode = false;
        hasSelectAll = false;
        allChoose.setText("全选");
        btn_delete.setText("删除0条");
        for (int i = 0; i < selected.size(); i++) {
            selected.set(i, false);
        }
    }

    @Override
    public void onBackPressed() {
        // While the bottom bar shows, Back leaves choose mode instead of closing the screen.
        if (layout.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            exitChooseMode(); // 退出选择模式
            adapt.setDelete(false);
            adapt.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before teardown; adapt is null if onCreate finished early.
        if (adapt != null) adapt.stopAndReleaseAudio();
        super.onDestroy();
    }

    /**
     * Renders rows from the activity's shared lists; isDelete selects between selection icons and
     * play/pause icons, and lastHolder marks the row whose audio was last started.
     */
    private static class ManagerAdapt extends RecyclerView.Adapter<ManagerAdapt.ItemViewHolder> {

        private final Context context;
        private final List<Boolean> selected;
        private final List<VoiceInfo> voiceInfoList;
        private OnItemClickListener onItemClickListener;
        private ItemViewHolder lastHolder; // 记录上次播放的item
        private MediaPlayer mediaPlayer;
        private boolean isDelete = false;

        public interface OnItemClickListener {
            void onItemClick(ItemViewHolder holder, int position);
        }

        public ManagerAdapt(Context context, List<Boolean> selected, List<VoiceInfo> voiceInfoList) {
            this.context = context;
            this.selected = selected;
            this.voiceInfoList = voiceInfoList;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.manager_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            VoiceInfo info = voiceInfoList.get(position);
            if (info == null) return;
            holder.num.setText(String.valueOf(position + 1));
            holder.name.setText(info.getVoiceName());
            holder.packageName.setText(info.getVoiceName());
            // In delete mode the icon mirrors the row's flag: a selected row gets the tinted check
            // drawable, others the circle without tint.
            if (isDelete) {
                boolean isSelected = selected.get(position);
                holder.play.setImageResource(isSelected ? R.drawable.icon_signed : R.drawable.circle);
                if (isSelected) {
                    holder.play.setColorFilter(context.getResources().getColor(R.color.main_color));
                } else {
                    holder.play.clearColorFilter();
                }
            } else {
                // Tint is cleared because recycled holders may still carry it from delete mode.
                holder.play.clearColorFilter();
                // Only the holder equal to lastHolder can show pause, and only while the player is
                // playing; every other row shows play.
                if (lastHolder != null && lastHolder.getAdapterPosition() == position) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                        holder.play.setImageResource(R.drawable.rings_btn_pause);
                    else
                        holder.play.setImageResource(R.drawable.rings_btn_play);
                } else
                    holder.play.setImageResource(R.drawable.rings_btn_play);
            }
            if (onItemClickListener != null) {
                // The listener is reassigned on each bind so a recycled holder reports the
                // position it is now bound to.
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder, position));
            }
        }

        @Override
        public int getItemCount() {
            return voiceInfoList != null ? voiceInfoList.size() : 0;
        }

        // 播放音频的处理
        public void playVoice(@NonNull ItemViewHolder holder, int position) {
            // 停止和释放之前的MediaPlayer
            stopAndReleaseAudio();

            // stopAndReleaseAudio runs first, so at most one player exists; the pause icon is
            // shown immediately, before preparation completes.
            holder.play.setImageResource(R.drawable.rings_btn_pause);
            lastHolder = holder;
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(voiceInfoList.get(position).getVoiceUrl());
                // Playback begins in the prepared callback. On IOException the player stays
                // unprepared, nothing plays and the row shows play again.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                holder.play.setImageResource(R.drawable.rings_btn_play);
                lastHolder = null;
            }
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            // On completion the icon returns to play, and lastHolder is cleared only if it still
            // points at this holder.
            mediaPlayer.setOnCompletionListener(mp -> {
                holder.play.setImageResource(R.drawable.rings_btn_play);
                if (lastHolder == holder) {
                    lastHolder = null; // 播放完成后清除引用
                }
            });
        }

        // 停止和释放音频资源
        public void stopAndReleaseAudio() {
            // 停止和释放之前的MediaPlayer
            if (mediaPlayer != null) {
                // Stop runs only while playing; an exception from isPlaying or stop is logged and
                // release still runs in finally, and nulling the field makes later calls skip this
                // block.
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            // Resets the last row's icon to play so no row keeps showing pause after the player is
            // gone.
            if (lastHolder != null) {
                lastHolder.play.setImageResource(R.drawable.rings_btn_play);
                lastHolder = null;
            }
        }

        /**
         * Looks up the four row views once per holder, so binding only sets their content.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView num; // 序号
            final TextView name; // 文件名
            final TextView packageName; // 包名
            final ImageView play; // 播放暂停按钮

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                num = itemView.findViewById(R.id.manage_item_num);
                name = itemView.findViewById(R.id.manage_item_name);
                packageName = itemView.findViewById(R.id.manage_item_packageName);
                play = itemView.findViewById(R.id.manage_item_play);
            }
        }
    }
}
