/*
 * Base titled screen that sends a request and decodes the JSON reply as a SendResult of the
 * subclass's type. initData builds mHandler, which subclasses pass to their requests. onSuccess
 * decodes the body with getType() and hands it to setData; onFailure decodes the error body the
 * same way before showing a toast. The back icon closes the activity.
 */
package com.tordabex.base;

import android.os.Bundle;
import android.view.View;

import com.tordabex.common.result.SendResult;
import com.tordabex.myapplication.R;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.SimplexToast;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public abstract class BaseSendActivity<T> extends BaseTitleActivity {
    protected SendResult<T> result;
    /**
     * Null until initData runs, so requests using it must be sent after that.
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
                // The back arrow from getLeftIconRes closes the screen.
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
                    // Success parses with getType(), as onFailure does.
                    Type type = getType();
                    Gson gson = new Gson();
                    // Any Gson parse error is caught below and passed on to onFailure.
                    result = gson.fromJson(responseString, type);
                    if (result == null && result.getData() == null) {
                        SimplexToast.show(getApplicationContext(), result.getMsg());
                    } else {
                        // setData runs before onRequestSuccess, so the hook sees the result
                        // already applied.
                        setData(result);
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
                // Runs after success or failure; the base hook does nothing.
                onRequestFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure body is decoded with the same type and passed to setData too, so
                // setData is called on failures as well as successes.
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
     * Must describe the full SendResult<T> type, e.g. from a TypeToken, since the whole body is
     * decoded with it.
     */
    protected abstract Type getType();

    protected abstract void setData(SendResult<T> result);

}
