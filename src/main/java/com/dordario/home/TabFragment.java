/*
 * Shows one tab's vertical list of PacketListAdapter rows, the tab being picked by an int passed
 * through the fragment arguments under "id". Tapping a row opens PacketActivity with the row's
 * order and position as int extras named "order" and "position".
 */
package com.dordario.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.voice.R;

public class TabFragment extends Fragment {
    Context mContext;

    /**
     * Create instances through this factory: onCreateView reads the "id" argument from
     * getArguments(), which would be null for a fragment built with the bare constructor.
     */
    public static Fragment newInstance(int order) {
        TabFragment fragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        int id = getArguments().getInt("id");

        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        //设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL);//设置为垂直布局,这也是默认的
        recyclerView.setLayoutManager(layoutManager);
        //设置Adapter
        PacketListAdapter adapter = new PacketListAdapter(id);
        recyclerView.setAdapter(adapter);

        // The listener uses the mContext captured at the start of onCreateView; the order and
        // position reported by the adapter are forwarded unchanged into the intent.
        adapter.setOnItemClickListener(new PacketListAdapter.OnItemClickLinster() {
            @Override
            public void onItemClick( int order, int position) {
                Intent intent = new Intent(mContext, PacketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("order", order);
                bundle.putInt("position", position);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //设置分隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, R.drawable.item_divider));

        return view;
    }
}
