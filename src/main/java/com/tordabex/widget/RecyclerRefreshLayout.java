package com.tordabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout around a RecyclerView that also reports when the list has been scrolled to
 * its last item (load more). Pull-to-refresh goes through the normal OnRefreshListener.
 * onComplete() ends both the refresh and a running load.
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    private SuperRefreshLayoutListener listener;
    private RecyclerView mRecyclerView;
    private boolean mIsOnLoading;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Looked up on the first layout, because children inflated from XML are not there when the
        // constructor runs. Once a RecyclerView is found, the listener is added only that one
        // time.
        if (mRecyclerView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    mRecyclerView = (RecyclerView) child;
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Only downward scrolls can load. Layout passes report dy 0, and
                            // upward scrolls report negative dy.
                            if (dy > 0 && isScrollToBottom()) {
                                loadMore();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    private boolean isScrollToBottom() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        // Example: 20 rows plus the footer make 21 items, so a last visible position of 19 is
        // enough (19 >= 21 - 2).
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // The footer (the last position) is GONE while more can load, so the row before it counts.
        return last >= adapter.getItemCount() - 2;
    }

    private void loadMore() {
        // mIsOnLoading blocks repeat calls while the user keeps scrolling, until onComplete clears
        // it. No load starts during a refresh.
        if (listener != null && !mIsOnLoading && !isRefreshing()) {
            mIsOnLoading = true;
            listener.onLoadMore();
        }
    }

    /**
     * Ends the pull-to-refresh animation and allows the next load-more.
     */
    public void onComplete() {
        mIsOnLoading = false;
        setRefreshing(false);
    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener listener) {
        this.listener = listener;
    }

    public interface SuperRefreshLayoutListener {
        void onRefreshing();

        void onLoadMore();
    }
}
