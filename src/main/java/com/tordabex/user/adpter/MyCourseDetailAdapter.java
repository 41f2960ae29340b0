package com.tordabex.user.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.base.BaseRecyclerViewAdapter;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.CourseDetail;
import com.tordabex.user.holder.MyCourseDetailHolder;

/**
 * List adapter of the lessons of a course (MyCourseDetailHolder rows); the footer shows the load state.
 */
public class MyCourseDetailAdapter extends BaseRecyclerViewAdapter<CourseDetail> {

    public MyCourseDetailAdapter(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every default row is a lesson row. It is inflated with
        // attachToRoot false so the RecyclerView adds it itself.
        return new MyCourseDetailHolder(mInflater.inflate(R.layout.tordabex_item_course_detail, parent, false));
    }
}
