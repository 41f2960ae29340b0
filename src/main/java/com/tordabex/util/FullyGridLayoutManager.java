package com.tordabex.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager for a grid nested in a scrolling screen: the grid does not scroll by itself,
 * so the RecyclerView measures all its rows and the page scrolls instead.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // false hands vertical drags to the scrolling parent; the grid itself never scrolls
        // vertically.
        return false;
    }
}
