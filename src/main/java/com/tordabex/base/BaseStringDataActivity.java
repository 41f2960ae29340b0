/*
 * Base titled screen whose requests return a DataResult of the subclass's type. initData creates
 * mHandler for subclasses to pass to their requests. A successful body is decoded into result and
 * handed to setData before onRequestSuccess; a failed one is decoded the same way, handed to
 * setData, and followed by an error toast. The left icon shows a back arrow that closes the
 * activity.
 */
package com.tordabex.base;

import android.os.Bundle;
import android.view.View;

import com.tordabex.common.result.DataResult;
import com.tordabex.myapplication.R;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.SimplexToast;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public abstract class BaseStringDataActivity<T> extends BaseTitleActivity {
    protected DataResult<T> result;
    /**
     * Exists only after initData, so any request using it must be sent afterwards.
     */
    public TextHttpResponseHandler mHandler;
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
                // The back arrow closes this activity.
                finish();
            }
        };
    }


    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }


    @Override
    protected void initData() {
        super.initData();
        mHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The body is parsed with getType(), so setData receives data as T.
                    Type type = getType();
                    Gson gson = new Gson();
                    // A body that Gson cannot decode throws here and is routed to onFailure by the
                    // catch.
                    result = gson.fromJson(responseString, type);
                    if (result == null && result.getData() == null) {
                        SimplexToast.show(getApplicationContext(), result.getMsg());
                    } else {
                        setData(result);
                        // The hook is called only after setData has taken the result.
                        onRequestSuccess(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseString, e);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called after either outcome; the base version is empty.
                onRequestFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Error bodies go through the same type and reach setData too, before the toast.
                result = GsonUtils.fromJson(responseString, getType());
                setData(result);
                onRequestError();
            }
        };
    }

    protected void onRequestFinish() {
    }

    protected void onRequestSuccess(int code) {
    }

    protected void onRequestError() {
        SimplexToast.show(getApplicationContext(), "读取数据失败！");
    }

    /**
     * Must return the complete DataResult<T> type, for example from a TypeToken, because Gson
     * decodes the whole response with it.
     */
    protected abstract Type getType();

    protected abstract void setData(DataResult<T> result);

}
