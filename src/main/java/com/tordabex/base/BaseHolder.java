package com.tordabex.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * RecyclerView holder whose views are bound by its ButterKnife binding; BaseRecyclerViewAdapter
 * hands it each item through bindItem.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        // Bound before bindItem can ever run, so the annotated fields are set for every item.
        ButterKnife.bind(this, itemView);
    }

    protected abstract void bindItem(T item);
}
