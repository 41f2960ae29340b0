/*
 * Paged list of Question items from YuanbaoApi.questionList, 10 per request. It reads no arguments
 * of its own; initBundle just forwards getArguments() to the base class. The base class owns the
 * adapter, handler and page counter, and parses replies with getType. Clicks only record a
 * position, which onActivityResult uses to refresh that row.
 */
package com.tordabex.user.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseRecyclerViewAdapter;
import com.tordabex.base.BaseRecyclerViewFragment;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.ListResult;
import com.tordabex.user.adpter.QuestionAdapter;
import com.tordabex.user.bean.Question;
import com.tordabex.widget.SimplexToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class QuestionFragment extends BaseRecyclerViewFragment<Question> {
    // ~ Static fields/initializers
    // =========================================================================================
    public static final String BUNDLE_KEY_CONSULT = "BUNDLE_KEY_CONSULT";
    public static final int REQUEST_CODE_CREATE = 1;
    public static final int REQUEST_CODE_MODIFY = 5;
    // ~ Instance fields
    // ========================================================================================
    private int mCurrentPosition;
    // ~ Methods
    // ==============================================================================================

    @Override
    protected void initBundle(Bundle bundle) {
        Bundle extras = this.getArguments();
        super.initBundle(extras);
    }

    @Override
    protected BaseRecyclerViewAdapter<Question> getRecyclerAdapter() {
        return new QuestionAdapter(mContext, 2);
    }

    @Override
    protected Type getType() {
        // Must match the adapter's Question type so parsed items can be shown.
        return new TypeToken<ListResult<Question>>() {
        }.getType();
    }

    @Override
    protected void requestData() {
        try {
            Params params = new Params();
            // mPageNo is kept by the base class, and the page size is fixed at 10.
            params.put("page", mPageNo);
            params.put("pagesize", 10);
            YuanbaoApi.questionList(params, mHandler);
        } catch (Exception e) {
            SimplexToast.show(mContext, "读取数据失败！");
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position, long itemId) {
        // No screen opens on a tap. The position is kept only for the refresh in onActivityResult.
        mCurrentPosition = position;
    }

    @Override
    public void onLongClick(int position, long itemId) {
        // Shows the raw position, so position 4 gives "#4" followed by the message.
        SimplexToast.show(mContext, "#" + position + " 长按事件触发！");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改返回
        if (requestCode == REQUEST_CODE_MODIFY && resultCode == REQUEST_CODE_CREATE) {
            // Runs only for request code 5 with result 1, and redraws just the stored row.
            mAdapter.updateItem(mCurrentPosition);
        }
        // 新建返回
        if (requestCode == REQUEST_CODE_CREATE && resultCode == REQUEST_CODE_CREATE) {
            onTabReselect();
        }
    }
}
