/*
 * Lets the user put the voice clips of an existing package in a new order by long-press dragging,
 * play a clip by tapping it, and save the order to the server. onCreate copies the package's
 * VoiceInfo list into originalVoices and builds one VofItemInfo per voice into itemInfos, the list
 * the adapter shows, and drag moves swap entries in that same list. saveData maps each shown item
 * back to its VoiceInfo by URL and writes pointers in the new order to the package's "Packages"
 * record. On success it replaces the package's cached voice list and finishes with RESULT_OK. At
 * most one MediaPlayer is held at a time; it is released on the next tap or in onDestroy.
 */
package com.dordario.publish;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.VoiceInfo;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditVoiceActivity extends BaseActivity{


    /**
     * Shows itemInfos by reference, so every swap or clear of that list must be followed by a
     * notify call on this adapter.
     */
    private OriginalListAdapt adapt;
    private List<VofItemInfo> itemInfos = new ArrayList<>();

    private LoadingDialog loadingDialog;

    private PackageData packageData;
    /**
     * Snapshot of the package's voices taken at open; saveData finds each reordered item's server
     * object here by URL.
     */
    private List<VoiceInfo> originalVoices = new ArrayList<>();
    private int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("id");
        loadingDialog = new LoadingDialog(this);
        packageData = State.getInstance().getPackageData(id);
        originalVoices.addAll(packageData.getVoiceInfo());
        TAG = this.getClass().getSimpleName();
        // Points VofManager's shared storage key at "originalInfo", the same value
        // OriginalActivity sets.
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = "originalInfo";
        ImageButton back = findViewById(R.id.original_back);
        findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        Button next = findViewById(R.id.original_next);
        SwipeRecyclerView recyclerView = findViewById(R.id.recycler_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        for (VoiceInfo info : originalVoices) {
            // The item's path holds the voice URL, which both playback and the URL lookup in
            // saveData depend on.
            itemInfos.add(new VofItemInfo(info.getVoiceName(),info.getVoiceUrl(), 5,0,0,info.getVoiceTime()));
        }
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                // Called for each row the dragged item passes, so swapping neighbours one step at
                // a time keeps itemInfos in the order shown; returning true accepts the move.
                int fromPosition = current.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Collections.swap(itemInfos, fromPosition, toPosition);
                adapt.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

            }

        });

        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // A dragged row gets a translucent highlight, and the idle state sets it back to
                // white.
                viewHolder.itemView.setBackgroundColor(0x88FF6046);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        adapt = new OriginalListAdapt(this, itemInfos,true);
        adapt.setOnItemClickListener((view, pos) ->
                playVoice(itemInfos.get(pos).path)
        );

        recyclerView.setAdapter(adapt);

        findViewById(R.id.clear_all).setOnClickListener(v -> {
            itemInfos.clear();
            adapt.notifyDataSetChanged();
        });


        back.setOnClickListener(v -> onBackPressed());


        // 保存按钮
        next.setText("保存");
        next.setOnClickListener(v -> {
            // Fewer than 5 items blocks saving; for example, 4 items only shows the toast.
            if (adapt.getItemCount() < 5) {
                Util.showYellowToast("需要至少5条语音才能上传哟");
            } else {
                // The dialog is shown before saveData, which relabels it and dismisses it on
                // success and on failure.
                loadingDialog.show();
                saveData();
            }
        });


        ((TextView) findViewById(R.id.activity_title)).setText("语音排序");
        // The layout is the recording screen's, so its title, clear and record controls are hidden
        // here.
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.clear_all).setVisibility(View.GONE);
        findViewById(R.id.recorder).setVisibility(View.GONE);

    }

    /**
     * For each item in shown order, the first original voice with an equal URL is taken and the
     * loop breaks; an item with no match is dropped. For example, items shown as B, A, C give
     * pointers [B, A, C].
     */
    private void saveData(){
        loadingDialog.setText("正在同步数据");
        List<Object> voiceObjects = new ArrayList<>();
        List<VoiceInfo> newVoices = new ArrayList<>();
        //遍历对比，将原始list转化为pointer
        for (VofItemInfo vofItemInfo : itemInfos) {
                for (VoiceInfo voiceInfo : originalVoices) {
                    if (voiceInfo.getVoiceUrl().equals(vofItemInfo.path)) {
                        voiceObjects.add(ParseCloud.getPointer("VoiceInfo",voiceInfo.getObjectId()));
                        newVoices.add(voiceInfo);
                        break;
                    }
            }
        }
        final Map<String,Object> map = new HashMap<>();
        //修改数据
        map.put("voices",voiceObjects);
        // On success the package's cached list is rebuilt in the new order, so the caller sees it
        // without reloading; the failure callback's integer is ignored.
        ParseCloud.smartUpdate("Packages", packageData.getObjectId(), map, avObject -> {
            loadingDialog.dismiss();
            Util.showGreenToast("语音排序成功");
            packageData.getVoiceInfo().clear();
            packageData.getVoiceInfo().addAll(newVoices);
            setResult(RESULT_OK);
            finish();
        }, integer -> {
            uploadFail("保存失败");
        });
    }

    private void uploadFail(String msg) {
        loadingDialog.dismiss();
        Util.showRedToast("上传失败:" + msg);
    }




    /**
     * Player of the last tapped clip.
     */
    private MediaPlayer mediaPlayer;

    /**
     * An existing player is stopped if it is playing and released. prepareAsync returns before
     * the source is ready, so start happens in the prepared listener.
     */
    public void playVoice(String path) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If setDataSource threw, the player never prepares and nothing plays.
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list each time the screen returns to the front.
        adapt.notifyDataSetChanged();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_original;
    }
}
