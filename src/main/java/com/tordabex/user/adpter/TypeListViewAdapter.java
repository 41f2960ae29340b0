package com.tordabex.user.adpter;

import android.content.Context;

import java.util.List;

/**
 * The adapter of the question type grid: a ListViewAdapter (one row layout, convert per item).
 */
public abstract class TypeListViewAdapter<T> extends ListViewAdapter<T> {

    /**
     * Adds nothing of its own; datas and layoutId go unchanged to ListViewAdapter.
     */
    public TypeListViewAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }
}
