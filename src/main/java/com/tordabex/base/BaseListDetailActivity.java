/*
 * Base for titled screens whose HTTP reply is a list. initData builds mHandler, which parses each
 * body into a ListResult<T> with the subclass's getType(). Success passes the result to setData
 * and then onRequestSuccess. On failure, whatever parsed is passed to setData and onRequestError
 * always runs. onFinish forwards to onRequestFinish, and the back icon closes the activity.
 */
package com.tordabex.base;

import android.os.Bundle;
import android.view.View;

import com.tordabex.common.result.ListResult;
import com.tordabex.myapplication.R;
import com.tordabex.widget.SimplexToast;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public abstract class BaseListDetailActivity<T> extends BaseTitleActivity {

    /**
     * Assigned only in initData, so it stays null until onCreate has reached that step.
     */
    public TextHttpResponseHandler mHandler;
    /**
     * Shared by both callbacks and replaced by each reply, including failed ones.
     */
    protected ListResult<T> result;

    @Override
    protected boolean initBundle(Bundle bundle) {
        return super.initBundle(bundle);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }


    @Override
    protected void initData() {
        super.initData();
        // The handler is built after super.initData(), so the parent's setup has already run.
        mHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    // Parses with getType(), as onFailure does.
                    Type jsontype = getType();
                    result = new Gson().fromJson(responseString, jsontype);
                    if (result != null || result.getData() != null) {
                        setData(result);
                        // This is the only call to onRequestSuccess in this class, and it passes
                        // 1.
                        onRequestSuccess(1);
                    } else {
                        SimplexToast.show(getApplicationContext(),
                                result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing or setData goes to onFailure below, so an
                    // unparseable success body ends in onRequestError.
                    this.onFailure(statusCode, headers, responseString, e);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called for success and failure alike, after the matching callback.
                onRequestFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable e) {
                // setData receives what Gson returns here, and nothing for an empty or unparseable
                // body. onRequestError then shows the read-failure toast by default.
                Type jsontype = getType();
                try {
                    result = new Gson().fromJson(responseString, jsontype);
                } catch (Exception ex) {
                    result = null;
                }
                if (result != null)
                    setData(result);
                onRequestError();
            }

        };

    }

    /**
     * This is the default failure hook and it shows a read-failure toast. Overriding it replaces
     * the toast.
     */
    protected void onRequestError() {
        SimplexToast.show(getApplicationContext(), "读取数据失败！");
    }

    protected void onRequestFinish() {
    }

    protected void onRequestSuccess(int code) {
    }

    /**
     * Both callbacks parse the full body with this type into a ListResult<T>, so it must describe
     * the list wrapper.
     */
    protected abstract Type getType();

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    /**
     * On success it receives the parsed reply. On failure it is called only when the body parsed
     * to something non-null.
     */
    protected abstract void setData(ListResult<T> result);
}
