/*
 * Binds QuestionBean entries to one row layout. Each row has a label, a "name  time" header and
 * the text with emoticons. A ReplyItem also shows the question it answers in a quote line. Any
 * other entry is a QuestionItem, labelled by whether it is solved. setList replaces the list by
 * reference and redraws all rows.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.QuestionBean;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's Q&A tab: the questions the teacher let through and the teacher's replies,
 * each reply quoting its question.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {

    private final Context mContext;
    private List<QuestionBean> mList;

    public QuestionAdapter(Context context, List<QuestionBean> list) {
        this.mContext = context;
        // A null list becomes an empty one; a non-null list is kept, not copied.
        this.mList = list == null ? new ArrayList<QuestionBean>() : list;
    }

    public void setList(List<QuestionBean> list) {
        this.mList = list == null ? new ArrayList<QuestionBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(mContext).inflate(R.layout.daldatia_item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        QuestionBean bean = mList.get(position);
        // Every row's header is nickname, two spaces, then time, as in "Ann  10:05".
        holder.mName.setText(bean.getNickName() + "  " + bean.getTime());
        if (bean instanceof QuestionBean.ReplyItem) {
            QuestionBean.ReplyItem reply = (QuestionBean.ReplyItem) bean;
            holder.mLabel.setText(R.string.daldatia_question_reply);
            // The quote line is shown for replies and hidden for questions. Both branches must set
            // it because rows are recycled.
            holder.mQuote.setVisibility(View.VISIBLE);
            // Tools.getFaceMixed turns the text into displayable text with emoticons.
            holder.mQuote.setText(Tools.getFaceMixed(mContext, reply.getQuestionContent()));
            holder.mText.setText(Tools.getFaceMixed(mContext, reply.getMsg()));
        } else {
            // Every entry that is not a ReplyItem must be a QuestionItem, or the cast fails.
            QuestionBean.QuestionItem question = (QuestionBean.QuestionItem) bean;
            // A solved question gets the "passed" label, an open one the plain question label.
            holder.mLabel.setText(question.isSolved() ? R.string.daldatia_question_passed : R.string.daldatia_question);
            holder.mQuote.setVisibility(View.GONE);
            holder.mText.setText(Tools.getFaceMixed(mContext, question.getQuestionContent()));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView mLabel;
        final TextView mName;
        final TextView mQuote;
        final TextView mText;

        QuestionHolder(View itemView) {
            super(itemView);
            mLabel = itemView.findViewById(R.id.daldatia_question_label);
            mName = itemView.findViewById(R.id.daldatia_question_name);
            mQuote = itemView.findViewById(R.id.daldatia_question_quote);
            mText = itemView.findViewById(R.id.daldatia_question_text);
        }
    }
}
