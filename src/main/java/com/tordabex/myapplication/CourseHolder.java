/*
 * Fills one reused course row from a Course: the kind label, time, name, a teacher grid with its
 * own adapter, a status text with colour and icons chosen from the status code, and the address
 * line. Each status branch sets the text, colour and both icons, and the address is set in both
 * cases. Because of this, a recycled row keeps none of these from the course it showed before.
 */
package com.tordabex.myapplication;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordabex.base.BaseHolder;

import pl.droidsonroids.gif.GifImageView;

/**
 * RecyclerView row of a course (layout item_main_list, bound by CourseHolder_ViewBinding): kind
 * (online/offline), time, name, teachers, status with its icon, and the place.
 */
public class CourseHolder extends BaseHolder<Course> {

    TextView type;
    TextView kecheng;
    TextView dz;
    TextView shijian;
    GridView laoshilist;
    TextView zhuangtai;
    ImageView img;
    GifImageView gifImageView;
    ImageView jiantou;
    LinearLayout xianshang;
    ImageView dzimg;

    public CourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItem(Course course) {
        type.setText(course.getType_name());
        shijian.setText(course.getClass_times());
        kecheng.setText(course.getClass_name());
        laoshilist.setAdapter(new TeacherListHolder(itemView.getContext(), course.getTeachers()));
        // Type "1" means online; any other value, null included, picks the offline background.
        boolean online = "1".equals(course.getType());
        xianshang.setBackgroundResource(online ? R.drawable.bg_xianshang : R.drawable.bg_xianxia);
        // Status "2" (running) shows the animated GIF in place of the static icon. "3" means
        // ended, and anything else is treated as not started. Online courses get action texts,
        // while offline ones get plain state texts.
        boolean running = "2".equals(course.getStatus());
        gifImageView.setVisibility(running ? View.VISIBLE : View.GONE);
        img.setVisibility(running ? View.GONE : View.VISIBLE);
        if (running) {
            zhuangtai.setText(online ? "进入课堂" : "进行中");
            zhuangtai.setTextColor(itemView.getResources().getColor(R.color.kebiao_yellow));
            img.setImageResource(R.mipmap.open);
            jiantou.setImageResource(R.mipmap.openleft);
        } else if ("3".equals(course.getStatus())) {
            zhuangtai.setText(online ? "查看回放" : "已结束");
            zhuangtai.setTextColor(itemView.getResources().getColor(R.color.kebiao_bule));
            img.setImageResource(R.mipmap.fangwen);
            jiantou.setImageResource(R.mipmap.fwjt);
        } else {
            zhuangtai.setText("未开始");
            zhuangtai.setTextColor(itemView.getResources().getColor(R.color.kebiao_gray));
            img.setImageResource(R.mipmap.weikaishi);
            jiantou.setImageResource(R.mipmap.me_left);
        }
        // The text is cleared as well as the icon hidden, because the row may have shown another
        // course's address.
        if (TextUtils.isEmpty(course.getAddress())) {
            dzimg.setVisibility(View.GONE);
            dz.setText("");
        } else {
            dzimg.setVisibility(View.VISIBLE);
            dz.setText(course.getAddress());
        }
    }
}
