/*
 * Footer view for SwipeRecyclerView that shows a spinner and a message for the current paging
 * state. The constructor inflates the layout, finds both child views and sets the default texts.
 * use() then attaches the view as both footer and load-more view, so the recycler view calls
 * onLoading, onLoadFinish, onWaitToLoadMore and onLoadError as paging changes. In the wait state
 * it keeps the given listener, and a tap on the view starts the next load.
 */
package com.dordario.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CommonLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private String txtMore;//加载更多时的文字提示
    private String txtEmpty;//空数据时的文字提示
    private String txtNoMore;//没有更多数据时的文字提示
    private String txtClickMore;//需要手动点击以加载更多时的文字提示
    private String txtStart;//开始加载数据时的文字提示

    private ProgressBar mProgressBar;
    private TextView mTvMessage;

    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;


    /**
     * Delegates with null attributes.
     */
    public CommonLoadMoreView(Context context) {
        this(context, null);
    }

    /**
     * @param txtMore      加载更多时的文字提示
     * @param txtEmpty     空数据时的文字提示
     * @param txtNoMore    没有更多数据时的文字提示
     * @param txtClickMore 需要手动点击以加载更多时的文字提示
     */
    public void setTexts(String txtMore, String txtEmpty, String txtNoMore, String txtClickMore) {
        // Only affects the next state callback; text already on screen is not updated. txtStart
        // cannot be changed here.
        this.txtMore = txtMore;
        this.txtEmpty = txtEmpty;
        this.txtNoMore = txtNoMore;
        this.txtClickMore = txtClickMore;
    }



    /**
     * 设置默认的文字提示
     */
    private void setDefaultTexts() {
        txtStart = "数据加载中...";
        txtMore = "更多数据加载中...";
        txtEmpty = "暂时没有数据";
        txtNoMore = "没有更多数据了";
        txtClickMore = "点击加载更多";
    }

    /**
     * 把当前视图作为SwipeRecyclerView的加载更多视图
     */
    public void use(final SwipeRecyclerView swipeRecyclerView) {
        // Added as footer so it scrolls with the list, and as load-more view so the library sends
        // it paging callbacks.
        swipeRecyclerView.addFooterView(this);
        swipeRecyclerView.setLoadMoreView(this);
        setVisibility(View.VISIBLE);
        mTvMessage.setText(txtStart);
        mTvMessage.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public CommonLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills the width and wraps its height, with the content centered.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.common_load_more_view, this);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvMessage = findViewById(R.id.tv_load_more_message);
        setOnClickListener(this);
        // Runs in the constructor, so a later setTexts call overrides these defaults.
        setDefaultTexts();
    }



    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText(txtMore);
    }


    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // Example: an empty refresh gives (true, false) and shows txtEmpty; (false, false) shows
        // txtNoMore. When more pages exist the view turns INVISIBLE, which keeps its space, unlike
        // GONE.
        if (!hasMore) {
            setVisibility(View.VISIBLE);
            if (dataEmpty) {
                mProgressBar.setVisibility(GONE);
                mTvMessage.setVisibility(VISIBLE);
                mTvMessage.setText(txtEmpty);
            } else {
                mProgressBar.setVisibility(GONE);
                mTvMessage.setVisibility(VISIBLE);
                mTvMessage.setText(txtNoMore);
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        // Kept so onClick can trigger the load by tap.
        this.mLoadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText(txtClickMore);
    }


    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setVisibility(VISIBLE);
        // A null or empty message falls back to the string resource.
        mTvMessage.setText(TextUtils.isEmpty(errorMessage) ? getContext().getString(R.string.x_recycler_load_error) : errorMessage);
    }


    @Override
    public void onClick(View v) {
        // A tap before onWaitToLoadMore does nothing. Afterwards every tap calls the listener
        // again, since it is never cleared.
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }
}
