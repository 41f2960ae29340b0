/*
 * Provides the task row for the shared recycler adapter: a MyTaskHolder wrapping the task item
 * layout.
 */
package com.tordabex.user.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.base.BaseRecyclerViewAdapter;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.Task;
import com.tordabex.user.holder.MyTaskHolder;

/**
 * List adapter of my homework tasks (MyTaskHolder rows); the footer shows the load state.
 */
public class MyTaskAdapter extends BaseRecyclerViewAdapter<Task> {

    public MyTaskAdapter(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows. Every viewType gets this
        // layout.
        return new MyTaskHolder(mInflater.inflate(R.layout.tordabex_item_task, parent, false));
    }
}
