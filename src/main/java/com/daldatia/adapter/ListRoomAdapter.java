/*
 * Turns a list of ListRoomItemBean into notice rows, each built from one shared layout. Every
 * entry gets a row, but only a NoticeItemBean has its label, time and text filled in. The list is
 * held by reference and is not copied. setList swaps it and redraws every row.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.ListRoomItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's "room" tab: its notices (rolling notices, lucky-draw news, notice board).
 */
public class ListRoomAdapter extends RecyclerView.Adapter<ListRoomAdapter.NoticeHolder> {

    private final Context mContext;
    private List<ListRoomItemBean> mList;

    public ListRoomAdapter(Context context, List<ListRoomItemBean> list) {
        this.mContext = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never have to
        // check for null.
        this.mList = list == null ? new ArrayList<ListRoomItemBean>() : list;
    }

    public void setList(List<ListRoomItemBean> list) {
        this.mList = list == null ? new ArrayList<ListRoomItemBean>() : list;
        // Each row is redrawn after the swap, since the adapter cannot tell which entries changed.
        notifyDataSetChanged();
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(mContext).inflate(R.layout.daldatia_item_room_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        ListRoomItemBean bean = mList.get(position);
        // Entries that are not a NoticeItemBean get no text set here.
        if (bean instanceof ListRoomItemBean.NoticeItemBean) {
            ListRoomItemBean.NoticeItemBean notice = (ListRoomItemBean.NoticeItemBean) bean;
            // Only the exact type "LiveNoticeBoard" gets the notice-board label. Any other type,
            // including null (equals on a literal is null-safe), gets the inform label.
            holder.mType.setText("LiveNoticeBoard".equals(notice.getType())
                    ? R.string.daldatia_notice_board : R.string.daldatia_notice_inform);
            holder.mTime.setText(notice.getTime());
            holder.mText.setText(notice.getText());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        final TextView mType;
        final TextView mTime;
        final TextView mText;

        NoticeHolder(View itemView) {
            super(itemView);
            mType = itemView.findViewById(R.id.daldatia_notice_type);
            mTime = itemView.findViewById(R.id.daldatia_notice_time);
            mText = itemView.findViewById(R.id.daldatia_notice_text);
        }
    }
}
