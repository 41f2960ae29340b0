/*
 * Base list screen that fetches pages of items over HTTP into a RecyclerView, with pull-to-refresh
 * and load-more. initWidget attaches the subclass adapter, then initData installs the refresh and
 * scroll listeners, builds mHandler and starts the first refresh. Subclasses send the request in
 * requestData for page mPageNo; the handler picks an item class by searching the response text,
 * fills the adapter through setListData, and on failure rolls the page back. isRefreshing decides
 * whether results replace or append to the list and is cleared when each request finishes.
 */
package com.tordabex.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tordabex.common.result.Result;
import com.tordabex.myapplication.Course;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.CourseDetail;
import com.tordabex.user.bean.MyCourse;
import com.tordabex.user.bean.Question;
import com.tordabex.user.bean.Task;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.RecyclerRefreshLayout;
import com.tordabex.widget.SimplexToast;
import com.tordabex.widget.TDevice;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * The refresh-layout callbacks drive paging; the item click and long-click handlers are empty
 * hooks for subclasses.
 */
public abstract class BaseRecyclerViewFragment<T> extends BaseFragment implements RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerViewAdapter.OnItemClickListener, BaseRecyclerViewAdapter.OnItemLongClickListener {

    /**
     * Page to request: reset to 1 by onRefreshing, raised by onLoadMore and lowered again when a
     * load-more fails.
     */
    protected int mPageNo;
    /**
     * True from onRefreshing until onComplete, so the response handler clears old rows before
     * adding new ones.
     */
    protected boolean isRefreshing;
    protected RecyclerRefreshLayout recyclerRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected BaseRecyclerViewAdapter<T> mAdapter;
    /**
     * Built in initData; the list is filled only by responses that pass through this handler.
     */
    protected TextHttpResponseHandler mHandler;
    /**
     * Holds the most recent wrapped list built in onSuccess; only the list and the "ok" argument
     * are set.
     */
    protected Result<T> result;
    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycler_view;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        recyclerRefreshLayout = mRoot.findViewById(R.id.refreshLayout);
        mRecyclerView = mRoot.findViewById(R.id.recyclerView);

        // 创建默认的线性LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter must exist before initData, which sets its state straight away; the
        // listeners route taps to onItemClick and onLongClick below.
        mAdapter = getRecyclerAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        recyclerRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Called once from initWidget and must not return null, since listeners are set on the result
     * at once.
     */
    protected abstract BaseRecyclerViewAdapter<T> getRecyclerAdapter();

    @Override
    protected void initData() {
        super.initData();
        recyclerRefreshLayout.setSuperRefreshLayoutListener(this);
        // Starting state 5 is set before the first request; onLoadMore is blocked only by state 1.
        mAdapter.setState(5, false);
        recyclerRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseRecyclerViewFragment.this.onRefreshing();
                // The spinner is stopped right after onRefreshing returns, not when the response
                // arrives.
                recyclerRefreshLayout.setRefreshing(false);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the soft keyboard once the user starts dragging; the null checks cover a
                // detached fragment or no focused view.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    if (getActivity() != null && getActivity().getCurrentFocus() != null)
                        TDevice.hideSoftKeyboard(getActivity().getCurrentFocus());
                }
            }
        });

        mHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The body must be a JSON object with data and code fields; a missing field
                    // throws and reaches onFailure through the catch.
                    JSONObject json = new JSONObject(responseString);
                    String data = json.getString("data");
                    String code = json.getString("code");
                    // Only code "100" with data other than "[]" is parsed; any other code or an
                    // empty array sets state 1, clearing the list first on a refresh so stale rows
                    // go away.
                    if ("100".equals(code)) {
                        if (!"[]".equals(data)) {
                            // The checks are substring tests on the whole data text, so order
                            // matters: with "list" present, hour_num beats pin_num, then online,
                            // else questions. E.g. data {"list":[...],"pin_num":3} has no hour_num
                            // and decodes as CourseDetail. Data without "list" is decoded directly
                            // as a Course array.
                            if (data.contains("list")) {
                                if (data.contains("hour_num")) {
                                    String list = new JSONObject(data).getString("list");
                                    List<MyCourse> result_data = GsonUtils.fromJson(list, new TypeToken<List<MyCourse>>() {
                                    }.getType());
                                    // The list is cast to List<T>, so the subclass's T must match
                                    // the class this branch decodes.
                                    result = new Result<>(null, null, null, null, "ok", (List<T>) result_data, null, null);
                                    setListData(result);
                                    onRequestSuccess(1);
                                } else if (data.contains("pin_num")) {
                                    String list = new JSONObject(data).getString("list");
                                    List<CourseDetail> resultDetail = GsonUtils.fromJson(list, new TypeToken<List<CourseDetail>>() {
                                    }.getType());
                                    result = new Result<>(null, null, null, null, "ok", (List<T>) resultDetail, null, null);
                                    setListData(result);
                                    onRequestSuccess(1);
                                } else if (data.contains("online")) {
                                    String list = new JSONObject(data).getString("list");
                                    List<Task> taskList = GsonUtils.fromJson(list, new TypeToken<List<Task>>() {
                                    }.getType());
                                    result = new Result<>(null, null, null, null, "ok", (List<T>) taskList, null, null);
                                    setListData(result);
                                    onRequestSuccess(1);
                                } else {
                                    String list = new JSONObject(data).getString("list");
                                    List<Question> questionList = GsonUtils.fromJson(list, new TypeToken<List<Question>>() {
                                    }.getType());
                                    result = new Result<>(null, null, null, null, "ok", (List<T>) questionList, null, null);
                                    setListData(result);
                                    onRequestSuccess(1);
                                }

                            } else {
                                List<Course> Courses = GsonUtils.fromJson(data, new TypeToken<List<Course>>() {
                                }.getType());
                                result = new Result<>(null, null, null, null, "ok", (List<T>) Courses, null, null);
                                setListData(result);
                                onRequestSuccess(1);
                            }

                        } else {
                            if (isRefreshing)
                                mAdapter.clear();
                            mAdapter.setState(1, true);
                        }
                    } else {
                        if (isRefreshing)
                            mAdapter.clear();
                        mAdapter.setState(1, true);
                    }
                } catch (Exception e) {
                    // Parse errors go to onFailure, so the page rolls back and the error toast
                    // shows.
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseString, e);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows success or failure, so the indicator stops and isRefreshing
                // clears in both cases.
                onRequestFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed load-more undoes its increment so the next scroll retries that page:
                // failing while loading page 3 sets mPageNo back to 2. A refresh stays on page 1.
                if (!isRefreshing && mPageNo > 1)
                    mPageNo--;
                onRequestError();
            }
        };
        // The first load runs as a refresh, so it starts at page 1 and replaces any rows on
        // success.
        onRefreshing();
    }

    protected void onComplete() {
        recyclerRefreshLayout.onComplete();
        // After this, later responses append instead of replacing.
        isRefreshing = false;
    }

    protected void setListData(Result<T> result) {
        if (isRefreshing) {
            mAdapter.clear();
        }
        new GsonBuilder().create();
        mAdapter.addAll(result.getData1());
        // A page of 10 or more items sets state 8, letting onLoadMore run again; fewer sets state
        // 1, which stops paging. E.g. 7 items gives state 1.
        if (result.getData1() != null && !result.getData1().isEmpty() && result.getData1().size() >= 10)
            mAdapter.setState(8, true);
        else
            mAdapter.setState(1, true);
    }

    protected void onRequestFinish() {
        onComplete();
    }

    /**
     * Default error feedback is a toast; subclasses may override it.
     */
    protected void onRequestError() {
        SimplexToast.show(mContext, "读取数据失败！");
    }

    /**
     * Hook called after the adapter is filled; the base does nothing.
     */
    protected void onRequestSuccess(int code) {
    }

    /**
     * Subclasses issue the request for mPageNo here; results reach the list only if mHandler
     * receives the response.
     */
    protected abstract void requestData();

    protected abstract Type getType();

    public void onTabReselect() {
        // The null check skips a fragment whose view is not built, since onRefreshing scrolls
        // mRecyclerView.
        if (mRecyclerView != null)
            onRefreshing();
    }

    @Override
    public void onRefreshing() {
        // Set before requesting so the response replaces the list; the scroll to the top matches
        // the rows about to be cleared.
        isRefreshing = true;
        mPageNo = 1;
        mRecyclerView.scrollToPosition(0);
        requestData();
    }

    @Override
    public void onLoadMore() {
        // State 1 is set after a short, empty or rejected page, so scrolling further does nothing;
        // otherwise state 8 is set and the next page is requested.
        if (1 != mAdapter.getState()) {
            mAdapter.setState(8, true);
            mPageNo++;
            requestData();
        }
    }

    @Override
    public void onItemClick(int position, long itemId) {

    }

    @Override
    public void onLongClick(int position, long itemId) {

    }
}
