/*
 * Shows the current user's coin page: avatar, nickname and coin count taken from State's current
 * user, above a refreshable list served by IntegralAdapt. The store link is hidden, and its click
 * handler would only show a not-yet-open toast. The scroll listener's loading callback does
 * nothing and refresh touches only skip and the spinner, so the list holds just what IntegralAdapt
 * produces by itself.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.State;
import com.dordario.Tool.GetURLImg;
import com.dordario.home.onLoadMoreListener;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.voice.R;

public class MyIntegralActivity extends BaseActivity {
    private SwipeRefreshLayout swipe;
    private IntegralAdapt adapt;
    private int skip;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        ImageButton back = findViewById(R.id.myIntegral_back);
        back.setOnClickListener(v -> {
            finish();
        });
        TextView store = findViewById(R.id.myIntegral_store);
        store.setVisibility(View.GONE);
        store.setOnClickListener(v -> {
            Toast.makeText(MyIntegralActivity.this, "暂未开通",Toast.LENGTH_LONG).show();
        });
        ImageView img = findViewById(R.id.myIntegral_img);
        // Each header value reads State.getInstance().currUserData, so a current user must be set
        // before this screen opens; the values are read once here and not updated later.
        GetURLImg.setBitmap(State.getInstance().currUserData.getUserImg(), img);
        TextView name = findViewById(R.id.myIntegral_name);
        name.setText(State.getInstance().currUserData.getNickName());
        TextView integral = findViewById(R.id.myIntegral_integral);
        // %d prints the coin count as a whole number, so 120 becomes "120金币".
        integral.setText(String.format("%d金币", State.getInstance().currUserData.getCoin()));

        swipe = findViewById(R.id.myIntegral_swipe);
        // The spinner starts hidden and, when pulled, draws a main_color arrow on a white disc.
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        RecyclerView recyclerView = findViewById(R.id.myIntegral_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapt = new IntegralAdapt(this);
        recyclerView.setAdapter(adapt);
        recyclerView.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
            }
        });
        // A pull-to-refresh resets skip to 0 and stops the spinner.
        swipe.setOnRefreshListener(this::refresh);
        // A divider drawable is drawn between the vertical rows.
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(this, RecyclerView.VERTICAL, R.drawable.item_divider);
        recyclerView.addItemDecoration(decoration);
    }

    private void refresh() {
        skip = 0;
        swipe.setRefreshing(false);
    }
}
