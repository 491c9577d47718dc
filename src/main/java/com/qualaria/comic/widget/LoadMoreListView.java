/*
 * Tracks load-more state in three flags that onScroll checks on every scroll callback. When the
 * end is near, it calls the listener once and sets loadingMore. No second request goes out until
 * the caller reports back through finishLoadMore. setNoMoreData stops requests for good, since
 * nothing here clears noMoreData again, and addNoMoreFooter can then show an end marker.
 */
package com.qualaria.comic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page when the user scrolls within loadMoreCount rows of its end,
 * once at a time, until setNoMoreData.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private int loadMoreCount = 1;
    private boolean loadingMore = false;
    private boolean noMoreData = false;
    private View noMoreFooter;

    public LoadMoreListView(Context context) {
        super(context);
        // The list registers itself as its own scroll listener; a later setOnScrollListener call
        // would replace it and stop load-more.
        setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** How many rows before the end the next page is asked for. */
    public void setLoadMoreCount(int count) {
        this.loadMoreCount = count;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void finishLoadMore() {
        // Must be called once a requested page has arrived or failed; until then onScroll never
        // asks again.
        loadingMore = false;
    }

    /** The last page has come: no more loading. */
    public void setNoMoreData() {
        noMoreData = true;
        loadingMore = false;
    }

    /** Shows the view under the last row, once. */
    public void addNoMoreFooter(View footer) {
        if (noMoreFooter == null) {
            noMoreFooter = footer;
            // Added as a non-selectable footer; later calls with another view are ignored.
            addFooterView(footer, null, false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreListener == null || loadingMore || noMoreData || totalItemCount == 0) {
            return;
        }
        // Fires when the last visible row is within loadMoreCount rows of the end: with 20 rows
        // and loadMoreCount 3, firstVisibleItem + visibleItemCount must reach 18. The second test
        // skips lists whose rows all fit on screen.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - loadMoreCount + 1
                && visibleItemCount < totalItemCount) {
            loadingMore = true;
            // loadingMore is set before the call, so scroll callbacks made during onLoadMore do
            // not request again.
            loadMoreListener.onLoadMore();
        }
    }
}
