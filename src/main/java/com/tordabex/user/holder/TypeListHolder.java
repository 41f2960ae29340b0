/*
 * Adapter for item_me_type_list rows built on TypeListViewAdapter: each Types item puts its id in
 * tv_id and its title in tv_wenti.
 */
package com.tordabex.user.holder;

import android.content.Context;
import android.widget.TextView;

import com.tordabex.myapplication.R;
import com.tordabex.user.adpter.TypeListViewAdapter;
import com.tordabex.user.bean.Types;

import java.util.List;

public class TypeListHolder extends TypeListViewAdapter<Types> {
    public TypeListHolder(Context context, List<Types> dataList) {
        super(context, dataList, R.layout.item_me_type_list);
    }

    /**
     * Both views are set on every call, so recycled rows show only the current item.
     */
    @Override
    public void convert(ViewHolder viewHolder, Types item) {

        ((TextView) viewHolder.getView(R.id.tv_id)).setText(item.getId());
        ((TextView) viewHolder.getView(R.id.tv_wenti)).setText(item.getTitle());

    }
}
