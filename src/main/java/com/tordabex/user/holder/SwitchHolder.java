/*
 * List adapter for the account switch list. Each User row shows name and main phone as
 * "name(phone)"; for example, name "A" and phone "100" give "A(100)". The row for the current
 * account, where is_self equals 1, gets the main colour and the duihao image. Every other row gets
 * the me_font colour and the tupian image.
 */
package com.tordabex.user.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.AppContext;
import com.tordabex.myapplication.R;
import com.tordabex.user.adpter.ListViewAdapter;
import com.tordabex.user.bean.User;

import java.util.List;

public class SwitchHolder extends ListViewAdapter<User> {
    public SwitchHolder(Context context, List<User> dataList) {
        super(context, dataList, R.layout.item_switch_list);
    }

    private Context context;

    @Override
    public void convert(ViewHolder viewHolder, User item) {
        // Both branches set the text, the colour and both image visibilities, so a recycled row
        // never keeps the other state. Any value but 1 counts as not current.
        if (item.getIs_self()==1){
            ((TextView) viewHolder.getView(R.id.cur_account)).setText(item.getName()+"("+item.getMain_phone()+")");
            ((TextView) viewHolder.getView(R.id.cur_account)).setTextColor(AppContext.context().getResources().getColor(R.color.main_color));
            ((ImageView) viewHolder.getView(R.id.duihao)).setVisibility(View.VISIBLE);
            ((ImageView) viewHolder.getView(R.id.tupian)).setVisibility(View.GONE);
        }else {
            ((TextView) viewHolder.getView(R.id.cur_account)).setText(item.getName()+"("+item.getMain_phone()+")");
            ((TextView) viewHolder.getView(R.id.cur_account)).setTextColor(AppContext.context().getResources().getColor(R.color.me_font));
            ((ImageView) viewHolder.getView(R.id.duihao)).setVisibility(View.GONE);
            ((ImageView) viewHolder.getView(R.id.tupian)).setVisibility(View.VISIBLE);
        }


    }
}
