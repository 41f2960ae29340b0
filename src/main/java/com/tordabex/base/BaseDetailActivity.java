/*
 * Base for titled screens that load one object over HTTP. initData builds mHandler, a text
 * response handler that parses the body into a Result<T> with the subclass's getType() and hands
 * it to setData. After that, success calls onRequestSuccess, failure calls onRequestError, and
 * onFinish calls onRequestFinish in both cases. The back icon in the title bar closes the
 * activity.
 */
package com.tordabex.base;

import android.os.Bundle;
import android.view.View;

import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.SimplexToast;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public abstract class BaseDetailActivity<T> extends BaseTitleActivity {

	/**
	 * Null until initData has run, so requests can only use it after onCreate reaches initData.
	 */
	public TextHttpResponseHandler mHandler;
	/**
	 * Holds the last parsed response from either callback, overwritten on each reply.
	 */
	protected Result<T> result;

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
		// The handler and its callbacks are created after super.initData(), so subclass setup in
		// BaseTitleActivity runs first.
		mHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// Success parses with getType(), as onFailure does.
					Type jsontype = getType();
					result = new Gson().fromJson(responseString, jsontype);
					if (result != null || result.getData() != null) {
						setData(result);
						// This is the only call to onRequestSuccess here, and it passes 1.
						onRequestSuccess(1);
					} else {
						SimplexToast.show(getApplicationContext(),
								result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from parsing or from setData is rerouted to this handler's
					// onFailure with the original status and body, so subclasses see it as a
					// failed request.
					this.onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success and after failure alike, so it suits work such as hiding a
				// loading view.
				onRequestFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable e) {
				// Failure bodies are parsed with the same getType(). A non-null result still
				// reaches setData before the onRequestError hook, and a null one only gets the
				// toast.
				result = (Result<T>) GsonUtils.fromJson(responseString,getType());
				if(result!=null){
					setData(result);
					onRequestError();
				}else{
					SimplexToast.show(getApplicationContext(), "读取数据失败！");
				}
			}
		};
	}

	protected void onRequestError() {
		SimplexToast.show(getApplicationContext(), "读取数据失败！");
	}

	protected void onRequestFinish() {
	}

	protected void onRequestSuccess(int code) {

	}

	/**
	 * The whole response body is parsed with this type and stored as Result<T>, so it must
	 * describe the wrapper, not just T.
	 */
	protected abstract Type getType();

	@Override
	protected int getLeftIconRes() {
		return R.drawable.selector_nav_back_light;
	}

	protected abstract void setData(Result<T> result);
}
