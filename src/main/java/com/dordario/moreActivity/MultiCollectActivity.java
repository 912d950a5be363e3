/*
 * Lets the user pick several voices of one package and add them to one of their favourite folders.
 * The package comes from State by the intent's "id"; its voices are copied into voiceInfoList, and
 * chooseMap records picked positions of that list, fed by row taps through choose and by the
 * select-all button. The send button checks login and a non-empty selection, then opens a bottom
 * sheet of folders where one folder is picked and the chosen voices are stored, each folder kept
 * at 200 voices or fewer.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.VoiceInfo;
import com.dordario.Tool.DialogAdapt;
import com.dordario.Tool.MyUtil;
import com.dordario.home.VoiceListAdapter;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.pof.PofItemInfo;
import com.dordario.pof.PofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MultiCollectActivity extends BaseActivity {
    private PackageData packageData;
    private RecyclerView recyclerView;
    /**
     * True while everything is selected; flipped on each select-all press and handed to the
     * adapter so rows redraw as checked or not.
     */
    private boolean allChoose = false;
    private VoiceListAdapter adapter;
    /**
     * Keys are adapter positions, which are also indexes into voiceInfoList, each mapped to the
     * voice at that index; an entry exists only while that row is chosen.
     */
    private HashMap<Integer, VoiceInfo> chooseMap = new HashMap<>(100);
    private List<VoiceInfo> voiceInfoList = new ArrayList<>();
    /**
     * Reset to -1 each time the dialog opens, so the save button refuses until a folder is tapped
     * in that opening.
     */
    private int index = -1;//对话框选择索引

    @Override
    protected int getLayout() {
        return R.layout.activity_collect;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        packageData = State.getInstance().getPackageData(getIntent().getStringExtra("id"));
        for (int i = 0; i < packageData.getVoiceInfo().size(); i++) { //复制一份语音列表
            voiceInfoList.add(packageData.getVoiceInfo().get(i));
        }
        ImageView back = findViewById(R.id.collect_back);
        back.setOnClickListener(v -> {
            finish();
        });
        Button all = findViewById(R.id.collect_chooseAll);
        all.setOnClickListener(v -> {
            // Select-all puts every index from 0 to size-1 into chooseMap, so with 3 voices it
            // holds keys 0, 1 and 2; pressing again clears the whole map, dropping rows that were
            // chosen one by one too.
            if (!allChoose) {    //选择全部
                for (int i = 0; i < voiceInfoList.size(); i++) {
                    chooseMap.put(i, voiceInfoList.get(i));
                }
                all.setText("取消全选");
            } else {    //取消选择全部
                chooseMap.clear();
                all.setText("全选");
            }
            allChoose = !allChoose;
            adapter.setAllChoose(allChoose);
            adapter.notifyDataSetChanged();
        });
        recyclerView = findViewById(R.id.collect_recycler);
        adapter = new VoiceListAdapter(this, packageData, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((holder, position) -> {
            choose(holder, position);
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        Button send = findViewById(R.id.collect_btn);
        send.setOnClickListener(v -> {
            if (!MyUtil.showLoginDialog(this, "收藏")){
                return;
            }
            if (chooseMap.isEmpty()) {
                Util.showYellowToast("请至少选择一个语音");
                return;
            }
            dialogShow();
        });
    }

    /*
     * 选中和取消选中对应位置的语音
     * 参数：
     *      ItemViewHolder holder  RecyclerView的Item
     *      int position 下标
     */
    public void choose(VoiceListAdapter.ItemViewHolder holder, int position) {
        // A row toggles: if its position is already in chooseMap the circle icon returns, the tint
        // is cleared and the entry removed; otherwise the row is tinted, shows the signed icon and
        // its voice is recorded.
        if (chooseMap.get(position) != null) {
            holder.choose.setImageResource(R.drawable.circle);
            holder.choose.clearColorFilter();
            chooseMap.remove(position);
        } else {
            holder.choose.setColorFilter(getResources().getColor(R.color.main_color));
            holder.choose.setImageResource(R.drawable.icon_signed);
            chooseMap.put(position, voiceInfoList.get(position));
        }
    }

    /*
     * 弹出收藏夹的选择对话框
     * 可以选择其中一个选项并收藏
     */
    private void dialogShow() {
        index = -1;
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        //获取到本地dialog布局文件，并填充为View对象
        View view = View.inflate(this, R.layout.collect_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.log_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        DialogAdapt adapt = new DialogAdapt(this);
        recyclerView.setAdapter(adapt);
        // The tapped position becomes the folder index into State's package info list, which the
        // save button reads back.
        adapt.setOnItemClickListener((holder, position) -> {
            adapt.choose(holder);
            index = position;
        });
        view.findViewById(R.id.log_btn).setOnClickListener(v -> {
            List<PofItemInfo> list = State.getInstance().getPackageInfoList();
            // Rejects -1, meaning no folder tapped yet, and any position beyond State's folder
            // list.
            if(index >= list.size() || index < 0){
                Util.showYellowToast("请选择一个收藏夹");
                return;
            }
            String objectId = list.get(index).name;
            List<JSONObject> jsonObjects = list.get(index).packageInfoList;
            // A folder whose packageInfoList is null is treated as empty: all chosen voices go in
            // without a duplicate check, capped at 200, and the in-memory folder then gets a new
            // list holding them.
            if(jsonObjects == null){
                List<JSONObject> infoList = new ArrayList<>();
                if(chooseMap.size()>0) {
                    for (Integer po : chooseMap.keySet()
                    ) {
                        infoList.add(voiceInfoList.get(po).getVoiceInfo());
                    }
                }else{
                    Util.showRedToast("收藏失败");
                    return;
                }
                // For example, 201 chosen voices show the limit toast, nothing is saved and the
                // dialog stays open.
                if(infoList.size() > 200){
                    Util.showYellowToast("收藏夹不能超过200条语音");
                }else {
                    // The folder is written with its name and only the new voices before the
                    // in-memory entry is updated to match.
                    PofManager.getInstance().updatePackageFile(objectId,infoList);
                    PofItemInfo itemInfo = State.getInstance().getPackageInfoList().get(index);
                    if (itemInfo.packageInfoList == null) {
                        itemInfo.packageInfoList = new ArrayList<>();
                    }
                    itemInfo.packageInfoList.addAll(infoList);
                    adapt.notifyDataSetChanged();
                    dialog.dismiss();
                    Util.showGreenToast("收藏成功");
                    return;
                }
                return;
            }
            // For a folder with content, array collects only chosen voices whose objectId matches
            // no entry already stored, so a voice added twice is skipped rather than duplicated.
            List<JSONObject> array = new ArrayList<>();
            if(chooseMap.size()>0) {
                for (Integer po : chooseMap.keySet()
                ) {
                    boolean find = false;
                    for (int i = 0; i < jsonObjects.size(); i++) {
                        if(jsonObjects.get(i).optString("objectId").equals(voiceInfoList.get(po).getObjectId())){
                            find = true;
                            break;
                        }
                    }
                    if(!find){
                        array.add(voiceInfoList.get(po).getVoiceInfo());
                    }
                }
                // The cap counts stored plus new voices: 190 stored and 15 new gives 205 and is
                // refused; 190 and 10 gives exactly 200 and is saved.
                if(array.size()+jsonObjects.size() > 200){
                    Util.showYellowToast("收藏夹不能超过200条语音");
                }else {
                    // The in-memory folder list is appended with the new voices, then stored
                    // whole under the folder name, and the dialog is refreshed.
                    State.getInstance().getPackageInfoList().get(index).packageInfoList.addAll(array);
                    PofManager.getInstance().updatePackageFile(objectId,jsonObjects);
                    adapt.notifyDataSetChanged();
                    dialog.dismiss();
                    Util.showGreenToast("收藏成功, 同一个收藏夹不会收藏重复的资源");
                    return;
                }
            }else{
                Util.showRedToast("收藏失败");
            }
        });
        LinearLayout btn = view.findViewById(R.id.log_add);
        btn.setOnClickListener(v -> {
            MyUtil.showAddFavDialog(this,adapt);
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

}
