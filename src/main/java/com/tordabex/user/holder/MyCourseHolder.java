/*
 * Shows one MyCourse in a row: its title and three count values are copied as text into four views
 * set by MyCourseHolder_ViewBinding. getStrTime turns a seconds timestamp into a yyyy-MM-dd string
 * with the default locale and time zone.
 */
package com.tordabex.user.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.tordabex.base.BaseHolder;
import com.tordabex.myapplication.Course;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.MyCourse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的课程
 */

public class MyCourseHolder extends BaseHolder<MyCourse> {

    /**
     * The field is named mykecheng3 but is bound to the view id mykecheng4.
     */
    @BindView(R.id.mykecheng4)
    TextView mykecheng3;
    @BindView(R.id.hour_num)
    TextView hour_num;
    @BindView(R.id.read_num)
    TextView read_num;
    @BindView(R.id.yue_num)
    TextView yue_num;

    private Context context;
    private Course mConsult;


    public MyCourseHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

    }

    @Override
    protected void bindItem(MyCourse mConsult) {
        mykecheng3.setText(mConsult.getTitle());
        hour_num.setText(mConsult.getHour_num());
        read_num.setText(mConsult.getRead_num());
        yue_num.setText(mConsult.getYue_num());
    }

    /**
     * 显示课程时间
     *
     * @param dateTime 秒级时间戳
     */
    public static String getStrTime(String dateTime) {
        // Seconds are multiplied by 1000 to get Date milliseconds; a non-numeric string throws
        // NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc = Long.valueOf(dateTime);
        String d = sdf.format(new Date(lcc * 1000));
        return d;
    }


}
