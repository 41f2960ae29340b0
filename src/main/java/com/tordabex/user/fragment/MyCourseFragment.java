/*
 * Lists the user's courses of one type, fetched with YuanbaoApi.myCourseList using the type from
 * the fragment arguments. Tapping a row hands that MyCourse and the same type to
 * MyCourseDetailActivity, taking the browsing one level deeper. The base class owns the adapter
 * and handler and parses replies through getType. requestData relies on initBundle having set type
 * first.
 */
package com.tordabex.user.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseRecyclerViewAdapter;
import com.tordabex.base.BaseRecyclerViewFragment;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.ListResult;
import com.tordabex.myapplication.Course;
import com.tordabex.user.activity.MyCourseDetailActivity;
import com.tordabex.user.adpter.MyCourseAdapter;
import com.tordabex.user.bean.MyCourse;
import com.tordabex.widget.SimplexToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyCourseFragment extends BaseRecyclerViewFragment<MyCourse> {

    public static final String BUNDLE_KEY_CONSULT = "BUNDLE_KEY_CONSULT";
    public static final int REQUEST_CODE_CREATE = 1;
    public static final int REQUEST_CODE_MODIFY = 5;
    private int mCurrentPosition;
    private String type;

    @Override
    protected void initBundle(Bundle bundle) {
        Bundle extras = this.getArguments();
        if (extras != null) {
            // A missing "type" argument makes toString throw NullPointerException. If there are no
            // arguments at all, type stays null.
            type = extras.get("type").toString();
        }
        super.initBundle(extras);
    }

    @Override
    protected BaseRecyclerViewAdapter<MyCourse> getRecyclerAdapter() {
        return new MyCourseAdapter(mContext, 2);
    }

    @Override
    protected Type getType() {
        // Parsed as ListResult of MyCourse, matching the items the adapter holds.
        return new TypeToken<ListResult<MyCourse>>() {
        }.getType();
    }

    @Override
    protected void requestData() {
        try {
            Params params = new Params();
            params.put("type", type);
            // No page or pagesize is sent, unlike the detail and question lists, so the request
            // carries only the type.
            YuanbaoApi.myCourseList(params, mHandler);
        } catch (Exception e) {
            SimplexToast.show(mContext, "读取数据失败！");
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position, long itemId) {
        mCurrentPosition = position;
        // putExtra below can take this object because MyCourse is Serializable.
        MyCourse mycourse = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), MyCourseDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mycourse", mycourse);
        // Request code 13 matches neither constant checked in onActivityResult, so returning from
        // the detail screen triggers neither branch there.
        startActivityForResult(intent, 13);
    }

    @Override
    public void onLongClick(int position, long itemId) {
        SimplexToast.show(mContext, "#" + position + " 长按事件触发！");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改返回
        if (requestCode == REQUEST_CODE_MODIFY && resultCode == REQUEST_CODE_CREATE) {
            mAdapter.updateItem(mCurrentPosition);
        }
        // 新建返回
        if (requestCode == REQUEST_CODE_CREATE && resultCode == REQUEST_CODE_CREATE) {
            onTabReselect();
        }
    }
}
