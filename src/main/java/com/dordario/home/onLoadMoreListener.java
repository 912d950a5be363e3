/*
 * Scroll listener that calls onLoading when the last adapter item is fully visible while the user
 * drags or a fling settles. onScrollStateChanged keeps the isScroll flag, and onScrolled reads the
 * item count and the last fully visible position from a LinearLayoutManager before testing them.
 */
package com.dordario.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class onLoadMoreListener extends RecyclerView.OnScrollListener {
    private int lastItem,itemCount;
    private boolean isScroll = false;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            isScroll = true;
        } else {
            isScroll = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // With other layout managers the previously read positions are kept.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            layoutManager = recyclerView.getLayoutManager();
            itemCount = layoutManager.getItemCount();

            lastItem = ((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition();

        }

        // Fires on every scroll callback that meets the test, so onLoading may run several times
        // for one reach of the end.
        if (isScroll) {

            if (lastItem == itemCount - 1) {
                onLoading(itemCount,lastItem);
            }
        }
    }

    abstract protected void onLoading(int countItem, int lastItem);
}
