package com.tordabex.util;

import android.content.Context;

/**
 * Display-only variant of GridImageAdapter: the items (up to selectMax), no add cell, no delete
 * button, no dragging; a tap goes to the OnItemClickListener (e.g. a preview).
 */
public class GridShowImageAdapter extends GridImageAdapter {

    public GridShowImageAdapter(Context context, onAddPicClickListener listener) {
        // false removes the add cell, the delete buttons and long presses; taps still reach the
        // item click listener.
        super(context, listener, false);
    }
}
