/*
 * List adapter row that loads the picture URL of each Pic into the image view of the pic_item_list
 * layout, using Glide.
 */
package com.tordabex.user.holder;

import android.content.Context;
import android.widget.ImageView;

import com.tordabex.AppContext;
import com.tordabex.myapplication.R;
import com.tordabex.user.adpter.ListViewAdapter;
import com.tordabex.user.bean.Pic;
import com.bumptech.glide.Glide;

import java.util.List;

public class PicListHolder extends ListViewAdapter<Pic> {
    public PicListHolder(Context context, List<Pic> dataList) {
        super(context, dataList, R.layout.pic_item_list);
    }

    @Override
    public void convert(ViewHolder viewHolder, Pic item) {
        // Loading uses the application context, so the request is not tied to the lifecycle of the
        // hosting screen.
        Glide.with(AppContext.context()).load(item.getPic()).into(((ImageView) viewHolder.getView(gardavex.rtc.R.id.image)));

    }
}
