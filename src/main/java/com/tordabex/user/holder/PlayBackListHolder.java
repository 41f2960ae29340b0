/*
 * List adapter for the playback_item_list row: each Play shows its part in the year view and its
 * HTTPS play path in the address view.
 */
package com.tordabex.user.holder;

import android.content.Context;
import android.widget.TextView;

import com.tordabex.myapplication.Play;
import com.tordabex.myapplication.R;
import com.tordabex.user.adpter.ListViewAdapter;

import java.util.List;

public class PlayBackListHolder extends ListViewAdapter<Play> {
    public PlayBackListHolder(Context context, List<Play> dataList) {
        super(context, dataList, R.layout.playback_item_list);
    }

    /**
     * Both texts are set on every call, so a recycled row never keeps the previous item's values.
     */
    @Override
    public void convert(ViewHolder viewHolder, Play item) {
        ((TextView) viewHolder.getView(R.id.year)).setText(item.getPart());
        ((TextView) viewHolder.getView(R.id.address)).setText(item.getHttps_playpath());
    }
}
