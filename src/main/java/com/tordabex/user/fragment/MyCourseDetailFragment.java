/*
 * Paged list of CourseDetail rows for one course, loaded through YuanbaoApi.myCourseDetail using
 * the type and id from the fragment arguments. initBundle has to run before requestData, since
 * requestData sends whatever type and id hold at that moment. The base class supplies mPageNo,
 * mHandler and mAdapter, and getType tells it how to parse the reply. Item clicks only record a
 * position, which onActivityResult later uses to refresh that row.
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
import com.tordabex.user.adpter.MyCourseDetailAdapter;
import com.tordabex.user.bean.CourseDetail;
import com.tordabex.widget.SimplexToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyCourseDetailFragment extends BaseRecyclerViewFragment<CourseDetail> {
    // ~ Static fields/initializers
    // =========================================================================================
    public static final String BUNDLE_KEY_CONSULT = "BUNDLE_KEY_CONSULT";
    public static final int REQUEST_CODE_CREATE = 1;
    public static final int REQUEST_CODE_MODIFY = 5;
    // ~ Instance fields
    // ========================================================================================
    private int mCurrentPosition;
    private String type;
    private String id;

    @Override
    protected void initBundle(Bundle bundle) {
        Bundle extras = this.getArguments();
        if (extras != null) {
            // toString runs on the raw values, so a missing "type" or "id" key throws
            // NullPointerException here. Any value type works: an int 3 becomes "3".
            type = extras.get("type").toString();
            id = extras.get("id").toString();
        }
        // The base receives getArguments() rather than the bundle parameter.
        super.initBundle(extras);
    }

    @Override
    protected BaseRecyclerViewAdapter<CourseDetail> getRecyclerAdapter() {
        return new MyCourseDetailAdapter(mContext, 2);
    }

    @Override
    protected Type getType() {
        // The list is parsed as ListResult of CourseDetail, the type the adapter holds;
        // items must match what the adapter expects.
        return new TypeToken<ListResult<CourseDetail>>() {
        }.getType();
    }

    @Override
    protected void requestData() {
        try {
            Params params = new Params();
            params.put("type", type);
            params.put("id", id);
            // The page number comes from the base class, and each request asks for a fixed 10
            // rows.
            params.put("page", mPageNo);
            params.put("pagesize", 10);
            YuanbaoApi.myCourseDetail(params, mHandler);
        } catch (Exception e) {
            SimplexToast.show(mContext, "读取数据失败！");
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position, long itemId) {
        // Only stores the row. This fragment starts no activity itself.
        mCurrentPosition = position;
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
            // Refreshes only the last tapped row. If nothing was tapped, mCurrentPosition is still
            // 0.
            mAdapter.updateItem(mCurrentPosition);
        }
        // 新建返回
        if (requestCode == REQUEST_CODE_CREATE && resultCode == REQUEST_CODE_CREATE) {
            onTabReselect();
        }
    }
}
