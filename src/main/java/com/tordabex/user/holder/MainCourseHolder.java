/*
 * Fills each list row from a Course: type, time and name text, a grid of teacher avatars, a status
 * label with icon, color and arrow, a background picked by type, and the address. The look depends
 * on two string codes: type "1" means online and any other type means offline, while status "1",
 * "2" and "3" mean not started, in progress and ended. Clicking a row does something only for
 * online courses. An ended one opens LookCourseActivity at once. One in progress first posts its
 * room id with the signed-in user's token, and opens EnterCourseActivity only when the server
 * replies with code 100.
 */
package com.tordabex.user.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordabex.AppContext;
import com.tordabex.myapplication.Course;
import com.tordabex.myapplication.EnterCourseActivity;
import com.tordabex.myapplication.LookCourseActivity;
import com.tordabex.myapplication.R;
import com.tordabex.myapplication.TeacherListHolder;
import com.tordabex.myapplication.Teachers;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.adpter.ListViewAdapter;
import com.tordabex.widget.SimplexToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MainCourseHolder extends ListViewAdapter<Course> {
    private Context context;
    /**
     * Holds the teacher adapter built by the latest convert call that had teachers; each such bind
     * replaces it.
     */
    private TeacherListHolder teacherListHolder;

    /**
     * The row layout item_main_list is fixed here, so every Course uses the same view ids.
     */
    public MainCourseHolder(Context context, List<Course> dataList) {
        super(context, dataList, R.layout.item_main_list);
    }

    /**
     * Every branch sets its views both ways (adapter or null, text or empty, visible or gone), so
     * the row keeps nothing from an earlier Course. The status blocks are the exception: a status
     * other than "1", "2" or "3" sets no label, icon or color.
     */
    @Override
    public void convert(ViewHolder holder, final Course bean) {
        ((TextView) holder.getView(R.id.type)).setText(bean.getType_name()); //线上线下
        ((TextView) holder.getView(R.id.shijian)).setText(bean.getClass_times()); //时间
        ((TextView) holder.getView(R.id.kecheng)).setText(bean.getClass_name());//课程名称
        //老师头像列表
        if (bean.getTeachers().size() > 0) {
            // Copies the bean's teachers into a fresh list, so the adapter holds its own list and
            // not the bean's.
            List<Teachers> typeList = new ArrayList<Teachers>();
            for (int j = 0; j < bean.getTeachers().size(); j++) {
                typeList.add(bean.getTeachers().get(j));
            }
            // A new adapter per bind; when a course has no teachers the grid's adapter is
            // cleared below.
            teacherListHolder = new TeacherListHolder(AppContext.context(), typeList);
            ((GridView) holder.getView(R.id.laoshilist)).setAdapter(teacherListHolder);
        } else {
            ((GridView) holder.getView(R.id.laoshilist)).setAdapter(null);
        }

        //线上课程
        if ("1".equals(bean.getType())) {
            //线上课-进行中
            if ("2".equals(bean.getStatus())) {
                ((TextView) holder.getView(R.id.zhuangtai)).setText("进入课堂");
                ((ImageView) holder.getView(R.id.ztimg)).setImageResource(R.mipmap.open);
                ((ImageView) holder.getView(R.id.ztimg)).setVisibility(View.GONE);
                ((GifImageView) holder.getView(R.id.gifimage)).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.zhuangtai)).setTextColor(AppContext.context().getResources().getColor(R.color.kebiao_yellow));
                ((ImageView) holder.getView(R.id.jiantou)).setImageResource(R.mipmap.openleft);
            }
            //线上课-已结束
            if ("3".equals(bean.getStatus())) {
                ((TextView) holder.getView(R.id.zhuangtai)).setText("查看回放");
                ((GifImageView) holder.getView(R.id.gifimage)).setVisibility(View.GONE);
                ((ImageView) holder.getView(R.id.ztimg)).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.ztimg)).setImageResource(R.mipmap.fangwen);
                ((TextView) holder.getView(R.id.zhuangtai)).setTextColor(AppContext.context().getResources().getColor(R.color.kebiao_bule));
                ((ImageView) holder.getView(R.id.jiantou)).setImageResource(R.mipmap.fwjt);
            }
            //线上课-未开始
            if ("1".equals(bean.getStatus())) {
                ((TextView) holder.getView(R.id.zhuangtai)).setText("未开始");
                ((GifImageView) holder.getView(R.id.gifimage)).setVisibility(View.GONE);
                ((ImageView) holder.getView(R.id.ztimg)).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.ztimg)).setImageResource(R.mipmap.weikaishi);
                ((ImageView) holder.getView(R.id.jiantou)).setImageResource(R.mipmap.me_left);
                ((TextView) holder.getView(R.id.zhuangtai)).setTextColor(AppContext.context().getResources().getColor(R.color.kebiao_gray));
            }
            ((LinearLayout) holder.getView(R.id.xianshang)).setBackgroundResource(R.drawable.bg_xianshang);
        } else { //线下课程
            //线下课-未开始
            if ("1".equals(bean.getStatus())) {
                ((TextView) holder.getView(R.id.zhuangtai)).setText("未开始");
                ((ImageView) holder.getView(R.id.ztimg)).setVisibility(View.VISIBLE);
                ((GifImageView) holder.getView(R.id.gifimage)).setVisibility(View.GONE);
                ((ImageView) holder.getView(R.id.ztimg)).setImageResource(R.mipmap.weikaishi);
                ((TextView) holder.getView(R.id.zhuangtai)).setTextColor(AppContext.context().getResources().getColor(R.color.kebiao_gray));
                ((ImageView) holder.getView(R.id.jiantou)).setImageResource(R.mipmap.me_left);
            }
            //线下课-进行中
            if ("2".equals(bean.getStatus())) {
                ((TextView) holder.getView(R.id.zhuangtai)).setText("进行中");
                ((ImageView) holder.getView(R.id.ztimg)).setVisibility(View.GONE);
                ((GifImageView) holder.getView(R.id.gifimage)).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.ztimg)).setImageResource(R.mipmap.open);
                ((TextView) holder.getView(R.id.zhuangtai)).setTextColor(AppContext.context().getResources().getColor(R.color.kebiao_yellow));
                ((ImageView) holder.getView(R.id.jiantou)).setImageResource(R.mipmap.openleft);
            }
            //线下课-已结束
            if ("3".equals(bean.getStatus())) {
                ((TextView) holder.getView(R.id.zhuangtai)).setText("已结束");
                ((ImageView) holder.getView(R.id.ztimg)).setVisibility(View.VISIBLE);
                ((GifImageView) holder.getView(R.id.gifimage)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.zhuangtai)).setTextColor(AppContext.context().getResources().getColor(R.color.kebiao_bule));
                ((ImageView) holder.getView(R.id.ztimg)).setImageResource(R.mipmap.fangwen);
                ((ImageView) holder.getView(R.id.jiantou)).setImageResource(R.mipmap.fwjt);
            }
            ((LinearLayout) holder.getView(R.id.xianshang)).setBackgroundResource(R.drawable.bg_xianxia);
        }

        //地址
        if (!TextUtils.isEmpty(bean.getAddress())) {
            ((TextView) holder.getView(R.id.dz)).setText(bean.getAddress());
            ((ImageView) holder.getView(R.id.dzimg)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.getView(R.id.dz)).setText("");
            ((ImageView) holder.getView(R.id.dzimg)).setVisibility(View.GONE);
        }

        ((LinearLayout) holder.getView(R.id.list)).setOnClickListener(new View.OnClickListener() {
            // Offline rows and online rows that have not started fall through both checks, so a
            // click on them does nothing.
            @Override
            public void onClick(View v) {
                //线上课程
                if ("1".equals(bean.getType())) {
                    //去进入课堂
                    if ("2".equals(bean.getStatus())) {
                        // Entering a live room needs the server's approval first: room_id is the
                        // form parameter and the user's token goes in the authorization header.
                        // The activity starts only from the callback below.
                        OkHttpUtils.post().url("https://www.course-service.example/index/room/enter").addParam("room_id", bean.getRoom_id()).addHeader("authorization", AccountHelper.getUser().getToken()).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Response response, Exception e, int id) {
                                // A network failure is only printed, so the user sees no message
                                // and no screen opens.
                                System.out.println("错误信息：" + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response);
                                    // The code arrives as a string and is trimmed before parsing,
                                    // e.g. " 100 " becomes 100 and passes the check below.
                                    int code = Integer.valueOf(data.optString("code").trim()).intValue();
                                    if (100 == code) {
                                        Intent intent = new Intent(AppContext.context(), EnterCourseActivity.class);
                                        intent.putExtra("roomId", bean.getRoom_id());
                                        // startActivity is called on AppContext.context() instead
                                        // of an Activity, and starting an Activity from a
                                        // non-Activity context needs this flag.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AppContext.context().startActivity(intent);
                                    } else {
                                        // Any code other than 100 shows the server's msg text as a
                                        // toast.
                                        SimplexToast.show(AppContext.context(), data.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON is only logged, with no
                                    // feedback to the user.
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if ("3".equals(bean.getStatus())) {
                        //查看回放
                        Intent intent = new Intent(AppContext.context(), LookCourseActivity.class);
                        // Replay opens without a server call and passes the room id under the same
                        // "roomId" key that EnterCourseActivity gets.
                        intent.putExtra("roomId", bean.getRoom_id());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.context().startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * 显示课程时间
     *
     * @param dateTime 秒级时间戳
     */
    public static String getStrTime(String dateTime) {
        // The pattern uses the default locale and the device's time zone, so the same timestamp
        // can show a different day on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The input must be a decimal number of seconds; anything else makes Long.valueOf throw
        // NumberFormatException.
        long lcc = Long.valueOf(dateTime);
        // Seconds are turned into the milliseconds Date expects, e.g. "1500" becomes 1,500,000 ms.
        String d = sdf.format(new Date(lcc * 1000));
        return d;
    }


}
