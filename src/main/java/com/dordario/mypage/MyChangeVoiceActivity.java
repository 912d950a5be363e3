/*
 * Lists the saved voice-change recordings in a swipe recycler view and plays one when its row is
 * tapped. onCreate wires the adapter to the list while it is still empty. getVoiceData then fills
 * the list once from VofManager and tells the recycler there is nothing more to load.
 */
package com.dordario.mypage;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyChangeVoiceActivity extends BaseActivity {
    private SwipeRecyclerView recycler;
    private MyVoiceAdapt adapt;
    private List<VofItemInfo> vofItemInfoList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_my_change_voice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageButton cBack = findViewById(R.id.change_back);
        cBack.setOnClickListener(view -> finish());

        recycler = findViewById(R.id.myChange_recycler);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(lm);
        adapt = new MyVoiceAdapt(this, vofItemInfoList);
        // Tapping a row passes it straight to the adapter's play method.
        adapt.setOnItemClickListener(adapt::play);
        recycler.setAdapter(adapt);
        recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,R.drawable.item_divider));
        // Attaches the load-more footer that the loadMoreFinish call in getVoiceData reports to.
        new CommonLoadMoreView(this).use(recycler);
        getVoiceData();
    }

    private void getVoiceData(){
        // The publishing screens switch the shared key to their original voices; voice changes keep theirs.
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = "voiceInfo";
        List<VofInfo> vofInfoList = VofManager.getInstance().getVoiceFileList();
        // A null list from the manager leaves the list empty; it is then reported as empty data,
        // with no more pages expected.
        if(vofInfoList != null){
            // Appends rather than replaces; this runs only from onCreate, so the list is filled
            // once per screen.
            vofItemInfoList.addAll(VofItemInfo.generateVofItemInfos(vofInfoList));
        }
        //刷新Adapter
        adapt.notifyDataSetChanged();
        //判断数据是否加载完毕
        recycler.loadMoreFinish(vofItemInfoList.size()==0,false);
    }
}
