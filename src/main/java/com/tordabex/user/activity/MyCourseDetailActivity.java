/*
 * Shows one course's details by placing a MyCourseDetailFragment in fg_course. show puts the
 * MyCourse and a type string into the intent. initData reads them back and passes the course id
 * and type to the fragment as its "id" and "type" arguments. setData only turns a result code
 * other than "100" into a toast.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.MyCourse;
import com.tordabex.user.fragment.MyCourseDetailFragment;
import com.tordabex.widget.SimplexToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 我的课程列表详情
 */
public class MyCourseDetailActivity extends BaseDetailActivity<Map> {
    private static final int REQUEST_CODE_FORGETPWD = 1;//忘记密码
    private static final int REQUEST_CODE_REGISTER = 2;//注册
    private Dialog dialog;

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
        // The serializable "mycourse" extra is given by MyCourseFragment and by show.
        MyCourse mycourse = (MyCourse) getIntent().getSerializableExtra("mycourse");
        // Passed on unchanged, including null when the extra is absent.
        String type = getIntent().getStringExtra("type");
        Fragment fragment = new MyCourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", mycourse.getId());
        bundle.putString("type", type);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fg_course, fragment);
        // Setting the arguments after replace but before commit still works, because the fragment
        // is attached only when the transaction runs.
        fragment.setArguments(bundle);
        transaction.commit();
    }


    /**
     * activity启动方法
     *
     * @param context
     */
    public static void show(Context context, MyCourse mycourse, String type) {
        // The course travels as a serializable extra, which initData reads back with
        // getSerializableExtra and a cast.
        context.startActivity(new Intent(context, MyCourseDetailActivity.class)
                .putExtra("mycourse", mycourse).putExtra("type", type));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setData(Result<Map> result) {
        if (dialog != null)
            dialog.dismiss();
        // A "100" result is not acted on; other codes show the server message.
        if (!"100".equals(result.getCode()))
            SimplexToast.show(getApplicationContext(), result.getMsg());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_course_detail;
    }

    @Override
    protected int getTitleRes() {
        return R.string.cource_detail;
    }
}
