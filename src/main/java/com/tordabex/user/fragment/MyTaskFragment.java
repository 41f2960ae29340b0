/*
 * Task list filtered by a status taken from the "type" argument and loaded via
 * YuanbaoApi.myTaskList. Tapping a task opens TaskDetailActivity with the task id and a status
 * flag, which is chosen from the task's own status. The base class holds the adapter, handler and
 * reply parsing, and requestData needs initBundle to have set type first.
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
import com.tordabex.user.activity.TaskDetailActivity;
import com.tordabex.user.adpter.MyTaskAdapter;
import com.tordabex.user.bean.Task;
import com.tordabex.widget.SimplexToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 任务
 */
public class MyTaskFragment extends BaseRecyclerViewFragment<Task> {

    public static final String BUNDLE_KEY_CONSULT = "BUNDLE_KEY_CONSULT";
    public static final int REQUEST_CODE_CREATE = 1;
    public static final int REQUEST_CODE_MODIFY = 5;
    private int mCurrentPosition;
    private String type;

    @Override
    protected void initBundle(Bundle bundle) {
        Bundle extras = this.getArguments();
        if (extras != null) {
            // toString throws NullPointerException if the arguments lack "type".
            type = extras.get("type").toString();
        }
        super.initBundle(extras);
    }

    @Override
    protected BaseRecyclerViewAdapter<Task> getRecyclerAdapter() {
        return new MyTaskAdapter(mContext, 2);
    }

    @Override
    protected Type getType() {
        // Parsed as ListResult of Task, matching the adapter items.
        return new TypeToken<ListResult<Task>>() {
        }.getType();
    }

    @Override
    protected void requestData() {
        try {
            Params params = new Params();
            // The value read from the "type" argument is sent under the key "status".
            params.put("status", type);
            YuanbaoApi.myTaskList(params, mHandler);
        } catch (Exception e) {
            SimplexToast.show(mContext, "读取数据失败！");
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position, long itemId) {
        mCurrentPosition = position;
        Task task = mAdapter.getItem(position);
        // With the constant first, a null status falls to the else branch instead of throwing. For
        // example, status "3" opens with "3" and request code 15, while "1", "5" or null open with
        // "4" and code 16.
        if ("3".equals(task.getStatus())) {
            Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
            intent.putExtra("status", "3");
            intent.putExtra("taskId", task.getId());
            // Codes 15 and 16 are not among the request codes handled in onActivityResult.
            startActivityForResult(intent, 15);
        } else {
            Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
            intent.putExtra("status", "4");
            intent.putExtra("taskId", task.getId());
            startActivityForResult(intent, 16);
        }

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
            // Refreshes the last tapped row only when request code 5 comes back with result 1.
            mAdapter.updateItem(mCurrentPosition);
        }
        // 新建返回
        if (requestCode == REQUEST_CODE_CREATE && resultCode == REQUEST_CODE_CREATE) {
            onTabReselect();
        }
    }
}
