/*
 * Shows one CourseDetail in a detail row: title, class times, lesson count, cost, and an address
 * whose icon is hidden when it is empty. It also shows a grid of teacher avatars, and a type label
 * whose background depends on whether the type is "1". The view fields are set by the companion
 * MyCourseDetailHolder_ViewBinding, so bindItem relies on that lookup having run against this item
 * view. getStrTime turns a seconds timestamp into a yyyy-MM-dd string.
 */
package com.tordabex.user.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tordabex.AppContext;
import com.tordabex.base.BaseHolder;
import com.tordabex.myapplication.Course;
import com.tordabex.myapplication.R;
import com.tordabex.myapplication.TeacherListHolder;
import com.tordabex.myapplication.Teachers;
import com.tordabex.user.bean.CourseDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 课程详情Holder
 */

public class MyCourseDetailHolder extends BaseHolder<CourseDetail> {

    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.kecheng)
    TextView kecheng;
    @BindView(R.id.xianshang)
    LinearLayout xianshang;
    @BindView(R.id.kcshijian)
    TextView kcshijian;
    @BindView(R.id.kexiao)
    TextView kexiao;
    @BindView(R.id.kxje)
    TextView kxje;
    @BindView(R.id.dz)
    TextView dz;
    @BindView(R.id.laoshilist)
    GridView laoshilist;
    @BindView(R.id.imgdz)
    ImageView imgdz;

    private List<Teachers> typeList;
    private Context context;
    private Course mConsult;
    /**
     * Replaced by a new adapter on each bind whose course has teachers.
     */
    private TeacherListHolder teacherListHolder;


    /**
     * Takes the Context from the item view, so it belongs to whatever inflated the row.
     */
    public MyCourseDetailHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    @Override
    protected void bindItem(CourseDetail mConsult) {

        kecheng.setText(mConsult.getTitle());
        kcshijian.setText(mConsult.getClass_times());
        kexiao.setText(mConsult.getPin_num());//课时
        kxje.setText(mConsult.getPin_moneys());//开销

        //无返回地址，直接隐藏
        if (TextUtils.isEmpty(mConsult.getAddress())) {
            imgdz.setVisibility(View.GONE);
            dz.setText("");
        } else {
            imgdz.setVisibility(View.VISIBLE);
            dz.setText(mConsult.getAddress());//地址
        }


        //老师头像列表
        if (mConsult.getTeachers().size() > 0) {
            // Passes the bean's own teacher list to the adapter, without copying it.
            teacherListHolder = new TeacherListHolder(AppContext.context(), mConsult.getTeachers());
            laoshilist.setAdapter(teacherListHolder);
        } else {
            // An empty teacher list clears the grid's adapter, so no earlier avatars stay shown.
            laoshilist.setAdapter(null);
        }

        // Both branches set the same label; only the background differs: type "1" gets
        // bg_index_course, and any other value, null included, gets bg_xianxia.
        if ("1".equals(mConsult.getType())) {
            type.setText(mConsult.getType_name());
            xianshang.setBackgroundResource(R.drawable.bg_index_course);
        } else {
            type.setText(mConsult.getType_name());
            xianshang.setBackgroundResource(R.drawable.bg_xianxia);
        }
    }


    /**
     * 显示课程时间
     *
     * @param dateTime 秒级时间戳
     */
    public static String getStrTime(String dateTime) {
        // Same conversion as in MainCourseHolder: seconds times 1000 into a Date, printed with the
        // default locale and time zone; non-numeric input throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc = Long.valueOf(dateTime);
        String d = sdf.format(new Date(lcc * 1000));
        return d;
    }


}
