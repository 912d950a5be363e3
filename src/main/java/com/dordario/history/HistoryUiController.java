/*
 * Sets up the history screen's header and list for HistoryActivity and turns user actions into
 * calls on it. initViews creates the adapter, stores it in the activity and wires three listeners:
 * child clicks for play/stop and delete, a row touch listener that moves the selection, and the
 * adapter's own item click interface. showListUIByData switches between the list and the empty tip
 * based on the activity's current data. Deleting goes through a confirmation dialog before
 * removeVoice is called.
 */
package com.dordario.history;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dordario.infra.log.Log;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.vof.VofItemInfo;
import com.dordario.voice.R;

public class HistoryUiController {
    private static final String TAG = "HistoryUiController";
    private HistoryActivity activity;

    public HistoryUiController(HistoryActivity activity) {
        this.activity = activity;
        // Views are set up in the constructor, so the activity's bound views must already exist
        // when the controller is created.
        this.initViews();
    }

    private void initViews() {
        this.activity.getHeadUiController().setBackground(R.color.bg_header);
        this.activity.getHeadUiController().setLeftContent(R.drawable.navbar_icon_back);
        this.activity.getHeadUiController().setCenterContent(activity.getString(R.string.history_my_records));
        this.activity.getHeadUiController().setTitleClickable(false);

        // Stored on the activity because updateItemData and removeVoice use it directly.
        activity.mListAdapter = new HistoryListAdapter(activity.getApplicationContext());

        //recyclerview + adapter => item child click
        activity.mListAdapter.setOnItemChildClickListener(mListChildItemClickListener);

        //recyclerview + adapter => item click
        activity.mListAdapter.setOnItemClickListener(mListItemClickListener);

        //recyclerview + touch listener => item click
        activity.mRecyclerView.addOnItemTouchListener(mItemClickListener);

        activity.mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        activity.mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.mRecyclerView.setAdapter(activity.mListAdapter);
    }

    void showListUIByData() {
        // Null and empty lists both hide the list view and show the tip; setNewData is only called
        // when there is something to show.
        int len = (activity.mVofListData == null) ? 0 : activity.mVofListData.size();
        if (len == 0) {  //列表没有数据，显示空白的ui框
            activity.mRecyclerView.setVisibility(View.GONE);
            activity.mTvNoVoice.setVisibility(View.VISIBLE);
        } else {   //列表有数据，隐藏
            activity.mListAdapter.setNewData(activity.mVofListData);
            activity.mRecyclerView.setVisibility(View.VISIBLE);
            activity.mTvNoVoice.setVisibility(View.GONE);
        }
    }

    BaseQuickAdapter.OnItemChildClickListener mListChildItemClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
            Log.d(TAG, "adapter onItemChildClick: position=" + position + " view:" + view);
            // Both icons were registered with addOnClickListener in the adapter's convert, so the
            // view id tells which one was tapped.
            final int id = view.getId();
            if (id == R.id.item_img_delete) {
                Log.d(TAG, "click delete");
                //delete
                showDeleteVoiceDialog(position);
            } else if (id == R.id.item_img_play) {
                Log.d(TAG, "click play/stop");
                //play
                VofItemInfo item = activity.getItemData(position);
                // The same icon toggles: a stopped item starts and a playing one stops.
                if (!item.isPlay) { // 1.start play voice
                    activity.startPlaying(position, item);
                } else { // 2.stop playing voice
                    activity.stopPlaying(position, item);
                }
            }
        }
    };

    // 设置RecyclerView的item点击监听
    HistoryListAdapter.OnItemClickLinster mListItemClickListener = new HistoryListAdapter.OnItemClickLinster() {
        @Override
        public void onItemClick(int position) {
            Log.d(TAG, "onVideoItemClick: position=" + position);
            // Only repaints the row; selection changes are handled by mItemClickListener.
            activity.mListAdapter.notifyItemChanged(position);
        }
    };


    /**
     * Touch listener on the RecyclerView that moves the selection to the tapped row.
     */
    OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            int prevPos = activity.mPosition;
            VofItemInfo prevItem = activity.getItemData(prevPos);
            VofItemInfo currItem = activity.getItemData(position);
            Log.d(TAG, "onSimpleItemClick, prevPos:" + prevPos + " currPos:" + position);
            // Ignores taps outside any row (-1), taps on the already selected row, and indexes
            // outside the list.
            if (position == -1 || prevPos == position || prevItem == null || currItem == null) {
                Log.d(TAG, "onSimpleItemClick failed! prevPos:" + prevPos + ", currPos:" + position);
                return;
            }

            //停止播放
            if (prevItem.isPlay) {
                // Stops the player and resets the previous row if it was playing.
                activity.stopPlaying(prevPos, prevItem);
            }

            // Both rows are reset so that neither shows a stop icon or progress after the
            // selection moves.
            prevItem.isPlay = false;
            prevItem.progress = 0;
            currItem.isPlay = false;
            currItem.progress = 0;
            // Selection is kept in two places, the activity for the progress tick and the adapter
            // for the highlight; both are set before the two rows are refreshed, so the highlight
            // moves from the old row to the new one.
            activity.mPosition = position;
            activity.mListAdapter.setPostion(position);
            activity.updateItemData(prevPos, prevItem);
            activity.updateItemData(position, currItem);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            Log.d(TAG, "onItemChildClick: position=" + position);
        }
    };

    private void showDeleteVoiceDialog(final int position) {
        Log.e(activity.TAG, "show delete voice dialog");
        // Modal confirmation: tapping outside does not close it, so the user must answer yes or
        // no.
        new MaterialDialog.Builder(activity)
                .backgroundColorRes(R.color.white)
                .canceledOnTouchOutside(false)
                .title(R.string.warning)
                .titleColorRes(R.color.black)
                .content(R.string.history_delete_voice_confirm)
                .contentColorRes(R.color.black)
                .canceledOnTouchOutside(false)
                .positiveText(activity.getString(R.string.yes))
                .positiveColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.d(TAG, "delete voice pos:" + position);
                        dialog.dismiss();
                        // position was captured when the icon was tapped; removeVoice checks it
                        // against the current list length again.
                        activity.removeVoice(position);

                    }
                })
                .negativeText(activity.getString(R.string.no))
                .negativeColorRes(R.color.gray_line)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.d(TAG, "cancel delete voice");
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}
