/*
 * Shows one script: its name, line count, round icon, blurred cover and a vertical list of its
 * lines. onCreate looks up the DramaData in the State singleton by the "id" intent extra and fills
 * the header and list from it. A tap on a line starts DramaRecordActivity with that line's index
 * and the same id, after storing the data in State again under its object id.
 */
package com.dordario.drama;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.dordario.Data.DramaData;
import com.dordario.Data.State;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.CircleImageView;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class DramaDetailActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.cover)
    ImageView ivCover;
    @BindView(R.id.drama_img)
    CircleImageView civIcon;
    @BindView(R.id.drama_name)
    TextView tvName;
    @BindView(R.id.drama_count)
    TextView tvCount;

    @BindView(R.id.drama_recycler)
    SwipeRecyclerView recyclerView;
    private DramaDetailItemAdapter adapt;

    private DramaData dramaData;
    private List<String> dramaLines;

    @Override
    protected int getLayout() {
        return R.layout.drama_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnBack.setOnClickListener(v -> finish() );
        dramaData = State.getInstance().getDramaData(getIntent().getStringExtra("id"));
        dramaLines = dramaData.getDramaSentences();
        tvName.setText(dramaData.getDramaName());
        // The count is the number of lines, so a script with 12 lines shows "12条记录".
        tvCount.setText(String.format("%d条记录",dramaLines.size()));
        GetURLImg.setRoundImage(dramaData.getDramaImgUrl(),civIcon);
        GetURLImg.setBlurBitmap(this, dramaData.getDramaImgUrl(),ivCover, false);

        // position is the line's 0-based index in dramaLines, sent as the "index" extra.
        recyclerView.setOnItemClickListener((v, position) -> {
            Intent intent = new Intent(this, DramaRecordActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("id", dramaData.getObjectId());
            State.getInstance().setDramaData(dramaData.getObjectId(),dramaData);
            startActivity(intent);
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Draws the item_divider drawable between the vertical rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.item_divider));
        adapt = new DramaDetailItemAdapter(dramaLines);
        recyclerView.setAdapter(adapt);

    }
}
