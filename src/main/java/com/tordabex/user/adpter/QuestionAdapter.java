/*
 * Gives the shared recycler adapter its default row, a QuestionHolder over the question item
 * layout.
 */
package com.tordabex.user.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.base.BaseRecyclerViewAdapter;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.Question;
import com.tordabex.user.holder.QuestionHolder;

/**
 * List adapter of my questions (QuestionHolder rows); the footer shows the load state.
 */
public class QuestionAdapter extends BaseRecyclerViewAdapter<Question> {

    public QuestionAdapter(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's layout params but not attached. viewType plays no
        // part.
        return new QuestionHolder(mInflater.inflate(R.layout.tordabex_item_question, parent, false));
    }
}
