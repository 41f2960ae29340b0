package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldatia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The winners of a lucky draw (LuckDrawPopupWindow): each winner's name with the draw's time
 * (both callers, LiveActivity and PseudoLiveActivity, hand the draw time MM-dd HH:mm through
 * LuckDrawPopupWindow.showLuckDrawDatas).
 */
public class WinningAdapter extends BaseAdapter {

    private final List<String> mWinners;
    private final String mTime;
    private final Context mContext;

    /**
     * @param winners the winners' names
     * @param time    the time of the draw
     */
    public WinningAdapter(List<String> winners, String time, Context context) {
        // A null list gives no rows, and a null time shows as empty text.
        this.mWinners = winners == null ? new ArrayList<String>() : winners;
        this.mTime = time == null ? "" : time;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mWinners.size();
    }

    @Override
    public String getItem(int position) {
        return mWinners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the list hands back and inflates one only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.daldatia_item_winning, parent, false);
        }
        // Looked up on every call, since recycled rows keep no holder.
        TextView name = convertView.findViewById(R.id.daldatia_winning_name);
        TextView time = convertView.findViewById(R.id.daldatia_winning_time);
        name.setText(mWinners.get(position));
        // Every row shows the same draw time.
        time.setText(mTime);
        return convertView;
    }
}
