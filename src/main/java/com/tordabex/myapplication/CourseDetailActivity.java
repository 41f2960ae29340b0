/*
 * Shows the courses of one day. The date comes from the launch bundle, is put in the title, and is
 * posted with the user's token to the day-courses address. The reply is read as JSON with a code
 * field. On code "100" its data array is parsed into Course objects and handed to showCourses. Any
 * other code, an unreadable reply or a network error shows a toast and the empty view, so
 * showCourses is the one place that picks between the list and the empty text.
 */
package com.tordabex.myapplication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tordabex.base.BaseTitleActivity;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.holder.MainCourseHolder;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.SimplexToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The courses of one day (extra "date", yyyy-MM-dd), opened from a day of the home calendar. It
 * asks the same day-courses address as the home tab and lists them with MainCourseHolder rows.
 */
public class CourseDetailActivity extends BaseTitleActivity {

    private ListView mList;
    private TextView mEmpty;
    /**
     * Set from the "date" extra. It is null when the bundle or the extra is missing, and then
     * initData shows the empty view without sending a request.
     */
    private String date;

    @Override
    protected boolean initBundle(Bundle bundle) {
        date = bundle != null ? bundle.getString("date") : null;
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.tordabex_activity_day_courses;
    }

    @Override
    protected int getTitleRes() {
        return R.string.tordabex_day_courses;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mList = findViewById(R.id.tordabex_day_list);
        mEmpty = findViewById(R.id.tordabex_day_empty);
        // Without a date the default title resource stays. Otherwise the formatted title string
        // gets the date, so that string needs one argument.
        if (!TextUtils.isEmpty(date)) {
            mTitleBar.setTitle(getString(R.string.tordabex_day_courses_of, date));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // With no date there is nothing to ask for, so the empty view is shown at once instead of
        // posting an empty parameter.
        if (TextUtils.isEmpty(date)) {
            showCourses(null);
            return;
        }
        OkHttpUtils.post()
                .addHeader("authorization", AccountHelper.getUser().getToken())
                .addParam("date", date)
                .url("https://www.course-api.example/index/day/courses")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        SimplexToast.show(getApplicationContext(), "读取数据失败！");
                        showCourses(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The server's success code is the string "100". optString returns ""
                            // for a missing code, which falls to the else branch.
                            if ("100".equals(obj.optString("code"))) {
                                List<Course> courses = GsonUtils.fromJson(obj.optString("data"),
                                        new TypeToken<List<Course>>() {
                                        }.getType());
                                showCourses(courses);
                            } else {
                                // Shows the server's own message; optString yields an empty string
                                // if "msg" is absent.
                                SimplexToast.show(getApplicationContext(), obj.optString("msg"));
                                showCourses(null);
                            }
                        } catch (JSONException e) {
                            SimplexToast.show(getApplicationContext(), "读取数据失败！");
                            showCourses(null);
                        }
                    }
                });
    }

    /**
     * Null and an empty list are treated alike: the list is hidden and the empty text shown. A
     * non-empty list gets a fresh adapter each call, so a later call replaces the rows rather than
     * adding to them.
     */
    private void showCourses(List<Course> courses) {
        if (courses == null || courses.isEmpty()) {
            mList.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mList.setAdapter(new MainCourseHolder(this, courses));
            mList.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
    }
}
