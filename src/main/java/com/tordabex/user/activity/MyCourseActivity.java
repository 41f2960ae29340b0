/*
 * Shows the user's courses as a MyCourseFragment in the fg_course container, with a pair of tab
 * buttons that switch between two lists. initData shows the type "1" list. Each tab click restyles
 * both buttons and replaces the fragment with a new one whose "type" argument is "1" or "2".
 * setData only reports a result code other than "100" as a toast.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.user.fragment.MyCourseFragment;
import com.tordabex.widget.SimplexToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseDetailActivity<Map> {
    private static final int REQUEST_CODE_FORGETPWD = 1;//忘记密码
    private static final int REQUEST_CODE_REGISTER = 2;//注册
    private Dialog dialog;

    /**
     * Left tab; it selects the type "1" list, the same one initData shows.
     */
    @BindView(R.id.bt_nofinish)
    Button bt_nofinish;
    /**
     * Right tab; it selects the type "2" list.
     */
    @BindView(R.id.bt_finish)
    Button bt_finish;
    String title;


    /**
     * 返回结果的解析类型
     */
    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    /**
     * 获取bundle数据
     */
    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        return true;
    }

    /**
     * 初始化widget操作
     */
    @Override
    protected void initWidget() {
        super.initWidget();
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {
        super.initData();
        // No button styling runs here, so the tabs look as the layout sets them until the first
        // click.
        Fragment fragment = new MyCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment.setArguments(bundle);
        // replace removes whatever fragment is in fg_course, so only one list is attached at a
        // time.
        transaction.replace(R.id.fg_course, fragment);
        transaction.commit();
    }

    @OnClick(R.id.bt_nofinish)
    void bt_nofinish() {
        // The selected tab gets the filled shape and white text, and the other tab goes gray.
        bt_nofinish.setBackground(getResources().getDrawable(R.drawable.bg_task_finish_left));
        // White comes from the gardavex.rtc resource package, not this app's R.
        bt_nofinish.setTextColor(getResources().getColor(gardavex.rtc.R.color.white));
        bt_finish.setBackground(getResources().getDrawable(R.drawable.bg_task_finish));
        bt_finish.setTextColor(getResources().getColor(R.color.main_gray));
        // A new fragment is created on every click, even when this tab is already selected, so the
        // list is rebuilt each time.
        Fragment fragment = new MyCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment.setArguments(bundle);
        transaction.replace(R.id.fg_course, fragment);
        transaction.commit();
    }

    @OnClick(R.id.bt_finish)
    void bt_finish() {
        // Mirror of bt_nofinish: the right tab is styled as selected and the list gets type "2".
        bt_nofinish.setBackground(getResources().getDrawable(R.drawable.bg_task_nofinish));
        bt_nofinish.setTextColor(getResources().getColor(R.color.main_gray));
        bt_finish.setBackground(getResources().getDrawable(R.drawable.bg_task_finish_right));
        bt_finish.setTextColor(getResources().getColor(gardavex.rtc.R.color.white));
        Fragment fragment = new MyCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "2");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment.setArguments(bundle);
        transaction.replace(R.id.fg_course, fragment);
        transaction.commit();
    }


    /**
     * activity启动方法
     *
     * @param context
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, MyCourseActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setData(Result<Map> result) {
        if (dialog != null)
            dialog.dismiss();
        // A "100" result shows nothing; other codes show the server message.
        if (!"100".equals(result.getCode()))
            SimplexToast.show(getApplicationContext(), result.getMsg());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_course;
    }

    @Override
    protected int getTitleRes() {
        return R.string.cource_list;
    }
}
