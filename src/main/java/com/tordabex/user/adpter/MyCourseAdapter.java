/*
 * Supplies the default row of the shared recycler adapter: a MyCourseHolder around the course item
 * layout.
 */
package com.tordabex.user.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.base.BaseRecyclerViewAdapter;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.MyCourse;
import com.tordabex.user.holder.MyCourseHolder;

/**
 * List adapter of my courses (MyCourseHolder rows); the footer shows the load state.
 */
public class MyCourseAdapter extends BaseRecyclerViewAdapter<MyCourse> {

    public MyCourseAdapter(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, as RecyclerView adds the row itself. viewType is ignored.
        return new MyCourseHolder(mInflater.inflate(R.layout.tordabex_item_my_course, parent, false));
    }
}
