/*
 * Shows a vertical list of fixed help topic titles and opens WebViewActivity for the one tapped,
 * passing that title as the "title" extra. The context is captured when the view is created and
 * used later by the click handler to build the intent.
 */
package com.dordario.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.adapt.HelpItemAdapt;
import com.dordario.voice.R;

public class HelpFragment extends Fragment {

    Context context;
    public static Fragment newInstance(int sectionNumber) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putInt("id", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here because the click lambda needs a Context to build the intent after the
        // view has been returned.
        context = getContext();
        final View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.help_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The same array backs the adapter and the click handler, so a click position indexes
        // straight into these titles; the tapped title string is the only data the web screen
        // receives.
        final String[] titleList = {
                "不知道如何使用？看看视频教程",
                "如何开启悬浮窗",
                "如何使用悬浮窗播放语音",
                "在QQ中使用变声语音",
                "在微信中使用变声语音",
                "在抖音中使用变声语音",
                "悬浮窗为什么莫名消失了",
                "为什么游戏中不能使用？",
                "为什么有时候播放没有声音？",
                "打开悬浮窗权限，但是悬浮窗没有出现？",
                "如何删除作品？"
        };

        HelpItemAdapt helpItemAdapt = new HelpItemAdapt(titleList);
        recyclerView.setAdapter(helpItemAdapt);

        helpItemAdapt.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", titleList[position]);
            startActivity(intent);
        });

        return rootView;
    }
}
