/*
 * Adapts a list of Teachers to rows of item_laoshi_list, filling a circular avatar image and the
 * teacher's name.
 */
package com.tordabex.myapplication;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tordabex.AppContext;
import com.tordabex.user.adpter.ListViewAdapter;
import com.tordabex.user.holder.ViewHolder;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeacherListHolder extends ListViewAdapter<Teachers> {
    public TeacherListHolder(Context context, List<Teachers> mDatas) {
        super(context, mDatas, R.layout.item_laoshi_list);
    }

    @Override
    public void convert(ViewHolder holder, Teachers mData) {
        if(!TextUtils.isEmpty(mData.getTeacher_avatar())) {
            if (mData.getTeacher_avatar().startsWith("https://")) {
                Glide.with(AppContext.context()).load(mData.getTeacher_avatar().replace("https://", "http://")).into((CircleImageView) holder.getView(R.id.lstx));
            } else {
                Glide.with(AppContext.context()).load(mData.getTeacher_avatar()).into((CircleImageView) holder.getView(R.id.lstx));
            }
        }else {
            ((CircleImageView) holder.getView(R.id.lstx)).setImageResource(R.mipmap.davatar);

        }
        ((TextView) holder.getView(R.id.lsxm)).setText(mData.getTeacher_name());
    }
}
