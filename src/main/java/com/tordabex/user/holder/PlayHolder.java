/*
 * Fills playback_item_list rows from Play items exactly as PlayBackListHolder does: the part goes
 * to the year view and the HTTPS play path to the address view.
 */
package com.tordabex.user.holder;

import android.content.Context;
import android.widget.TextView;

import com.tordabex.myapplication.Play;
import com.tordabex.myapplication.R;
import com.tordabex.user.adpter.ListViewAdapter;

import java.util.List;

public class PlayHolder extends ListViewAdapter<Play> {
    public PlayHolder(Context context, List<Play> dataList) {
        super(context, dataList, R.layout.playback_item_list);
    }

    /**
     * No formatting is applied; the values are shown as stored in the item.
     */
    @Override
    public void convert(ViewHolder viewHolder, Play item) {

        ((TextView) viewHolder.getView(R.id.year)).setText(item.getPart());
        ((TextView) viewHolder.getView(R.id.address)).setText(item.getHttps_playpath());
    }
}
