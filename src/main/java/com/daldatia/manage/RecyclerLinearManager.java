package com.daldatia.manage;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for the classroom's lists. Their adapters show shared lists
 * (LiveRoomManage, RoomSession) that room events change before the adapter is told; a layout pass
 * in between would stop with an inconsistency error, so it is skipped and the next notify lays
 * the list out again.
 */
public class RecyclerLinearManager extends LinearLayoutManager {

    private static final String TAG = "RecyclerLinearManager";

    public RecyclerLinearManager(Context context) {
        super(context);
    }

    public RecyclerLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught; any other error still propagates. After a
            // skipped pass the rows stay as they were until the next layout.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "list changed during layout", e);
        }
    }
}
